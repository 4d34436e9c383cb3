/*
 * Stand-in for the Play Billing Library (3.x API), which the registry does not serve, and for the
 * Play Store's billing service behind it. It always answers as a phone on which no payment can be
 * made: the store holds the app's purchases, and there are none. Answers come through the main
 * looper, posted, as the real service's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    // the purchases that the store holds, for each installed app (its application context)
    private static final Map<Context, List<Purchase>> heldPurchases = new WeakHashMap<>();
    static BillingClient latestClient;

    private final Context context;
    final PurchasesUpdatedListener listener;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Only returns the builder, whereas the real library's build() throws unless pending
         * purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            latestClient = new BillingClient(context, listener);
            return latestClient;
        }
    }

    List<Purchase> held() {
        List<Purchase> purchases = heldPurchases.get(context);
        if (purchases == null) {
            purchases = new ArrayList<>();
            heldPurchases.put(context, purchases);
        }
        return purchases;
    }

    /**
     * Setup always reports OK here, and onBillingServiceDisconnected is never called, unlike the
     * real client, which binds to the Play Store service and can fail or lose it.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the real library, this never opens a purchase screen or calls the listener: an item
     * already held gives ITEM_ALREADY_OWNED, any other BILLING_UNAVAILABLE.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (Purchase purchase : held()) {
            if (purchase.getSku().equals(params.getSkuDetails().getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            }
        }
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No payment can be made here");
    }

    /**
     * skuType is ignored here, while the real library returns only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(held()));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // no store prices the products here: the price is empty and its amount 0
                List<SkuDetails> skuDetailsList = new ArrayList<>();
                if (SkuType.INAPP.equals(params.getSkuType())) {
                    for (String sku : params.getSkusList()) {
                        skuDetailsList.add(new SkuDetails(sku, "", 0));
                    }
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), skuDetailsList);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : held()) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Purchase purchase : held()) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.acknowledge();
                        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                        return;
                    }
                }
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase"));
            }
        });
    }
}
