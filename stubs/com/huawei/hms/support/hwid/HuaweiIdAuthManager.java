// Stand-in for HMS Core's Huawei ID sign-in: remembers the account that signed in last. The
// sign-in screen answers with an Intent that carries the account's name and, for the play time
// rules, whether it is real-name and adult (both true when not said).
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    public static final int SIGN_IN_REQUIRED = 2002;
    public static final String EXTRA_NAME = "hwid.name";
    public static final String EXTRA_REAL_NAME = "hwid.realName";
    public static final String EXTRA_ADULT = "hwid.adult";
    /** The account that signed in last; none until one has. */
    public static AuthHuaweiId account;

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String name = data.getStringExtra(EXTRA_NAME);
        if (name == null || name.isEmpty()) {
            return Task.failure(new ApiException(new Status(SIGN_IN_REQUIRED, null)));
        }
        account = new AuthHuaweiId(name, data.getBooleanExtra(EXTRA_REAL_NAME, true), data.getBooleanExtra(EXTRA_ADULT, true));
        return Task.success(account);
    }
}
