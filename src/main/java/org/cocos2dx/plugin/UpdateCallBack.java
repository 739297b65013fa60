/*
 * Receives the answers of an HMS app update check. When the intent reports upgrade info, the
 * update client shows its dialog for that info; every other answer, including store errors, only
 * goes to the log.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.huawei.updatesdk.service.otaupdate.UpdateStatusCode;

import java.io.Serializable;

/** Shows the update dialog when the app store has a newer version. */
public class UpdateCallBack implements CheckUpdateCallBack {
    private static final String TAG = "UpdateCallBack";
    /**
     * Used both to get the update client and as the dialog's host.
     */
    private final Context mContext;

    public UpdateCallBack(Context context) {
        mContext = context;
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // A null answer is dropped without a log line.
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(UpdateKey.STATUS, -99);
        Serializable info = intent.getSerializableExtra(UpdateKey.INFO);
        // instanceof also rejects a missing info extra, so the cast below cannot fail.
        if (status == UpdateStatusCode.HAS_UPGRADE_INFO && info instanceof ApkUpgradeInfo) {
            JosApps.getAppUpdateClient(mContext).showUpdateDialog(mContext, (ApkUpgradeInfo) info, false);
        } else {
            Log.i(TAG, "check update status: " + status);
        }
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        Log.i(TAG, "onMarketInstallInfo");
    }

    @Override
    public void onMarketStoreError(int responseCode) {
        Log.i(TAG, "onMarketStoreError: " + responseCode);
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
        Log.i(TAG, "onUpdateStoreError: " + responseCode);
    }
}
