// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): the in-app purchase plug-in's interface.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceIAP {
    void configDeveloperInfo(Hashtable<String, String> cpInfo);
    void payForProduct(Hashtable<String, String> cpInfo);
    void setDebugMode(boolean debug);
    String getSDKVersion();
    String getPluginVersion();
}
