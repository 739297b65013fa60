// Stand-in for HMS Core's app update client and the app store behind it: it answers "no newer
// version" unless a test has published one whose version code is above the installed app's.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.huawei.updatesdk.service.otaupdate.UpdateStatusCode;

public class AppUpdateClient {
    /** The store's version; only a test's own call publishes one. */
    public static ApkUpgradeInfo published;

    public void checkAppUpdate(Context context, CheckUpdateCallBack callBack) {
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onUpdateInfo(new Intent().putExtra(UpdateKey.STATUS, UpdateStatusCode.CHECK_FAILED));
            return;
        }
        Intent intent = new Intent();
        if (published != null && published.versionCode > installed) {
            intent.putExtra(UpdateKey.STATUS, UpdateStatusCode.HAS_UPGRADE_INFO).putExtra(UpdateKey.INFO, published);
        } else {
            intent.putExtra(UpdateKey.STATUS, UpdateStatusCode.NO_UPGRADE_INFO);
        }
        callBack.onUpdateInfo(intent);
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustBtnOne) {
        // Only logs the offered version and shows no dialog, unlike HMS Core, which opens its
        // update dialog; mustBtnOne is ignored here.
        Log.i("HMS", "update dialog shows version " + info.version);
    }
}
