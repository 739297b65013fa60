// Stand-in for HMS Core's update SDK: a version that the app store offers.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
    public final String version;
    public final long versionCode;

    public ApkUpgradeInfo(String version, long versionCode) {
        this.version = version;
        this.versionCode = versionCode;
    }
}
