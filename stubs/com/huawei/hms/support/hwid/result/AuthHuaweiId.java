// Stand-in for HMS Core's Huawei ID sign-in: a signed-in account.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String displayName;
    public final boolean realName;
    public final boolean adult;

    public AuthHuaweiId(String displayName, boolean realName, boolean adult) {
        this.displayName = displayName;
        this.realName = realName;
        this.adult = adult;
    }

    public String getDisplayName() {
        return displayName;
    }
}
