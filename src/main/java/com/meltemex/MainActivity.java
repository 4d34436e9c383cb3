/*
 * Serves as the start screen: it claims the shared activity reference, binds preferences, loads
 * the win and game counts, shows the version label, and routes its buttons into the game.
 */
package com.meltemex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This must come before any Functions call in this screen, since they all act on
        // AppVar.appActivity.
        AppVar.appActivity = this;
        AppVar.myPref = PreferenceManager.getDefaultSharedPreferences(this);
        AppVar.myPrefSave = AppVar.myPref.edit();
        AppVar.count_win = Functions.tagLoadInt("count_win");
        AppVar.count_game = Functions.tagLoadInt("count_game");

        AppVar.label_app_version = findViewById(R.id.labelAppVersion);
        Functions.setLabelAppStatus();
    }
    public void goGameClick(View view){
        Functions.goGame();
    }
    /**
     * Clears the stored results before starting the game, so the counters restart from zero.
     */
    public void goStartOverClick(View view){
        Functions.gameResultReset();
        Functions.goGame();

    }
}
