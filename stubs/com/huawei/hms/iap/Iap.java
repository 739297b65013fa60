// Stand-in for HMS Core's in-app purchase: hands out the billing client.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {
    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
