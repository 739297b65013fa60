// Stand-in for HMS Core's JOS app client: keeps and logs the Activity it was inited for.
package com.huawei.hms.jos;

import android.app.Activity;
import android.util.Log;

public class JosAppsClient {
    public static Activity inited;
    private final Activity activity;

    JosAppsClient(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // Only records and logs, unlike HMS Core, whose init sets up its game service.
        inited = activity;
        Log.i("HMS", "JOS init for " + activity);
    }
}
