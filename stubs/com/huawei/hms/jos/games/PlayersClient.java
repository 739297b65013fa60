// Stand-in for HMS Core's game service: the player of the account it was made for, and the
// game sessions (GAMEBEGIN to GAMEEND) of the account that is signed in.
package com.huawei.hms.jos.games;

import android.os.SystemClock;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayersClient {
    public static final int NOT_SIGNED_IN = 7018;
    public static final int BAD_EVENT = 7006;
    /** Open sessions: transactionId to the time that they began. */
    private static final Map<String, Long> sessions = new HashMap<>();
    private final AuthHuaweiId account;

    PlayersClient(AuthHuaweiId account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) return Task.failure(new ApiException(new Status(NOT_SIGNED_IN, null)));
        return Task.success(new Player(account));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        Log.i("HMS", eventType + " for player " + playerId);
        AuthHuaweiId signedIn = HuaweiIdAuthManager.account;
        if (signedIn == null || !Player.idOf(signedIn).equals(playerId)) {
            return Task.failure(new ApiException(new Status(NOT_SIGNED_IN, null)));
        }
        if ("GAMEBEGIN".equals(eventType)) {
            String transactionId = UUID.randomUUID().toString();
            sessions.put(transactionId, SystemClock.elapsedRealtime());
            return Task.success("{\"transactionId\":\"" + transactionId + "\"}");
        }
        if ("GAMEEND".equals(eventType) && sessions.remove(eventId) != null) {
            return Task.success("{\"transactionId\":\"" + eventId + "\"}");
        }
        return Task.failure(new ApiException(new Status(BAD_EVENT, null)));
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        Long begin = sessions.get(transactionId);
        if (account == null || begin == null) return Task.failure(new ApiException(new Status(BAD_EVENT, null)));
        int minutes = (int) ((SystemClock.elapsedRealtime() - begin) / 60000);
        return Task.success(new PlayerExtraInfo(account, minutes));
    }
}
