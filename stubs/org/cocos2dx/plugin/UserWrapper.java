// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): hands a user plug-in's result to
// the game, here the Android log under the tag "UserWrapper" as "code message".
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        Log.i("UserWrapper", code + " " + msg);
    }
}
