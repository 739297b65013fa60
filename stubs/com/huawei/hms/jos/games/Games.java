// Stand-in for HMS Core's game service: hands out the buoy and players clients.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId authHuaweiId) {
        return new PlayersClient(authHuaweiId);
    }
}
