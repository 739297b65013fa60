// Stand-in for HMS Core's in-app purchase: a done consumption.
package com.huawei.hms.iap.entity;

/**
 * Empty here; the HMS Core result carries the consumed purchase's data and its signature.
 */
public class ConsumeOwnedPurchaseResult {
}
