// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): hands a pay result to the game,
// here the Android log under the tag "IAPWrapper" as "code message".
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        Log.i("IAPWrapper", code + " " + msg);
    }
}
