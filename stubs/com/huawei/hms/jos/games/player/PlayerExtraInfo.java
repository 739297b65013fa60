// Stand-in for HMS Core's game service: the real-name and age state of an account and its play time.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayerExtraInfo {
    private final AuthHuaweiId account;
    private final String playerId;
    private final int playerDuration;

    public PlayerExtraInfo(AuthHuaweiId account, String playerId, int playerDuration) {
        this.account = account;
        this.playerId = playerId;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return account.realName;
    }

    public boolean getIsAdult() {
        return account.adult;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
