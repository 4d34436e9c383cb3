/*
 * Shows the win screen with the stored total play time and lets the player restart, keep playing
 * after the win, share the result, or return to the main screen. onCreate loads "total_time" into
 * a field that the share handler reuses later, and registers the activity as AppVar.appActivity,
 * through which the label and share strings are read.
 */
package com.meltemex;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji.widget.EmojiTextView;

public class WinActivity extends AppCompatActivity {

    Toolbar toolbar;

    public int total_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win);
        AppVar.appActivity = this;
        setTitle(null);
        toolbar = findViewById(R.id.toolbar_win);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //total time
        total_time = Functions.tagLoadInt("total_time");
        EmojiTextView label_total_time = findViewById(R.id.label_total_time);
        label_total_time.setText(AppVar.appActivity.getString(R.string.text_emoji_total_time) + " " + String.valueOf(total_time) + " s");

    }

    public void restartGameClick(View view) {
        //restart game
        Functions.gameResultReset();
        Functions.goGame();
    }

    public void aferWinGameClick(View view) {
        //after win game
        Functions.tagSaveInt("game_after_win", 1);
        Functions.goGame();
    }

    public void shareMyResultClick(View view) {
        //share my result
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, AppVar.appActivity.getString(R.string.app_name));
        // With total_time 42, the text is the result string, then " (42 s). ", then the download
        // string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, AppVar.appActivity.getString(R.string.text_my_result_100) + " (" + String.valueOf(total_time) + " s). " +AppVar.appActivity.getString(R.string.text_download_game));
        startActivity(Intent.createChooser(sharingIntent, AppVar.appActivity.getString(R.string.app_name)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Functions.goMain();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Default back handling is skipped, so leaving this screen goes only through goMain.
        Functions.goMain();
    }

}
