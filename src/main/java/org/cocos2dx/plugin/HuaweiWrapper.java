/*
 * Writes one plug-in message to the Android info log under a fixed tag.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class HuaweiWrapper {
    private static final String LOG_TAG = "HuaweiSDK";

    public static void showLog(String msg) {
        Log.i(LOG_TAG, msg);
    }
}
