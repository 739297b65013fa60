// Stand-in for HMS Core's update SDK: the extras of an update check's Intent.
package com.huawei.updatesdk.service.otaupdate;

public class UpdateKey {
    public static final String STATUS = "status";
    public static final String INFO = "updatesdk_update_info";
}
