/*
 * Drives the daily try limit and the unlimited purchase through the real screens, with
 * TestStore.purchase playing the store's side. roundWithTheDailyTriesUsed stores today's day and a
 * count of 5 before opening a drawn round, so the next hit meets the limit. The tests check the
 * unlimited dialog, the toasts for no network and for failed billing, and that a new or owned
 * purchase sets is_unlimited_version. Each test idles the main looper first so the billing
 * connection started with the app has run.
 */
package com.meltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.TestStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily limit and the unlimited version, through the billing stand-in. */
public class BillingTest extends AppTestBase {

    /**
     * Stores today's day of week with a count of 5, which these tests treat as the day's tries
     * used up, then opens and draws a round so the point is placed and a tap can hit it.
     */
    private GameActivity roundWithTheDailyTriesUsed() {
        idle();
        Functions.tagSaveInt("q_day_of_week", today());
        Functions.tagSaveInt("q_day_count", 5);
        GameActivity game = open(GameActivity.class);
        draw(game);
        return game;
    }

    @Test
    public void unpaidPlayerPastTheDailyLimitCannotBuyHere() {
        GameActivity game = roundWithTheDailyTriesUsed();
        // At the limit a hit brings the unlimited offer instead of a win, and the round's timer is
        // paused while it shows.
        tapPoint(game);
        assertTrue(game.timer_pause);
        Dialog unlimited = ShadowDialog.getLatestDialog();
        assertTrue(unlimited.isShowing());
        click(unlimited.findViewById(R.id.button_buy_later));
        assertFalse(unlimited.isShowing());

        // Buy later only closes the dialog; the next hit shows it again.
        tapPoint(game);
        unlimited = ShadowDialog.getLatestDialog();
        setNetwork(false);
        click(unlimited.findViewById(R.id.button_buy_unlimited_always));
        assertEquals(game.getString(R.string.text_error_no_connect_internet), ShadowToast.getTextOfLatestToast());

        // With the network back, the buy gets past the connection check but ends in the no-billing
        // toast and closes the dialog.
        setNetwork(true);
        click(unlimited.findViewById(R.id.button_buy_unlimited_always));
        assertEquals(game.getString(R.string.text_error_no_billing), ShadowToast.getTextOfLatestToast());
        assertFalse(unlimited.isShowing());
        idleFor(3000);

        // Three seconds on the limit still holds: a dialog shows again, and no win or unlimited
        // flag was saved.
        tapPoint(game);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Functions.tagLoadInt("count_win"));
        assertFalse(Functions.tagLoadBool("is_unlimited_version"));
    }

    @Test
    public void aPurchaseUnlocksTheTriesAndIsAcknowledged() {
        idle();
        MainActivity main = open(MainActivity.class);
        // Adds an unacknowledged purchase to the latest client and posts its OK result to that
        // client's listener; the idle below delivers it.
        TestStore.purchase("unlimited");
        idle();
        assertEquals(main.getString(R.string.text_unlimited_version_activated), ShadowToast.getTextOfLatestToast());
        assertTrue(Functions.tagLoadBool("is_unlimited_version"));
        assertEquals("unlimited", Functions.tagLoad("purchase_sku"));
        // The app acknowledged the purchase, as the same client now reports.
        assertTrue(AppVar.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0).isAcknowledged());
        idleFor(1000);
        assertTrue(((TextView) main.findViewById(R.id.labelAppVersion)).getText().toString()
                .endsWith(main.getString(R.string.text_unlimited_status)));

        // With the unlimited version, the same used-up day lets the hit count as a win.
        GameActivity game = roundWithTheDailyTriesUsed();
        tapPoint(game);
        assertEquals(1, Functions.tagLoadInt("count_win"));
    }

    @Test
    public void theOwnedPurchaseRestoresTheUnlimitedVersion() {
        idle();
        open(MainActivity.class);
        TestStore.purchase("unlimited");
        idle();
        // The purchase is still held by the client, so building and starting AppBilling again
        // finds it and sets the cleared flag back.
        Functions.tagSaveBool("is_unlimited_version", false);
        AppBilling.build(RuntimeEnvironment.getApplication());
        AppBilling.start();
        idle();
        assertTrue(Functions.tagLoadBool("is_unlimited_version"));

        Functions.tagSaveBool("is_unlimited_version", false);
        AppBilling.buy(AppVar.skuList.get(0));
        // buy on the owned sku sets the flag at once, with no looper idle in between.
        assertTrue(Functions.tagLoadBool("is_unlimited_version"));
        idleFor(3000);
    }
}
