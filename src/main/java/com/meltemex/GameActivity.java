/*
 * Runs one round of a find-the-dot game. onCreate loads stored counters, picks a colour set by the
 * win count, adds a DrawView that places a dot at a random spot on its first draw, and starts a
 * background thread that posts a one-second countdown to the UI thread. onTouchEvent compares each
 * tap with the dot position and the touch tolerance that DrawView stored in AppVar. A hit records
 * a win, stops the countdown and either opens the rating dialog or calls Functions.goGame(); a tap
 * after time is up counts a daily miss and opens the retry dialog. The countdown thread, touch
 * handler, dialogs and onResume share AppVar static fields, stored values read through Functions,
 * and the timer_pause, go_rate and is_win flags, and DrawView must draw once before any tap can be
 * judged.
 */
package com.meltemex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.emoji.widget.EmojiTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Holds the toolbar views, the game layout and the countdown thread for one round. The flags below
 * let the tick loop, the touch handler, the dialogs and onResume coordinate without direct calls
 * between them.
 */
public class GameActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Shows the seconds left in the round. Only the tick runnable inside the countdown thread
     * updates it.
     */
    EmojiTextView toolbar_timer;
    /**
     * Shows the stored total_time, which the tick runnable raises by one on every second counted.
     */
    EmojiTextView toolbar_total_time;
    /**
     * Shows the win count, with "/limit_game" appended while the limit has not been reached.
     */
    EmojiTextView toolbar_level;
    /**
     * Kept as a field because both the time-up path and a winning tap add DrawViewEnd overlays to
     * this layout after onCreate has returned.
     */
    ConstraintLayout layout_game;
    /**
     * The countdown worker. It is interrupted on a hit, when time runs out, and on back or home.
     * It stays null when onCreate takes the Functions.goWin() branch, which is why the navigation
     * handlers check it for null first.
     */
    Thread thread;

    /**
     * A local mirror of AppVar.time_count. Each tick copies it from AppVar, decrements it and
     * writes it back, so the AppVar value is the one that really counts down. The first DrawView
     * draw overwrites AppVar.time_count with a limit based on the level.
     */
    int time_count = 20; // время на игру (сек)
    /**
     * Flipped by every DrawViewEnd draw. Overlays stacked one after another therefore alternate
     * their ring colour between the dot colour and white.
     */
    boolean blink_pixel = true; // тригер клигания пикселя
    /**
     * While true, the tick loop neither posts a tick nor sleeps, so the countdown stops. The
     * rating dialog and the daily-limit path set it. Its buttons, an allowed tap and onResume
     * clear it.
     */
    boolean timer_pause = false;
    /**
     * Set only after the store page has been launched from the rating dialog. It tells onResume
     * that the user is coming back from the store and that the next round should start.
     */
    boolean go_rate = false;

    // если картинка с точкой отрисована
    boolean is_draw_pixel = false;
    /**
     * This is set by the hit that wins the round, so later taps before the next round count no
     * further win.
     */
    boolean is_win = false;

    /**
     * The work runs in this order: register the activity in AppVar, update the stored counters,
     * set up the toolbar, then either hand off to Functions.goWin() or build the colours, the game
     * view and the countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Если нужно зафиксировать экран под текущую ориентацию пользователя
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(R.layout.activity_game);

        // Static helpers, the dialogs and DrawViewEnd reach the activity through this field, so it
        // must be set before any of them runs.
        AppVar.appActivity = this;
        // Seeds the shared countdown with 20 seconds. The first DrawView draw replaces this with
        // the limit for the current level.
        AppVar.time_count = time_count;
        // Preferences must-have 1 start **********************************************
        AppVar.count_win = Functions.tagLoadInt("count_win");
        // количество активных запусков игры
        int count_game = Functions.tagLoadInt("count_game");
        // The launch counter is raised and saved straight away. For example, a stored 0 becomes 1,
        // and that value also makes the total_time reset below happen.
        count_game = count_game + 1;
        AppVar.count_game = count_game;
        Functions.tagSaveInt("count_game", count_game);
        // режим игры после победы
        AppVar.game_after_win = Functions.tagLoadInt("game_after_win");
        // Preferences must-have 1 end **********************************************
        setTitle(null); // специально в коде устанавливаю
        // The toolbar must be looked up before setSupportActionBar, and the navigation arrow
        // tinted below only exists after that call.
        toolbar = findViewById(R.id.toolbar_game);

        toolbar_timer = findViewById(R.id.toolbar_timer);
        toolbar_total_time = findViewById(R.id.toolbar_total_time);
        toolbar_level = findViewById(R.id.toolbar_level);
        // показываем количество побед
        if(AppVar.count_win>=AppVar.limit_game){
            toolbar_level.setText(AppVar.appActivity.getString(R.string.text_emoji_monocle)+" "+AppVar.count_win);
        }
        else{
            toolbar_level.setText(AppVar.appActivity.getString(R.string.text_emoji_monocle)+" "+AppVar.count_win+"/"+AppVar.limit_game);
        }

        // Installs the toolbar as the action bar. Its home arrow is then delivered to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected treats like back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // сброс общего тайминга
        if (AppVar.count_game <= 1) {
            // total_time is zeroed only when the raised launch counter is 1 or less. After that it
            // keeps growing by one each counted second, across all rounds.
            Functions.tagSaveInt("total_time", 0);
        }

        //-------------------------------------------------------------------------------------------------------------------------------------------------
        // главный блок процесса игры START
        //-------------------------------------------------------------------------------------------------------------------------------------------------
        if ((AppVar.count_win == AppVar.limit_game) &&
                (AppVar.game_after_win != 1) && // если бесконечная игра то просто +1 в счетчик без перехода на финал
                true) {
            Functions.goWin();      // переходим на удачную игру
        } else {

            // подсказка
            if (AppVar.count_win <= 0) {
                // Every toast in this file sits behind the same API 21 check, so older devices get
                // no hints.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // для Android 5.0+
                    Functions.showToast(AppVar.appActivity, AppVar.appActivity.getString(R.string.text_hint_find_pixel), Toast.LENGTH_LONG);
                }
            }

            // Each GameColor bundles a background, a dot and a menu colour, which are read back
            // below as color_bg, color_pixel and color_menu. The palette for a round depends on
            // which win-count tier count_win falls in.
            List<GameColor> list = new ArrayList<>();
            // At 0 or 1 wins the random pick below is skipped, so the round uses whatever colours
            // AppVar already holds.
            if (AppVar.count_win <= 1) {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.BLACK, Color.BLACK));
            } else if (AppVar.count_win <= 20) {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.BLACK, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRed), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameLime), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreen), Color.WHITE, Color.WHITE));
            } else if (AppVar.count_win <= 60) {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.GRAY, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRed), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameLime), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreen), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.RED, Color.WHITE));
            } else if (AppVar.count_win <= 95) {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.RED, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRed), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreen), Color.DKGRAY, Color.WHITE));
            } else if (AppVar.count_win <= 99) {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.GRAY, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameLime), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.RED, Color.WHITE));
            } else {
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.RED, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRed), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameLime), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreen), Color.DKGRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBlack), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameWhite), Color.GRAY, Color.BLACK));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gamePink), Color.GRAY, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameDeepPurple), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameOrange), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreenAlt), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRed), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameLime), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameRedAlt), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGreen), Color.BLACK, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameCyan), Color.GREEN, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameIndigo), Color.YELLOW, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameBrown), Color.RED, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameGray), Color.WHITE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameYellow), Color.BLUE, Color.WHITE));
                list.add(new GameColor(ContextCompat.getColor(AppVar.appActivity, R.color.gameTeal), Color.RED, Color.WHITE));
            }
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            // случайный выбор цветов
            if (AppVar.count_win >= 2) {
                // The list is never empty at count_win 2 or more, because every tier from there on
                // adds at least 12 entries.
                int array_size = list.size();
                Random rand_col = new Random();
                // nextInt(array_size) returns a value from 0 to array_size - 1. With 22 entries,
                // for example, the index is anywhere from 0 to 21.
                int index = rand_col.nextInt(array_size);
                Functions.myLog("array_size:" + array_size + " array_rand:" + index);

                // All three colours are taken from the same entry, so the background, dot and menu
                // colours always belong together.
                AppVar.color_bg = list.get(index).color_bg;
                AppVar.color_pixel = list.get(index).color_pixel;
                AppVar.color_menu = list.get(index).color_menu;
            }

            // находим ViewGroup
            ConstraintLayout layout_activity = findViewById(R.id.layout_activity);
            // устанавливаем ему цвет
            layout_activity.setBackgroundColor(AppVar.color_bg);

            // <<< смена цвета стрелки toolbar
            // данный код нужно выполнять после setSupportActionBar(toolbar);
            toolbar.getNavigationIcon()
                    .setColorFilter
                            (
                                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                            AppVar.color_menu, BlendModeCompat.SRC_ATOP)
                            );

            // The timer, level and total-time texts use the menu colour, so they stay readable on
            // the chosen background.
            toolbar_timer.setTextColor(AppVar.color_menu);
            toolbar_level.setTextColor(AppVar.color_menu);
            toolbar_total_time.setTextColor(AppVar.color_menu);
            // смена цвета стрелки toolbar >>>
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            // отрисовка игровой точки
            layout_game = findViewById(R.id.layout_game);
            // Game views are added to layout_game, and the first draw of this view places the dot.
            // Until then the set_pixel values in AppVar still hold the previous round's position.
            DrawView view_game = new DrawView(this);
            layout_game.addView(view_game);
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            //-------------------------------------------------------------------------------------------------------------------------------------------------
            // таймер игры
            thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // This checks the interrupt status through the field, which refers to this
                        // same thread object.
                        while (!thread.isInterrupted()) {
                            // если таймер не на паузе
                            if (timer_pause == false) {
                                // The counters and views are changed on the UI thread, because
                                // views may only be touched there and the touch handler reads
                                // AppVar.time_count on that thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // тоталтайм
                                        int total_time = Functions.tagLoadInt("total_time");
                                        total_time++;
                                        Functions.tagSaveInt("total_time", total_time);
                                        // тоталтайм
                                        time_count = AppVar.time_count;
                                        time_count--;
                                        Functions.myLog("count:" + time_count);
                                        AppVar.time_count = time_count;
                                        // The label shows only values of zero or more, so it stops
                                        // at 0 and never shows a negative number.
                                        if (time_count >= 0) {
                                            toolbar_timer.setText(AppVar.appActivity.getString(R.string.text_emoji_timer) + " " + String.valueOf(time_count));
                                            toolbar_total_time.setText(AppVar.appActivity.getString(R.string.text_emoji_total_time) + " " + String.valueOf(total_time));
                                        }
                                        // время вышло
                                        if (time_count == 0) {

                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // для Android 5.0+
                                                Functions.showToast(AppVar.appActivity, AppVar.appActivity.getString(R.string.text_hint_emoji_game_over), Toast.LENGTH_SHORT);
                                            }

                                            // Nine overlays are posted, at 0, 500, 1000 and so on
                                            // up to 4000 ms. Each one stacks a new DrawViewEnd
                                            // whose draw flips blink_pixel, so the ring around the
                                            // dot flashes between the dot colour and white.
                                            long delay = 500;
                                            Handler handler = new Handler();
                                            for (int i = 0; i <= 8; i++) {
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DrawViewEnd view_game_end = new DrawViewEnd(AppVar.appActivity);
                                                        layout_game.addView(view_game_end);
                                                    }
                                                }, i * delay);
                                            }

                                            // The background thread is usually asleep when this
                                            // runs. The interrupt wakes it with
                                            // InterruptedException, and the loop ends.
                                            thread.interrupt();
                                        }
                                    }
                                });
                                // The one-second sleep sets the pace of the countdown. The posted
                                // runnable runs on the UI thread on its own schedule, independent
                                // of this sleep.
                                Thread.sleep(1000);

                            }

                        }
                    } catch (Exception e) {
                        // An interrupt during the sleep ends up here as the normal way out of the
                        // loop, so the printed stack trace also appears after every hit and every
                        // time-out.
                        e.printStackTrace();
                    }
                }
            };
            thread.start();

        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------
    public void showRateDialog() {

        // The dialog is posted with a delay, so this guard skips it if the activity has begun
        // finishing in the meantime.
        if (AppVar.appActivity != null && !AppVar.appActivity.isFinishing()) {

            LayoutInflater inflater = AppVar.appActivity.getLayoutInflater();
            // The layout is inflated without a parent because the dialog becomes its container
            // through setView.
            View dialog_layout = inflater.inflate(R.layout.dialog_rate, null);

            // AppDialogStyle - его можно изменить в styles.xml
            final AlertDialog rateDialog = new AlertDialog.Builder(AppVar.appActivity, R.style.AppDialogStyle)
                    // привяжем кастомный лайоут
                    .setView(dialog_layout)
                    .setCancelable(false)
                    .show();

            // пользователь не может выйти из диалога кликнув во вне его
            rateDialog.setCanceledOnTouchOutside(false);
            // Pauses the countdown and clears go_rate, so an earlier store visit cannot make
            // onResume start a round while this dialog is open.
            timer_pause = true;
            go_rate = false;

            // находим кнопки диалогового окна
            Button button_now = dialog_layout.findViewById(R.id.button_dialog_rate_now);
            Button button_later = dialog_layout.findViewById(R.id.button_dialog_rate_later);
            // The rating bar is found through the dialog, which works only because show() has
            // already attached the inflated layout.
            RatingBar rating_bar = rateDialog.findViewById(R.id.dialog_ratingbar);

            // A one-element array lets the rating listener store a value that the "now" button
            // later reads. Captured locals must be effectively final, so a plain float could not
            // be reassigned here.
            final float[] rate_value = new float[1];
            rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Holds the latest rating. It stays 0 if the user never touches the bar.
                    rate_value[0] = rating;
                }
            });

            button_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functions.myLog("showRateDialog() select:later");
                    // "Later" clears the pause, moves on through Functions.goGame() and closes the
                    // dialog. The hide flag stays unset, so the prompt can come back at the next
                    // qualifying win.
                    timer_pause = false;
                    Functions.goGame();
                    rateDialog.dismiss();
                }
            });

            button_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functions.myLog("showRateDialog() select:rate");
                    // Math.round rounds half up. A rating of 4.5 therefore becomes 5 and takes the
                    // store path, while 4.4 becomes 4 and gets the thank-you toast.
                    int rate = Math.round(rate_value[0]);
                    if (rate <= 0) {
                        rate = 0;
                    }
                    // Pressing this button sets hide_rate_app whatever the score, so the 9th- and
                    // 19th-win prompt is not offered again.
                    Functions.myLog("showRateDialog() rate:" + rate);
                    // <<< пользователь выставил оценку приложению (не показывать диалог)
                    Functions.tagSaveBool("hide_rate_app", true);
                    // >>>
                    // если оценка 5 то переходим в Play маркет
                    if (rate >= 5) {

                        // Without a connection a toast is shown and the next round starts.
                        if (Functions.isNetworkAvailable(AppVar.appContext)) { // проверка на интернет

                            // открываем приложение в Плэймаркет
                            final String app_package_name = AppVar.appActivity.getPackageName();
                            // The market: URI is tried first. If no app can handle it,
                            // ActivityNotFoundException falls back to the web page for the same
                            // package name.
                            try {
                                AppVar.appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                            } catch (ActivityNotFoundException anfe) {
                                AppVar.appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                            }
                            // The next round is not started here. onResume sees go_rate when the
                            // user returns from the store and calls Functions.goGame() then.
                            go_rate = true;
                        } else {
                            // Without a connection nothing is opened: a toast is shown, the pause
                            // is cleared and the game moves on at once.
                            Functions.showToast(AppVar.appActivity, AppVar.appActivity.getString(R.string.text_error_no_connect_internet), Toast.LENGTH_LONG);
                            timer_pause = false;
                            Functions.goGame();
                        }

                    } else {  // оценка менее 5
                        // месседж спасибо (можно и не выводить)
                        if (AppVar.appActivity != null && !AppVar.appActivity.isFinishing()) {
                            // Click handlers already run on the UI thread, so runOnUiThread
                            // executes this toast immediately rather than queuing it.
                            AppVar.appActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Functions.showToast(AppVar.appActivity.getApplicationContext(), AppVar.appActivity.getString(R.string.text_thank_you), Toast.LENGTH_LONG);
                                }
                            });
                        }
                        // Ratings below 5 continue straight to Functions.goGame(). The dialog
                        // itself is dismissed by the shared call after this branch.
                        timer_pause = false;
                        Functions.goGame();
                    }
                    // Every path through the "now" button ends here. The only path that leaves the
                    // game waiting is the store path, which waits for onResume.
                    rateDialog.dismiss();
                }
            });
        }

    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------

    // обработчик нажатия пальца
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // координаты нажатия на пиксель
        float canvas_touch_x = event.getX() - AppVar.correction_x;
        // Subtracts the difference between the display size and the canvas size that DrawView
        // measured, to bring the touch into canvas coordinates. For example, a 2340 px tall
        // display with a 2130 px canvas gives a correction_y of 210, so a touch at y 990 is judged
        // as y 780.
        float canvas_touch_y = event.getY() - AppVar.correction_y;
        float set_pixel_x = AppVar.set_pixel_x;
        float set_pixel_y = AppVar.set_pixel_y;

        // Logs the horizontal window a hit must fall in, which is symmetric around the touch.
        Functions.myLog("click " +
                "set_pixel_x:" + set_pixel_x +
                " canvas_touch_x:" + canvas_touch_x +
                " (" + (canvas_touch_x - AppVar.correction_touch_allowable_x) + "..." + (canvas_touch_x + AppVar.correction_touch_allowable_x) + " AppVar.correction_touch_allowable_x:" + AppVar.correction_touch_allowable_x + ")");
        // Logs the vertical window, whose 1.2 and 0.4 factors match the hit test below.
        Functions.myLog("click " +
                "set_pixel_y:" + set_pixel_y +
                " canvas_touch_y:" + canvas_touch_y +
                " (" + (canvas_touch_y - AppVar.correction_touch_allowable_y * 1.2) + "..." + (canvas_touch_y + AppVar.correction_touch_allowable_y * 0.4) + " AppVar.correction_touch_allowable_y:" + AppVar.correction_touch_allowable_y + ")");

        // Only the first finger-down of a gesture is judged. Moves and lifts fall through to
        // return true, so dragging cannot score or miss twice.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Calendar.DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday, and the +1 shifts this
            // to the 2..8 values kept in q_day_of_week.
            Calendar cal = Calendar.getInstance();
            // Sunday(1) Monday(2) Tuesday(3) Wednesday(4) Thursday(5) Friday(6) Saturday(7)
            int today_now = cal.get(Calendar.DAY_OF_WEEK) + 1;

            // The daily counter restarts at 0 (no tries used) whenever the stored day differs from
            // today. The day value is DAY_OF_WEEK + 1, so it ranges from 2 to 8.
            int q_day_of_week = Functions.tagLoadInt("q_day_of_week");
            // The stored day is compared with today before the limit is checked, so the first tap
            // on a new day already sees a zero count.
            if (today_now != q_day_of_week) {
                Functions.tagSaveInt("q_day_count", 0);
                Functions.tagSaveInt("q_day_of_week", today_now);
            }
            // дневной лимит попыток для ограниченной версии
            if (Functions.tagLoadInt("q_day_count") >= 5 && !Functions.tagLoadBool("is_unlimited_version")) {
                // When five or more misses are stored for today and is_unlimited_version is false,
                // the tap is not judged at all. The countdown is paused and
                // Functions.showUnlimitedDialog() is called.
                timer_pause = true;
                Functions.showUnlimitedDialog();
            } else {
                // An allowed tap clears the pause, which also resumes the countdown after the
                // limit dialog. The tap is then tested as a hit while at least one second remains,
                // and counts as a miss at 0 or below.
                timer_pause = false;

                // правильный тап
                if (AppVar.time_count >= 1) {
                    // A hit needs the point within ±correction_touch_allowable_x of the touch
                    // horizontally, but the vertical zone is lopsided. With an allowance of 76 and
                    // a touch at y 780, the point's y must be in [688.8, 810.4), so it may sit up
                    // to 91 px above the finger but only 30 px below it. A tap outside this zone
                    // while time remains, or any tap after the round was won, does nothing at all.
                    if (!is_win &&
                            set_pixel_x >= (canvas_touch_x - AppVar.correction_touch_allowable_x) &&
                            set_pixel_x < (canvas_touch_x + AppVar.correction_touch_allowable_x) &&
                            set_pixel_y >= (canvas_touch_y - AppVar.correction_touch_allowable_y * 1.2) &&
                            set_pixel_y < (canvas_touch_y + AppVar.correction_touch_allowable_y * 0.4)) {

                        // Set before the delayed work is scheduled, so a second quick tap during
                        // the 100 to 500 ms wait cannot add a second win.
                        is_win = true;
                        // нажатие при пройденной игре (делаем задержку во времени)
                        long delay = 100;
                        // A 100 ms delay lets this tap finish before the ring overlay is stacked
                        // onto layout_game.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DrawViewEnd view_game_end = new DrawViewEnd(AppVar.appActivity);
                                layout_game.addView(view_game_end);
                            }
                        }, delay);

                        // The win is raised in AppVar and saved at once, so it survives even if
                        // the activity closes before the next round starts.
                        AppVar.count_win++;
                        Functions.tagSaveInt("count_win", AppVar.count_win);

                        Functions.myLog("count_win:" + AppVar.count_win);
                        // Ends the tick loop, so the time-up overlays and the game-over toast do
                        // not follow a win.
                        thread.interrupt();

                        // The success toast appears only after the very first recorded win.
                        if (AppVar.count_win <= 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // для Android 5.0+
                                Functions.showToast(AppVar.appActivity, AppVar.appActivity.getString(R.string.text_hint_emoji_ok), Toast.LENGTH_SHORT);
                            }
                        }

                        // <<< диалог рейт
                        // показывать диалог с просьбой оценить наше приложение?
                        Boolean hide_rate_app = Functions.tagLoadBool("hide_rate_app");

                        Functions.myLog("hide_rate_app:" + hide_rate_app);
                        // hide_rate_app is unboxed here. When the stored flag is false and this
                        // win made the count exactly 9 or 19, the rating dialog opens after 500
                        // ms. Going from 8 to 9 wins, for example, opens it; going from 9 to 10
                        // does not.
                        if (hide_rate_app == false && (AppVar.count_win == 9 || AppVar.count_win == 19)) {
                            // A separate handler is created for the dialog post. Either way the
                            // next step comes 500 ms later, which leaves room for the 100 ms
                            // overlay to appear first.
                            Handler handler_r = new Handler();
                            handler_r.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRateDialog();
                                }
                            }, 500);
                        } else {
                            // Reuses the overlay handler to move on through Functions.goGame()
                            // after 500 ms.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Functions.goGame();
                                }
                            }, 500);
                        }
                        // >>> диалог рейт


                    }
                }
                // проигрыш
                else {
                    // Only taps after the countdown has reached zero count as misses. The day
                    // check above normally makes stored and current day equal, so the count simply
                    // goes up. A count that reaches 5 on this miss blocks every later tap today
                    // unless is_unlimited_version is true.
                    if (today_now != Functions.tagLoadInt("q_day_of_week")) {
                        Functions.tagSaveInt("q_day_count", 1);
                        Functions.tagSaveInt("q_day_of_week", today_now);
                    } else {
                        int q_day_count = Functions.tagLoadInt("q_day_count");
                        Functions.tagSaveInt("q_day_count", q_day_count + 1);
                    }
                    // A new retry dialog is shown for each miss. Further taps after time is up add
                    // one more miss and one more dialog each.
                    tryAgainDialog();
                }
            }
        }

        return true;
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------


    public static void tryAgainDialog() {

        // Static, so it works only through AppVar.appActivity. "Yes" calls Functions.goGame().
        // "No" calls Functions.gameConfigReset() and then Functions.goMain().
        Functions.myLog("tryAgain");
        // This runs right after a tap, and the guard skips the dialog if the activity is
        // finishing.
        if (AppVar.appActivity != null && !AppVar.appActivity.isFinishing()) {

            LayoutInflater inflater = AppVar.appActivity.getLayoutInflater();
            // Inflated without a parent. The builder's setView supplies the container, as in the
            // rating dialog.
            View dialog_layout = inflater.inflate(R.layout.dialog_try_again, null);

            // AppDialogStyle - его можно изменить в styles.xml
            final androidx.appcompat.app.AlertDialog tryagainDialog = new androidx.appcompat.app.AlertDialog.Builder(AppVar.appActivity, R.style.AppDialogStyle)
                    // привяжем кастомный лайоут
                    .setView(dialog_layout)
                    .setCancelable(false)
                    .show();

            // выход из диалога (вне диалога )
            tryagainDialog.setCanceledOnTouchOutside(true);

            // находим кнопки диалогового окна
            Button button_yes = dialog_layout.findViewById(R.id.button_dialog_try_yes);
            // Both buttons come from the inflated layout. Neither handler dismisses the dialog
            // itself; each relies on the navigation call that follows.
            Button button_no = dialog_layout.findViewById(R.id.button_dialog_try_no);

            // пользователь не может выйти из диалога кликнув во вне его
            tryagainDialog.setCanceledOnTouchOutside(false);

            // обработчики нажатия для кнопок
            button_yes.setOnClickListener(new View.OnClickListener() {
                // Moves on through Functions.goGame(). The miss has already been counted in
                // onTouchEvent.
                @Override
                public void onClick(View v) {
                    Functions.goGame();
                }
            });

            button_no.setOnClickListener(new View.OnClickListener() {
                // Calls Functions.gameConfigReset() first and only then Functions.goMain(), so the
                // reset happens before the main screen is shown.
                @Override
                public void onClick(View v) {
                    Functions.gameConfigReset();
                    Functions.goMain();
                }
            });
        }
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------

    // нажатие на кнопку анроид или стрелочку в toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow arrives as android.R.id.home. The thread is stopped first so no
        // tick posts to this activity after it leaves.
        if (item.getItemId() == android.R.id.home) {
            if (thread != null) {
                thread.interrupt();
            }
            Functions.goMain();
        }
        // Every menu item, including the home arrow, still goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and after every return to this activity, including the return from
        // the store.
        Functions.myLog("onResume() Main");

        Functions.myLog("go_rate:" + go_rate + " timer_pause:" + timer_pause);
        // перешли на маркет google play
        if (go_rate == true) {
            go_rate = false;
            timer_pause = false;
            // After returning from the store, the pause is cleared and the game moves on, just as
            // the other rating-dialog paths do directly.
            Functions.goGame();
        }

        // определяем свойства главной кнопки приложения (надпись, действие при нажатии)
        Functions.setLabelAppStatus();

    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------

    // нажатие кнопки назад (выход только в главное меню)
    @Override
    public void onBackPressed() {
        // Back always stops the countdown and goes to the main screen. The superclass is not
        // called, so the default back handling does not run.
        if (thread != null) {
            thread.interrupt();
        }
        Functions.goMain();
    }
    //----------------------------------------------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------------------------------------------

    class DrawView extends View {

        /**
         * A new Paint is created on every draw and assigned here, so the field keeps only the most
         * recent one.
         */
        private Paint mPaint;

        public DrawView(Context context) {
            super(context);
        }

        /**
         * On the first draw this picks the dot size and time limit for the level, measures the
         * canvas, sets the touch tolerance and chooses a position. Every draw then paints the
         * background and the dot.
         */
        @Override
        protected void onDraw(Canvas canvas) {

            // 1 раз рисуем игровые точки
            if (is_draw_pixel != true) {

                // устанавливаем размер пикселя и время
                int pixel_size = 1;

                // The branches are tested in order and the first match wins. With count_win 12,
                // for example, the tests for 1, 5 and 10 fail and the test for 15 matches, so the
                // dot is 8 px and the round lasts 10 seconds.
                if (AppVar.count_win <= 1) {
                    pixel_size = 25;
                    AppVar.time_count = 15;
                } else if (AppVar.count_win <= 5) {
                    pixel_size = 20;
                    AppVar.time_count = 15;
                } else if (AppVar.count_win <= 5) {
                    pixel_size = 10;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 10) {
                    pixel_size = 10;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 15) {
                    pixel_size = 8;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 20) {
                    pixel_size = 6;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 30) {
                    pixel_size = 4;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 40) {
                    pixel_size = 4;
                    AppVar.time_count = 10;
                } else if (AppVar.count_win <= 50) {
                    pixel_size = 3;
                    AppVar.time_count = 20;
                } else if (AppVar.count_win <= 70) {
                    pixel_size = 2;
                    AppVar.time_count = 20;
                } else if (AppVar.count_win <= 90) {
                    pixel_size = 2;
                    AppVar.time_count = 15;
                } else if (AppVar.count_win <= 99) {
                    pixel_size = 2;
                    AppVar.time_count = 10;
                } else {
                    pixel_size = 2;
                    AppVar.time_count = 10;
                }
                // The dot size is stored for DrawViewEnd, which redraws the dot at its centre.
                AppVar.pixel_size = pixel_size;

                // размер полотна
                float canvas_x_max = canvas.getWidth();
                float canvas_y_max = canvas.getHeight();

                // The display size in pixels comes from the activity's resources. Subtracting the
                // canvas size gives the offset used in onTouchEvent.
                DisplayMetrics display = AppVar.appActivity.getResources().getDisplayMetrics();
                int screen_x_max = display.widthPixels;
                int screen_y_max = display.heightPixels;

                // For example, 1080 x 2340 display metrics with a 1080 x 2130 canvas give a
                // correction of 0 for x and 210 for y.
                int correction_x = (screen_x_max - (int) canvas_x_max);
                int correction_y = (screen_y_max - (int) canvas_y_max);

                AppVar.correction_x = correction_x;
                AppVar.correction_y = correction_y;

                // The tolerance scales with screen size: 6.5 percent of the width and 4 percent of
                // the height. A 1080 x 2340 screen gives 70.2 and 93.6, which truncate to 70 and
                // 93.
                double calc_cor_x = screen_x_max * 0.065;
                double calc_cor_y = screen_y_max * 0.04;

                int cor_w = (int) calc_cor_x;
                int cor_h = (int) calc_cor_y;

                Functions.myLog("cor_w:" + cor_w + " cor_h:" + cor_h);

                // вычисляем зону тача для пикселя (крайний больший - чтобы побеждали все слабые девайсы)
                if (cor_w >= AppVar.correction_touch_allowable_x) {
                    AppVar.correction_touch_allowable_x = cor_w;
                }
                if (cor_h >= AppVar.correction_touch_allowable_y) {
                    AppVar.correction_touch_allowable_y = cor_h;
                }

                // отступы от края
                int x_min = 20;
                int y_min = 20;

                float canvas_x_max_red = (canvas_x_max - x_min);
                float canvas_y_max_red = (canvas_y_max - y_min);
                float canvas_x_min_red = x_min;
                float canvas_y_min_red = y_min;

                // рандомно определяем место для точки
                Random random_x = new Random();
                // nextFloat returns a value from 0 up to, but not including, 1. On a 1080 px wide
                // canvas, x therefore falls between 20 and just under 1060.
                float result_x = canvas_x_min_red + (canvas_x_max_red - canvas_x_min_red) * random_x.nextFloat();
                Random random_y = new Random();
                // y is drawn from its own Random with the same margin rule. On a 2130 px tall
                // canvas it falls between 20 and just under 2110.
                float result_y = canvas_y_min_red + (canvas_y_max_red - canvas_y_min_red) * random_y.nextFloat();

                // The position and size are published in AppVar. Both onTouchEvent and DrawViewEnd
                // read them, so they must be set before the first tap is judged.
                AppVar.set_pixel_size = pixel_size;
                AppVar.set_pixel_x = result_x;
                AppVar.set_pixel_y = result_y;
            }

            // фоновый цвет игрового поля
            canvas.drawColor(AppVar.color_bg);
            // цвет игровой точка
            mPaint = new Paint();
            mPaint.setColor(AppVar.color_pixel);
            mPaint.setStrokeWidth(AppVar.set_pixel_size);

            // игровая точка
            canvas.drawPoint(AppVar.set_pixel_x, AppVar.set_pixel_y, mPaint);

            Functions.myLog("is_draw_pixel: " + is_draw_pixel + "AppVar.set_pixel_x:" + AppVar.set_pixel_x + " AppVar.set_pixel_y:" + AppVar.set_pixel_y + " pixel_size:" + AppVar.set_pixel_size);

            // Setup is marked done only after the first draw has finished, so later redraws skip
            // straight to painting the same dot.
            if (!is_draw_pixel) {
                is_draw_pixel = true;
            }
        }
    }

    /**
     * An overlay added on top of the game view that circles the dot. It paints a 30 px disc,
     * covers its middle with a 20 px disc in the background colour, leaving a 10 px ring, and then
     * repaints the dot in the centre.
     */
    class DrawViewEnd extends View {

        /**
         * A new Paint is created on each draw and reused for the three shapes that follow.
         */
        private Paint mPaint;

        public DrawViewEnd(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // On its first draw each overlay takes the current blink_pixel and flips it. If
            // blink_pixel is true, the ring uses the dot colour and the flag becomes false; the
            // next overlay then draws a white ring.
            int pixel_color = AppVar.color_pixel;
            if (blink_pixel == true) {
                blink_pixel = false;
            } else {
                blink_pixel = true;
                pixel_color = Color.WHITE;
            }

            // The outer disc is centred on the stored dot position, so the ring lines up with the
            // dot that DrawView placed.
            mPaint = new Paint();
            mPaint.setColor(pixel_color);
            canvas.drawCircle(
                    AppVar.set_pixel_x,           // x center (float
                    AppVar.set_pixel_y,           // y center
                    30,              // radius
                    mPaint              // paint
            );

            // Drawing the inner disc in the background colour hollows out the outer disc and also
            // covers the dot underneath.
            mPaint.setColor(AppVar.color_bg);
            canvas.drawCircle(
                    AppVar.set_pixel_x,           // x center (float
                    AppVar.set_pixel_y,           // y center
                    20,              // radius
                    mPaint              // paint
            );

            // The dot is repainted last, in its own colour and level size, so it stays visible in
            // the middle of the ring.
            mPaint.setStrokeWidth(AppVar.pixel_size);
            mPaint.setColor(AppVar.color_pixel);
            canvas.drawPoint(AppVar.set_pixel_x, AppVar.set_pixel_y, mPaint);
        }
    }

}
