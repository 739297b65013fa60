// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): the user plug-in's interface.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);
    String getSessionID();
    void login();
    void logout();
    boolean isLogined();
    void setDebugMode(boolean debug);
    String getPluginVersion();
    String getSDKVersion();
}
