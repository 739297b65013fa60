// Stand-in for HMS Core: keeps and logs the Application it is given.
package com.huawei.hms.api;

import android.app.Application;
import android.util.Log;

public class HuaweiMobileServicesUtil {
    public static Application application;

    public static void setApplication(Application app) {
        application = app;
        Log.i("HMS", "setApplication " + app);
    }
}
