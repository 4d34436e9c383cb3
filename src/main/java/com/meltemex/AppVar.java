/*
 * Holds the process-wide static state that the activities, Functions and AppBilling read and write
 * directly: the current activity, the preference handles, the billing client and SKU list, game
 * counters and touch and colour settings.
 */
package com.meltemex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.emoji.widget.EmojiTextView;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

public class AppVar {
    public static String app_ver = String.valueOf(BuildConfig.VERSION_CODE);
    public static String app_ver_name = BuildConfig.VERSION_NAME;
    public static boolean isDebug = BuildConfig.DEBUG;

    /**
     * Set by MainActivity.onCreate. Navigation, the dialog, the toasts and the billing messages
     * all dereference it.
     */
    public static Activity appActivity=null;
    public static Context appContext = null;

    /**
     * Assigned in MelteMex.onCreate and again in MainActivity. Every tag* helper in Functions
     * needs both handles.
     */
    public static SharedPreferences myPref;
    public static SharedPreferences.Editor myPrefSave;
    public static String TAG = "meltemex";
    public static int num_initialize = 0;
    public static int limit_game = 100;

    public static int game_after_win = 0;
    public static int count_win = 0;
    public static int count_game = 0;
    public static float set_pixel_size = 0;

    public static float set_pixel_x = 0;
    public static float set_pixel_y = 0;
    public static int time_count = 0;

    public static float correction_x = 0;
    public static float correction_y = 0;


    public static float correction_touch_allowable_x = 35;
    public static float correction_touch_allowable_y = 35;

    public static int color_bg = Color.WHITE;
    public static int color_pixel = Color.BLACK;
    public static int color_menu = Color.BLACK;

    public static int pixel_size = 1;

    public static EmojiTextView label_app_version;

    public static BillingClient billingClient;
    /**
     * Filled in MelteMex.onCreate; index 0 is the product that unlocks the app.
     */
    public static List<String> skuList = new ArrayList<>();

    /**
     * Seconds from Functions.getTimestamp when billing setup finishes, or 0 after a disconnect.
     */
    public static int billingLastStart = 0;
    public static String price_always = "";



}
