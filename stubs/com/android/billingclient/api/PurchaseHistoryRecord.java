/*
 * Stand-in for the Play Billing Library (3.x API), which the registry does not serve: one entry of the purchase history.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;

    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }
}
