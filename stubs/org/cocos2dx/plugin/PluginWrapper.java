// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): keeps the registered listeners,
// hands them the Activity's events and runs plug-in work on the UI thread.
package org.cocos2dx.plugin;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    public static final List<PluginListener> listeners = new ArrayList<>();

    public static void addListener(PluginListener listener) {
        listeners.add(listener);
    }

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void onResume() {
        for (PluginListener l : new ArrayList<>(listeners)) l.onResume();
    }

    public static void onPause() {
        for (PluginListener l : new ArrayList<>(listeners)) l.onPause();
    }

    public static void onStop() {
        for (PluginListener l : new ArrayList<>(listeners)) l.onStop();
    }

    public static void onDestroy() {
        for (PluginListener l : new ArrayList<>(listeners)) l.onDestroy();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener l : new ArrayList<>(listeners)) handled |= l.onActivityResult(requestCode, resultCode, data);
        return handled;
    }
}
