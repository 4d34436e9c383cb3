/*
 * Runs the application startup: it fills the SKU list, builds and connects billing, initialises
 * EmojiCompat with a downloadable emoji font, stores the context and preference handles, and
 * records the first-launch time.
 */
package com.meltemex;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import androidx.core.provider.FontRequest;
import androidx.emoji.text.EmojiCompat;
import androidx.emoji.text.FontRequestEmojiCompatConfig;

import java.util.ArrayList;

public class MelteMex extends Application {

    private static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();

        // The list must be filled before build and start, because billing callbacks and the dialog
        // read index 0.
        AppVar.skuList = new ArrayList<>();
        AppVar.skuList.add("unlimited");
        AppBilling.build(this);
        AppBilling.start();

        // Requests the emoji font from the Google Play services font provider, with its
        // certificates checked against the bundled array.
        FontRequest fontRequest = new FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                "Noto Color Emoji Compat",
                R.array.com_google_android_gms_fonts_certs);

        EmojiCompat.Config config = new FontRequestEmojiCompatConfig(getApplicationContext(), fontRequest);
        // setReplaceAll makes EmojiCompat render every emoji with its own font; the callbacks only
        // log the outcome.
        config.setReplaceAll(true)
        .registerInitCallback(new EmojiCompat.InitCallback() {
            @Override
            public void onInitialized() {
                Functions.myLog("EmojiCompat initialized");
            }
            @Override
            public void onFailed(Throwable throwable) {
                Functions.myLog("EmojiCompat initialization failed: " + throwable);
            }
        });
        EmojiCompat.init(config);

        appContext = this;
        AppVar.appContext = this;
        AppVar.myPref = PreferenceManager.getDefaultSharedPreferences(this);
        AppVar.myPrefSave = AppVar.myPref.edit();

        Functions.myLog("Start -->");

        // A stored 0 means no timestamp was saved yet, so the current time is saved once and kept
        // on later launches.
        int installationTimestamp = Functions.tagLoadInt("installation_timestamp");
        if(installationTimestamp==0){
            installationTimestamp = Functions.getTimestamp();
            Functions.tagSaveInt("installation_timestamp",installationTimestamp);
        }


    }
    public static Context getAppContext() {
        return MelteMex.appContext;
    }




}
