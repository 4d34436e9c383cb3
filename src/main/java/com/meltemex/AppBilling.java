/*
 * Wraps the Play Billing client for a single unlock product, whose id is element 0 of
 * AppVar.skuList, and mirrors ownership into the boolean preference is_unlimited_version. build
 * must run before start, because start and buy both use AppVar.billingClient. start connects, then
 * on success fetches product details asynchronously into mSkuDetailsList and rebuilds the
 * ownership flag from the cached purchases. buy can launch a purchase only from those fetched
 * details. The listener installed by build receives the purchase outcomes, unlocks, acknowledges,
 * and refreshes the label through Functions.setLabelAppStatus.
 */
package com.meltemex;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class AppBilling {

    /**
     * Details from the last successful details query. The list is replaced as a whole and stays
     * empty until that query answers, so buy only logs an error before then.
     */
    private static List<SkuDetails> mSkuDetailsList = new ArrayList<>();
    /**
     * Snapshot of is_unlimited_version taken when setup finishes, before the flag is reset. The
     * price check and the 30-second recheck compare against it.
     */
    static boolean check_is_unlimited = false;
    /**
     * Debounce lock for buy, true for 3 seconds after each accepted call.
     */
    static boolean block_button_buy = false;



    /**
     * The purchase outcome arrives later in the listener created by build, not as a result of this
     * method.
     */
    public static void buy(final String sku){
        Functions.myLog("AppBilling() buy -> (activity:"+AppVar.appActivity.getClass().getSimpleName()+")");
        if(!block_button_buy){
            block_button_buy = true;
            // new Handler() binds to the calling thread's looper, so buy needs a thread with a
            // Looper. The lock clears 3000 ms later whether or not a flow was launched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    block_button_buy = false;
                }
            }, 3000);

            if(mSkuDetailsList.size()>0){
                // Linear search by SKU id. If no fetched detail matches, the loop ends with no log
                // and no toast.
                for (SkuDetails skuDetails : mSkuDetailsList) {
                    if (sku.equals(skuDetails.getSku())) {
                        // SKU found, launch billing process
                        BillingFlowParams mBillingFlowParams = BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        // This code only says whether the flow could start; whether the purchase
                        // succeeded comes through onPurchasesUpdated.
                        int response = AppVar.billingClient.launchBillingFlow(AppVar.appActivity, mBillingFlowParams).getResponseCode();
                        if (response == BillingClient.BillingResponseCode.OK) {
                            Functions.myLog("Successful launch of google pay");
                        }else{
                            // An already-owned item is treated as unlocked locally without waiting
                            // for a purchase callback.
                            if(response == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                Functions.tagSaveBool("is_unlimited_version",true);
                                Functions.setLabelAppStatus();
                            }else{
                                Functions.myLog("Error: LaunchBillingFlow Fail,code="+response);
                                Functions.showToast(AppVar.appActivity,AppVar.appActivity.getString(R.string.text_error_no_billing),Toast.LENGTH_LONG);
                            }

                        }
                        // Stops after the first match, so one call launches at most one flow.
                        break;
                    }
                }
            }else{
                Functions.myLog("Error: mSkuDetailsList is empty.");
            }

        }else{
            Functions.myLog("Error: clicking prevention (3s)");
        }
    }

    public static void clearGooglePlayStoreBillingCacheIfPossible(final BillingClient billingClient) {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
            }
        });
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {
            }
        });
    }

    /**
     * Creates the client and stores it in AppVar.billingClient without connecting; start must
     * follow.
     */
    public static void build(Context context){

        Functions.myLog("AppBilling() build->");
        AppVar.billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // An OK code with a null list skips this branch and both later checks, so it ends
                // in the final else with the error toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        Functions.myLog("purchase=>"+purchase.getOriginalJson());
                        // Purchases in any other state, such as pending, are skipped entirely:
                        // they are neither unlocked nor acknowledged.
                        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                            Functions.myLog("onPurchasesUpdated() PURCHASED:"+purchase.getSku());
                            // Only the product at skuList index 0 unlocks the app; other purchased
                            // SKUs still reach the acknowledgement below.
                            if(purchase.getSku().equals(AppVar.skuList.get(0))){
                                Functions.showToast(AppVar.appActivity,AppVar.appActivity.getString(R.string.text_unlimited_version_activated),Toast.LENGTH_LONG);
                                Functions.tagSaveBool("is_unlimited_version",true);
                                Functions.setLabelAppStatus();
                                Functions.tagSave("purchase_sku",purchase.getSku());
                                Functions.myLog("PURCHASED sku status!!! serverSendUserData())");
                                Functions.myLog("PURCHASED sku!!!");
                            }

                            // Every purchased, unacknowledged item is acknowledged regardless of
                            // SKU. The result is only logged, with no retry.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        if (billingResult.getResponseCode() ==
                                                BillingClient.BillingResponseCode.OK) {
                                            Functions.myLog("Acknowledge purchase success (OK)");
                                        } else {
                                            Functions.myLog("Acknowledge purchase failed,code="+billingResult.getResponseCode()+",\nerrorMsg="+billingResult.getDebugMessage());
                                        }
                                    }
                                };
                                AppVar.billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                    // The flow reported ownership, so the flag is set and the label refreshed;
                    // nothing is acknowledged here.
                    Functions.tagSaveBool("is_unlimited_version",true);
                    Functions.myLog("Purchase ITEM_ALREADY_OWNED");
                    Functions.setLabelAppStatus();
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancellation only logs, with no toast.
                    Functions.myLog("Purchase USER_CANCELED");
                }else{
                    // Any remaining code, including OK with a null list, shows the generic billing
                    // error toast.
                    Functions.showToast(AppVar.appActivity,AppVar.appActivity.getString(R.string.text_error_no_billing),Toast.LENGTH_LONG);
                    Functions.myLog("Pay result error,code="+billingResult.getResponseCode()+"\nerrorMsg="+billingResult.getDebugMessage());
                }
            }
        }).build();

    }

    /**
     * Connects asynchronously and requires build to have run. All results arrive in the two
     * listener callbacks.
     */
    public static  void start(){
        Functions.myLog("AppBilling() start->");

        AppVar.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Records the connection time in seconds whether or not setup succeeded; a
                // disconnect resets it to 0.
                AppVar.billingLastStart = Functions.getTimestamp();
                // Read before the flag is reset below and before the details callback runs, so the
                // price check in getAvailableProducts sees the previous flag value.
                check_is_unlimited = Functions.tagLoadBool("is_unlimited_version");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Asynchronous: mSkuDetailsList fills in only when the callback arrives.
                    getAvailableProducts();

                    Purchase.PurchasesResult result = AppVar.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // The flag is cleared first and set again only for an acknowledged purchase of
                    // skuList[0]. For example, if the stored flag is true and the list holds only
                    // an unacknowledged purchase, the flag ends false.
                    Functions.tagSaveBool("is_unlimited_version",false);
                    if (result.getPurchasesList() != null) {
                        for (Purchase purchase : result.getPurchasesList()) {
                            if(purchase.isAcknowledged()){
                                Functions.myLog("onBillingSetupFinished() "+purchase.getSku());
                                if(purchase.getSku().equals(AppVar.skuList.get(0))){
                                    Functions.tagSaveBool("is_unlimited_version",true);
                                    Functions.tagSave("purchase_sku",purchase.getSku());
                                }
                            }

                        }
                    }
                    Functions.setLabelAppStatus();

                    // After 30 seconds the label is refreshed again only if the flag is now false
                    // but was true at setup. For example, a snapshot of true and a loaded value of
                    // false cause a relabel; every other combination does nothing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(Functions.tagLoadBool("is_unlimited_version")==false){
                                if(check_is_unlimited!=Functions.tagLoadBool("is_unlimited_version")){
                                    Functions.myLog("change sku status!!! ");
                                    Functions.setLabelAppStatus();
                                }
                            }
                        }
                    }, 30000);

                }else{
                    // A failed setup leaves the flag and mSkuDetailsList untouched; nothing here
                    // retries.
                    Functions.myLog("Start failed,The BillingClient is not ready,code="+billingResult.getResponseCode()+"\nMsg="+billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Zero marks the client as not connected; no reconnect is attempted here.
                AppVar.billingLastStart = 0;
                Functions.myLog("Start failed,Billing Service Disconnected,The BillingClient is not ready");
            }
        });
    }

    /**
     * Asks for details of every SKU in skuList. It does nothing if the client is not ready.
     */
    private static void getAvailableProducts(){
        Functions.myLog("AppBilling() getAvailableProducts->");
        if(AppVar.billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(AppVar.skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();


            AppVar.billingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(
                                BillingResult billingResult,
                                List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // This is the list buy searches, replaced on each OK answer.
                                mSkuDetailsList = skuDetailsList;
                                if(skuDetailsList.size()>0){
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        Long priceAmount = skuDetails.getPriceAmountMicros();
                                        Functions.myLog("getAvailableProducts() sku:"+sku+ ", price="+price);
                                        try {
                                            // Flag a price drop compared with the last stored price
                                            if(check_is_unlimited==false && Functions.tagLoadBool("show_adv_buy")==false){
                                                // Stored in micros as an int; tagLoadInt gives 0 if
                                                // the key was never saved.
                                                Long price_amount_old = (long)Functions.tagLoadInt("price_amount_old");
                                                if(priceAmount!=null && priceAmount>=1){
                                                    // For example, with an old value of 2,990,000 micros
                                                    // and a new one of 1,990,000, show_adv_buy becomes
                                                    // true. On the first run the old value is 0, which
                                                    // fails the >= 1 check, so only the new price is
                                                    // stored.
                                                    if(price_amount_old>priceAmount && price_amount_old>=1){
                                                        Functions.tagSaveBool("show_adv_buy",true);
                                                        Functions.myLog("price low!!! old:"+price_amount_old+" -> new:"+priceAmount);
                                                    }
                                                    // Saves the newest positive amount, truncated by
                                                    // intValue. With several SKUs, each one overwrites
                                                    // the same key in turn.
                                                    Functions.tagSaveInt("price_amount_old",priceAmount.intValue());
                                                }
                                                Functions.myLog("sku priceAmount:"+priceAmount+" price_amount_old:"+price_amount_old);
                                            }
                                        }catch (Exception e){}

                                        // Case-insensitive match here, unlike the exact equals in
                                        // buy.
                                        if (sku.equalsIgnoreCase(AppVar.skuList.get(0))) {
                                            // Keeps the store-formatted price string of the unlock
                                            // product for display.
                                            AppVar.price_always = price;
                                        }
                                    }
                                }else{
                                    Functions.myLog("skuDetailsList is empty.");
                                }
                            }else{
                                Functions.myLog("Get SkuDetails Failed,Msg="+billingResult.getDebugMessage());
                            }
                        }
                    });//end. querySkuDetailsAsync
        }
    }
}
