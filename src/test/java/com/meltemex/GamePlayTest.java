/*
 * Plays the game as a player would: stored values are set with Functions.tagSaveInt before a
 * screen opens, screens are reached through the intents the app starts, and the main looper is
 * idled or advanced so posted work runs. The tests cover opening a round from play or start over,
 * the countdown, a hit and the next round, time running out, the rate dialog after set win counts,
 * the win screen at a hundred wins, and back or up navigation. Results are read from stored tags,
 * AppVar fields, toasts, dialogs and started intents.
 */
package com.meltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a player does in the game, each from its start as the player goes through it. */
public class GamePlayTest extends AppTestBase {

    /**
     * Reads the text a screen shows in the view with this id; the cast fails where that view is no
     * TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the level label as the toolbar shows it: the monocle emoji string, a space, then the
     * count, e.g. "7/100".
     */
    private static String level(GameActivity game, String count) {
        return game.getString(R.string.text_emoji_monocle) + " " + count;
    }

    @Test
    public void playOpensARoundWithTheStoredWins() {
        Functions.tagSaveInt("count_win", 7);
        MainActivity main = open(MainActivity.class);
        clickText(main.findViewById(android.R.id.content), R.string.button_play);
        GameActivity game = followStarted();
        // Play carries the stored 7 wins into AppVar.count_win, and the toolbar reads 7/100.
        assertEquals(7, AppVar.count_win);
        assertEquals(level(game, "7/100"), text(game, R.id.toolbar_level));
    }

    @Test
    public void startOverResetsTheResultsAndOpensARound() {
        Functions.tagSaveInt("total_time", 50);
        Functions.tagSaveInt("count_game", 3);
        Functions.tagSaveInt("count_win", 7);
        Functions.tagSaveInt("game_after_win", 1);
        MainActivity main = open(MainActivity.class);
        clickText(main.findViewById(android.R.id.content), R.string.button_start_over);
        // Start over zeroes each of the four stored results before it starts a round, whose label
        // then reads 0/100.
        assertEquals(0, Functions.tagLoadInt("total_time"));
        assertEquals(0, Functions.tagLoadInt("count_game"));
        assertEquals(0, Functions.tagLoadInt("count_win"));
        assertEquals(0, Functions.tagLoadInt("game_after_win"));
        GameActivity game = followStarted();
        assertEquals(level(game, "0/100"), text(game, R.id.toolbar_level));
    }

    @Test
    public void aRoundPlacesThePointAndCountsDownEachSecond() throws InterruptedException {
        GameActivity game = open(GameActivity.class);
        // Opening a round already counts one game and toasts the hint, before any draw.
        assertEquals(1, Functions.tagLoadInt("count_game"));
        assertEquals(game.getString(R.string.text_hint_find_pixel), ShadowToast.getTextOfLatestToast());

        draw(game);
        ViewGroup field = game.findViewById(R.id.layout_game);
        // The draw keeps the point at least 20 px from each edge, with size 25 at no wins and a
        // round time of at most 15.
        assertTrue(AppVar.set_pixel_x >= 20 && AppVar.set_pixel_x < field.getWidth() - 20);
        assertTrue(AppVar.set_pixel_y >= 20 && AppVar.set_pixel_y < field.getHeight() - 20);
        assertEquals(25, AppVar.set_pixel_size, 0);
        assertTrue(AppVar.time_count <= 15);

        int time = AppVar.time_count;
        int total = Functions.tagLoadInt("total_time");
        // The timer ticks on its own thread in real time, so the loop sleeps 100 ms at a time, for
        // up to three seconds, idling the looper until the countdown moves.
        for (int i = 0; i < 30 && AppVar.time_count == time; i++) {
            Thread.sleep(100);
            idle();
        }
        // Each second taken off the countdown is added to the stored total; e.g. 15 down to 13
        // adds 2, and both toolbar labels show the new values.
        int ticks = time - AppVar.time_count;
        assertTrue(ticks >= 1);
        assertEquals(total + ticks, Functions.tagLoadInt("total_time"));
        assertEquals(game.getString(R.string.text_emoji_timer) + " " + AppVar.time_count, text(game, R.id.toolbar_timer));
        assertEquals(game.getString(R.string.text_emoji_total_time) + " " + (total + ticks), text(game, R.id.toolbar_total_time));
    }

    @Test
    public void hittingThePointCountsAWinAndOpensTheNextRound() {
        GameActivity game = open(GameActivity.class);
        draw(game);
        ViewGroup field = game.findViewById(R.id.layout_game);
        // a tap far from the point does nothing
        tap(game, AppVar.set_pixel_x < 160 ? 300 : 10, AppVar.set_pixel_y);
        // The far tap goes to x 300 when the point lies left of 160 and to x 10 otherwise, so it
        // lands well off the point and saves no win.
        assertEquals(0, Functions.tagLoadInt("count_win"));

        tapPoint(game);
        // a second tap before the next round opens counts no second win
        tapPoint(game);
        assertEquals(1, Functions.tagLoadInt("count_win"));
        assertEquals(game.getString(R.string.text_hint_emoji_ok), ShadowToast.getTextOfLatestToast());
        // The hit toasts the OK hint but starts nothing at once; the next round waits on the
        // looper.
        assertNull(started());
        idleFor(100);
        // After 100 ms of looper time the field has two children; the next round is started only
        // by 500 ms.
        assertEquals(2, field.getChildCount());
        idleFor(400);
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        // Only one next round was started, though the point was tapped twice.
        assertNull(started());
    }

    @Test
    public void timeOutBlinksThePointAndATapOffersATryAgain() throws InterruptedException {
        GameActivity game = open(GameActivity.class);
        draw(game);
        // A countdown of 1 lets the timer thread's next tick end the round; the loop waits up to
        // three seconds for it.
        AppVar.time_count = 1;
        for (int i = 0; i < 30 && AppVar.time_count > 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(game.getString(R.string.text_hint_emoji_game_over), ShadowToast.getTextOfLatestToast());
        idleFor(4000);
        // Four seconds after the game-over toast the field holds the point plus nine more views.
        assertEquals(1 + 9, ((ViewGroup) game.findViewById(R.id.layout_game)).getChildCount());

        tapPoint(game);
        // A tap after the time-out records a try for today: the day of week is saved and the day's
        // count becomes 1.
        assertEquals(today(), Functions.tagLoadInt("q_day_of_week"));
        assertEquals(1, Functions.tagLoadInt("q_day_count"));
        Dialog tryAgain = ShadowDialog.getLatestDialog();
        // Both buttons are clicked on the same dialog in turn: yes starts a new round, no starts
        // the main screen.
        click(tryAgain.findViewById(R.id.button_dialog_try_yes));
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        click(tryAgain.findViewById(R.id.button_dialog_try_no));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void rateDialogAfterTheNinthWinLeadsToTheStoreOrANewRound() {
        // winRound(9) stores 8 wins, so this hit is the ninth, which pauses the round and shows
        // the rate dialog.
        GameActivity game = winRound(9);
        assertTrue(game.timer_pause);
        Dialog rate = ShadowDialog.getLatestDialog();
        click(rate.findViewById(R.id.button_dialog_rate_later));
        assertFalse(rate.isShowing());
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        // Later starts the next round and leaves hide_rate_app unset, so the dialog can come back.
        assertFalse(Functions.tagLoadBool("hide_rate_app"));

        game = winRound(19);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_ratingbar)).setRating(3);
        click(rate.findViewById(R.id.button_dialog_rate_now));
        // At three stars, rate now thanks the player, starts the next round and sets
        // hide_rate_app.
        assertEquals(game.getString(R.string.text_thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(Functions.tagLoadBool("hide_rate_app"));

        // The flag is cleared so the ninth win shows the dialog again.
        Functions.tagSaveBool("hide_rate_app", false);
        game = winRound(9);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_ratingbar)).setRating(5);
        click(rate.findViewById(R.id.button_dialog_rate_now));
        Intent store = started();
        // Five stars open the store page in a view intent instead; the next round is started only
        // after the player leaves the screen and comes back.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.meltemex", store.getDataString());
        assertTrue(Functions.tagLoadBool("hide_rate_app"));
        leaveAndReturn(game);
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void hundredWinsOpenTheWinScreenWithItsChoices() {
        Functions.tagSaveInt("count_win", 100);
        Functions.tagSaveInt("count_game", 5);
        Functions.tagSaveInt("total_time", 321);
        open(GameActivity.class);
        // At exactly 100 wins, opening a round starts the win screen, which shows the stored total
        // time in seconds.
        WinActivity win = followStarted();
        assertEquals(win.getString(R.string.text_emoji_total_time) + " 321 s", text(win, R.id.label_total_time));

        clickText(win.findViewById(android.R.id.content), R.string.button_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text joins the result string, the time in brackets and the download text.
        assertEquals(win.getString(R.string.text_my_result_100) + " (321 s). " + win.getString(R.string.text_download_game),
                share.getStringExtra(Intent.EXTRA_TEXT));

        clickText(win.findViewById(android.R.id.content), R.string.button_continue);
        assertEquals(1, Functions.tagLoadInt("game_after_win"));
        GameActivity game = followStarted();
        assertEquals(level(game, "100"), text(game, R.id.toolbar_level));
        // Continue sets game_after_win to 1 and starts a round whose label shows 100 with no /100
        // and whose timer runs, rather than the win screen again.
        assertTrue(game.thread.isAlive());

        clickText(win.findViewById(android.R.id.content), R.string.button_restart);
        // Restart zeroes wins, total time and game_after_win before it starts a round.
        assertEquals(0, Functions.tagLoadInt("count_win"));
        assertEquals(0, Functions.tagLoadInt("total_time"));
        assertEquals(0, Functions.tagLoadInt("game_after_win"));
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void backAndUpLeadToTheMainScreen() throws InterruptedException {
        GameActivity game = open(GameActivity.class);
        game.onBackPressed();
        // Back ends the round's timer thread, waiting up to two seconds for it, and starts the
        // main screen; up from the toolbar below does the same.
        game.thread.join(2000);
        assertFalse(game.thread.isAlive());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        game = open(GameActivity.class);
        shadowOf(game).clickMenuItem(android.R.id.home);
        game.thread.join(2000);
        assertFalse(game.thread.isAlive());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        Functions.tagSaveInt("count_win", 100);
        open(GameActivity.class);
        WinActivity win = followStarted();
        // On the win screen both back and up start the main screen.
        win.onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        shadowOf(win).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
