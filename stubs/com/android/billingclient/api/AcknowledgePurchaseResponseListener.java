/*
 * Stand-in for the Play Billing Library (3.x API), which the registry does not serve: the listener of BillingClient.acknowledgePurchase.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
