// Stand-in for HMS Core's Huawei ID sign-in: silent sign-in with the remembered account, and
// the sign-in screen.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    public static final String SIGN_IN_ACTION = "com.huawei.hms.account.SIGN_IN";

    public Task<AuthHuaweiId> silentSignIn() {
        if (HuaweiIdAuthManager.account == null) {
            return Task.failure(new ApiException(new Status(HuaweiIdAuthManager.SIGN_IN_REQUIRED, getSignInIntent())));
        }
        return Task.success(HuaweiIdAuthManager.account);
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }
}
