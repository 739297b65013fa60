// Stand-in for HMS Core's game service: a player, whose id stays the same for the same account name.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {
    private final String playerId;
    private final String signTs;

    public Player(AuthHuaweiId account) {
        playerId = idOf(account);
        signTs = String.valueOf(System.currentTimeMillis());
    }

    /** The account's player id: the same for the same account name. */
    public static String idOf(AuthHuaweiId account) {
        return UUID.nameUUIDFromBytes(account.getDisplayName().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerSign() {
        return UUID.nameUUIDFromBytes((playerId + signTs).getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getSignTs() {
        return signTs;
    }

    public int getLevel() {
        // Always 1 in this stub, unlike HMS Core, which gives the player's actual level.
        return 1;
    }

    @Override
    public String toString() {
        return "Player{" + playerId + "}";
    }
}
