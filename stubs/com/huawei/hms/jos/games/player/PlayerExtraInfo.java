// Stand-in for HMS Core's game service: the real-name and age state of an account and its play time.
package com.huawei.hms.jos.games.player;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class PlayerExtraInfo {
    private final AuthHuaweiId account;
    private final int playerDuration;

    public PlayerExtraInfo(AuthHuaweiId account, int playerDuration) {
        this.account = account;
        this.playerDuration = playerDuration;
    }

    public boolean getIsRealName() {
        return account.realName;
    }

    public boolean getIsAdult() {
        return account.adult;
    }

    public String getPlayerId() {
        return Player.idOf(account);
    }

    public int getPlayerDuration() {
        return playerDuration;
    }
}
