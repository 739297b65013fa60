// Stand-in for HMS Core's in-app purchase: the billing environment is ready.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
