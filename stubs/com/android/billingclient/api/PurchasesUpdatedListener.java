/*
 * Stand-in for the Play Billing Library (3.x API), which the registry does not serve: the listener that the store tells of new purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
