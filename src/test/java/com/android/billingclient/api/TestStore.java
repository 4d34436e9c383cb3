package com.android.billingclient.api;

import java.util.Collections;
import java.util.UUID;

/** The tests' own way to pay: the store behind the billing stand-in takes a payment, as on a phone. */
public class TestStore {

    private TestStore() {
    }

    /**
     * The store holds a purchase of sku (not yet acknowledged) and hands it, with OK, to the
     * PurchasesUpdatedListener of the latest client built, through the main looper.
     */
    public static void purchase(String sku) {
        final BillingClient client = BillingClient.latestClient;
        final Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        client.held().add(purchase);
        client.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
    }
}
