/*
 * Checks the rules behind play, with the round's timer thread stopped where the countdown must
 * stay put: point size and round time per tier of wins, the colour choice from two wins on, the
 * touch zone of a hit, the daily tries, how a rating rounds and when it needs the network, and
 * when the rate dialog and win screen appear. Several tests set AppVar fields directly and reset
 * is_draw_pixel or is_win so the same round can be drawn or hit again in a loop.
 */
package com.meltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the game's play rests on. */
public class RulesTest extends AppTestBase {

    /** A round with its timer stopped, so that only the test moves the countdown. */
    private GameActivity stoppedRound() throws InterruptedException {
        GameActivity game = open(GameActivity.class);
        // Interrupting ends the timer thread; the join waits up to two seconds and the idle runs
        // what it posted, so the draw then sets a time nothing else changes.
        game.thread.interrupt();
        game.thread.join(2000);
        idle();
        draw(game);
        return game;
    }

    @Test
    public void pointSizeAndRoundTimeFollowTheWinsTier() throws InterruptedException {
        GameActivity game = stoppedRound();
        // Each row is wins, expected point size and expected round time, with rows at both ends of
        // a tier; e.g. 5 wins give size 20 and time 15, 6 wins give size 10 and time 10.
        int[][] tiers = {{0, 25, 15}, {1, 25, 15}, {2, 20, 15}, {5, 20, 15}, {6, 10, 10}, {10, 10, 10},
                {11, 8, 10}, {15, 8, 10}, {16, 6, 10}, {20, 6, 10}, {21, 4, 10}, {40, 4, 10}, {41, 3, 20},
                {50, 3, 20}, {51, 2, 20}, {70, 2, 20}, {71, 2, 15}, {90, 2, 15}, {91, 2, 10}, {99, 2, 10}, {100, 2, 10}};
        for (int[] tier : tiers) {
            AppVar.count_win = tier[0];
            // Cleared so that each draw places the point anew for the tier being checked.
            game.is_draw_pixel = false;
            draw(game);
            assertEquals("size at " + tier[0] + " wins", tier[1], AppVar.set_pixel_size, 0);
            assertEquals("time at " + tier[0] + " wins", tier[2], AppVar.time_count);
        }
    }

    @Test
    public void coloursComeFromOneEntryFromTwoWinsOn() {
        AppVar.color_bg = Color.MAGENTA;
        Functions.tagSaveInt("count_win", 1);
        GameActivity game = open(GameActivity.class);
        // With one stored win the colours are left alone: the magenta set here survives opening a
        // round.
        assertEquals(Color.MAGENTA, AppVar.color_bg);

        Functions.tagSaveInt("count_win", 2);
        game = open(GameActivity.class);
        int black = ContextCompat.getColor(game, R.color.gameBlack);
        int white = ContextCompat.getColor(game, R.color.gameWhite);
        // From two wins on a colour entry is picked: a black background goes with a white menu, a
        // white one with a black menu, and the point takes the menu colour.
        assertTrue(AppVar.color_bg != black || AppVar.color_menu == Color.WHITE);
        assertTrue(AppVar.color_bg != white || AppVar.color_menu == Color.BLACK);
        assertEquals(AppVar.color_menu, AppVar.color_pixel);
        // The screen background, the three toolbar labels and the navigation icon's tint all take
        // the picked colours.
        assertEquals(AppVar.color_bg, ((ColorDrawable) game.findViewById(R.id.layout_activity).getBackground()).getColor());
        for (int id : new int[] {R.id.toolbar_timer, R.id.toolbar_total_time, R.id.toolbar_level}) {
            assertEquals(AppVar.color_menu, ((TextView) game.findViewById(id)).getCurrentTextColor());
        }
        Toolbar toolbar = game.findViewById(R.id.toolbar_game);
        assertEquals(AppVar.color_menu, ((BlendModeColorFilter) toolbar.getNavigationIcon().getColorFilter()).getColor());
    }

    @Test
    public void aHitNeedsThePointWithinTheTouchZone() throws InterruptedException {
        GameActivity game = stoppedRound();
        AppVar.set_pixel_x = 100;
        AppVar.set_pixel_y = 200;
        double zoneX = AppVar.correction_touch_allowable_x;
        double zoneY = AppVar.correction_touch_allowable_y;
        // Each row is a tap and the win count expected after it, so a row that keeps the count is
        // a miss; with the point at (100, 200), x counts from just above 100-zoneX up to
        // 100+zoneX, and y from just above 200-0.4*zoneY up to 200+1.2*zoneY.
        double[][] taps = {{100 - zoneX, 200, 0}, {100 + zoneX, 200, 1}, {100 + zoneX + 1, 200, 1},
                {100, 200 + zoneY * 1.2, 2}, {100, 200 + zoneY * 1.2 + 1, 2},
                {100, 200 - zoneY * 0.4, 2}, {100, 200 - zoneY * 0.4 + 1, 3}};
        for (double[] t : taps) {
            // Cleared so each tap in the same round can count as a hit again.
            game.is_win = false;
            tap(game, t[0], t[1]);
            assertEquals("wins after a tap at " + t[0] + "," + t[1], (int) t[2], Functions.tagLoadInt("count_win"));
        }
    }

    @Test
    public void theDailyTriesStartAgainOnANewDay() {
        // A stored day other than today (2, or 3 when today is 2) makes the count of 5 stale: the
        // hit wins, the count restarts at 0 and today is saved.
        Functions.tagSaveInt("q_day_of_week", today() == 2 ? 3 : 2);
        Functions.tagSaveInt("q_day_count", 5);
        GameActivity game = open(GameActivity.class);
        draw(game);
        tapPoint(game);
        assertEquals(1, Functions.tagLoadInt("count_win"));
        assertEquals(0, Functions.tagLoadInt("q_day_count"));
        assertEquals(today(), Functions.tagLoadInt("q_day_of_week"));

        // On the same day a count of 4 still leaves a try, so the hit wins.
        Functions.tagSaveInt("q_day_count", 4);
        game = open(GameActivity.class);
        draw(game);
        tapPoint(game);
        assertEquals(2, Functions.tagLoadInt("count_win"));
    }

    @Test
    public void fourAndAHalfStarsRoundToFiveAndNeedTheNetwork() {
        setNetwork(false);
        GameActivity game = winRound(9);
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_ratingbar)).setRating(4.5f);
        click(rate.findViewById(R.id.button_dialog_rate_now));
        // Four and a half stars count as five, so rate now needs the network; without it the error
        // is toasted and the next round starts anyway.
        assertEquals(game.getString(R.string.text_error_no_connect_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());

        setNetwork(true);
        winRound(19);
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_ratingbar)).setRating(4.5f);
        click(rate.findViewById(R.id.button_dialog_rate_now));
        // With the network on, the same rating starts the store page.
        assertEquals("market://details?id=com.meltemex", started().getDataString());
    }

    @Test
    public void theRateDialogOnlyAfterTheNinthOrNineteenthWinWhileNotHidden() {
        winRound(10);
        // A tenth win starts the next round with no dialog; with hide_rate_app set the ninth does
        // too, and no dialog was shown in this test.
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        Functions.tagSaveBool("hide_rate_app", true);
        winRound(9);
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theWinScreenOnlyAtExactlyHundredWinsOutsideEndlessMode() {
        // Each row is stored wins and game_after_win: 99 or 101 wins, or 100 with game_after_win
        // 1, open a plain round with a running timer and start no win screen.
        int[][] cases = {{99, 0}, {101, 0}, {100, 1}};
        for (int[] c : cases) {
            Functions.tagSaveInt("count_win", c[0]);
            Functions.tagSaveInt("game_after_win", c[1]);
            GameActivity game = open(GameActivity.class);
            assertNull("at " + c[0] + " wins, endless " + c[1], started());
            assertTrue(game.thread.isAlive());
        }
    }
}
