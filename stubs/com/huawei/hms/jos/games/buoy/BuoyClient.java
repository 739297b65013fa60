// Stand-in for HMS Core's floating buoy: keeps and logs whether the floating window shows.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public boolean shown;

    public void showFloatWindow() {
        // Shows nothing, unlike HMS Core, which shows the floating buoy.
        shown = true;
        Log.i("HMS", "buoy float window shown");
    }

    public void hideFloatWindow() {
        shown = false;
        Log.i("HMS", "buoy float window hidden");
    }
}
