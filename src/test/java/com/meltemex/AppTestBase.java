package com.meltemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Runs the app in Robolectric as the host does: screens are opened from the intents they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final Map<Activity, ActivityController<? extends Activity>> opened = new HashMap<>();

    /** Opens the screen that the intent names, through its whole start (create, start, resume). */
    @SuppressWarnings("unchecked")
    <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            opened.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The intent of the screen the app started last, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen that the app started last. */
    <T extends Activity> T followStarted() {
        return open(started());
    }

    /** The player leaves the screen for another app and comes back. */
    void leaveAndReturn(Activity activity) {
        opened.get(activity).pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view that shows the text, as a player taps a button. */
    static void clickText(View root, int textId) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, root.getContext().getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** The first draw of the round's field, as the screen draws it. */
    static void draw(GameActivity game) {
        ViewGroup field = game.findViewById(R.id.layout_game);
        field.draw(new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** A finger down at a point of the field (canvas coordinates), dispatched to the screen. */
    static void tap(GameActivity game, double canvasX, double canvasY) {
        game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (float) canvasX + AppVar.correction_x, (float) canvasY + AppVar.correction_y, 0));
        idle();
    }

    /** A tap just beside the point, well within its zone. */
    static void tapPoint(GameActivity game) {
        tap(game, AppVar.set_pixel_x + 5, AppVar.set_pixel_y + 5);
    }

    /** Opens a round with wins-1 wins stored, finds the point and waits for what the win brings. */
    GameActivity winRound(int wins) {
        Functions.tagSaveInt("count_win", wins - 1);
        GameActivity game = open(GameActivity.class);
        draw(game);
        tapPoint(game);
        idleFor(500);
        return game;
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1;
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(connected);
    }

    @After
    public void stopTimers() throws InterruptedException {
        for (Activity activity : opened.keySet()) {
            if (activity instanceof GameActivity && ((GameActivity) activity).thread != null) {
                ((GameActivity) activity).thread.interrupt();
                ((GameActivity) activity).thread.join(2000);
            }
        }
    }
}
