/*
 * Provides static helpers that work through the shared state in AppVar: screen navigation,
 * preference reads and writes, the version label, the unlock dialog, styled toasts, a network
 * check and debug logging. The tag* helpers need AppVar.myPref and myPrefSave to be assigned
 * first. Their loads return defaults and their saves log when an exception occurs. Each navigation
 * helper finishes the current AppVar.appActivity and starts the target with task-clearing flags,
 * so the new screen becomes the only one in the task.
 */
package com.meltemex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Date;

public class Functions {
    public static void goGame(){
        myLog("goGame");
        // Clears the timer and the pixel position before entering the game screen.
        gameConfigReset();
        Intent intent = new Intent(AppVar.appActivity, GameActivity.class);
        AppVar.appActivity.finish();
        // NEW_TASK together with CLEAR_TASK wipes the task, leaving the game activity as its sole
        // entry.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppVar.appActivity.startActivity(intent);
        AppVar.appActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
    /**
     * Converts milliseconds to whole seconds as an int. For example, 1,700,000,000,000 ms becomes
     * 1,700,000,000. A value above Integer.MAX_VALUE wraps negative in the cast, and that result
     * is clamped to 0.
     */
    public static int getTimestamp()  {
        Date myDate = new Date();
        int myTimestamp = ((int)(myDate.getTime() / 1000));
        if(myTimestamp<0) myTimestamp = 0;
        return myTimestamp;
    }
    public static void goMain(){
        myLog("goMain");
        Intent intent = new Intent(AppVar.appActivity, MainActivity.class);
        AppVar.appActivity.finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppVar.appActivity.startActivity(intent);
        AppVar.appActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }
    public static void goWin(){
        myLog("goWin");
        Intent intent = new Intent(AppVar.appActivity, WinActivity.class);
        AppVar.appActivity.finish();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppVar.appActivity.startActivity(intent);
        AppVar.appActivity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    public static void gameConfigReset(){
        AppVar.time_count = 0;
        AppVar.set_pixel_x = 0;
        AppVar.set_pixel_y = 0;
    }

    public static void gameResultReset(){
        // Zeroes the four stored result counters; the in-memory AppVar counters are not touched.
        tagSaveInt("total_time",0);
        tagSaveInt("count_game",0);
        tagSaveInt("count_win",0);
        tagSaveInt("game_after_win",0);
    }

    public static void setLabelAppStatus(){
            // Runs after 1000 ms on the calling thread's looper and reads the flag at run time, so
            // a save made within that second still shows. It does nothing if the activity is gone
            // or finishing, or if no label was bound.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(AppVar.appActivity != null && !AppVar.appActivity.isFinishing()) {
                        if (AppVar.label_app_version != null) {
                            String status = "";
                            if(tagLoadBool("is_unlimited_version")){
                                status = " "+AppVar.appActivity.getString(R.string.text_unlimited_status);
                            }
                            // For example, version name 0.9 with an unlock gives the app name,
                            // then " v.0.9", then a space and the unlimited status text.
                            AppVar.label_app_version.setText(AppVar.appActivity.getString(R.string.app_name) + " v." + AppVar.app_ver_name+status);
                        }
                    }
                }
            }, 1000);
    }

    public static void tagSave(String tag, String text){
        try {
            // An empty tag forces the stored text to be empty as well.
            if(tag.length()<=0) {
                text = "";
            }
            AppVar.myPrefSave.putString(tag, text);
            // commit writes synchronously on the calling thread.
            AppVar.myPrefSave.commit();
        }
        catch (Exception e) {
            myLog("Error tagSave()");
        }
    }
    public static String tagLoad(String tag){
        String text = "";
        try {
            text = AppVar.myPref.getString(tag, "");
        }
        catch (Exception e) { myLog("Error tagLoad()"); }
        return text;
    }
    public static void tagSaveInt(String tag, int i){
        int k;
        try
        {
            k = Integer.valueOf(i);
        }
        catch (Exception e)
        {
            myLog("Error tagSaveInt()");
            k = 0;
        }
        AppVar.myPrefSave.putInt(tag, k);
        AppVar.myPrefSave.commit();
    }
    public static int tagLoadInt(String tag){
        int k = 0;
        try
        {
            // Returns 0 for a missing key, which MelteMex uses to detect the first launch.
            k = AppVar.myPref.getInt (tag, 0);
        }
        catch (Exception e) { myLog("Error tagLoadInt()"); }
        return k;
    }

    public static void tagSaveBool(String tag, Boolean b){
        try {
            // A null value is ignored, leaving the stored value unchanged.
            if(b!=null) {
                AppVar.myPrefSave.putBoolean(tag, b);
                AppVar.myPrefSave.commit();
            }
        }
        catch (Exception e) { myLog("Error tagSaveBool()"); }
    }
    public static Boolean tagLoadBool(String tag){
        Boolean b = false;
        try {
            // A missing key or a failed read both give false, so callers cannot tell "never saved"
            // from "saved false".
            b = AppVar.myPref.getBoolean(tag, false);
        }
        catch (Exception e) { myLog("Error tagLoadBool()"); }
        return b;
    }

    /**
     * Shows the unlock dialog only while an activity is alive. Choosing buy needs network access
     * and a ready billing client; otherwise it shows a toast and keeps the dialog open.
     */
    public static void showUnlimitedDialog() {
        if(AppVar.appActivity != null && !AppVar.appActivity.isFinishing()){
            View v = AppVar.appActivity.getLayoutInflater().inflate(R.layout.dialog_unlimited, null);
            Button button_buy_unlimited_always = (Button) v.findViewById(R.id.button_buy_unlimited_always);
            Button button_buy_later = (Button) v.findViewById(R.id.button_buy_later);
            AlertDialog dialog  = new AlertDialog.Builder(AppVar.appActivity, R.style.AppDialogStyle).setView(v).setCancelable(false).show();
            dialog.setCanceledOnTouchOutside(true);
            button_buy_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Functions.myLog("showUnlimitedDialog() select:later");
                    dialog.dismiss();
                }
            });
            button_buy_unlimited_always.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Functions.myLog("showUnlimitedDialog() select: buy");
                    if(!Functions.isNetworkAvailable(AppVar.appActivity)){
                        Functions.showToast(AppVar.appActivity,AppVar.appActivity.getString(R.string.text_error_no_connect_internet),Toast.LENGTH_LONG);
                    }else{
                        if(AppVar.billingClient.isReady()){
                            // The dialog is dismissed before buy, so the purchase screen is not
                            // covered by it.
                            dialog.dismiss();
                            // Buys the product at skuList index 0, the same one AppBilling treats
                            // as the unlock.
                            AppBilling.buy(AppVar.skuList.get(0));
                        }else{
                            Functions.showToast(AppVar.appActivity,AppVar.appActivity.getString(R.string.text_error_no_billing),Toast.LENGTH_LONG);
                        }
                    }

                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Restyles the toast's default view, making the frame transparent and giving the message text
     * view a custom background, a colour and 16sp text.
     */
    public static void showToast(Context ctx, String text, int duration) {
        Toast mToast = Toast.makeText(ctx, text, duration);
        View mView = mToast.getView();
        mView.setBackgroundResource(android.R.drawable.toast_frame);
        mView.setBackgroundColor(Color.TRANSPARENT);
        TextView mText = mView.findViewById(android.R.id.message);
        mText.setBackgroundResource(R.drawable.custom_toast);
        mText.setTextColor(ContextCompat.getColor(ctx, R.color.gameWhite));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mToast.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        // Without a ConnectivityManager the result stays false.
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android M and later inspect the active network's transports; older versions use
                // the active NetworkInfo type.
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if(nc!=null){
                    // Only Wi-Fi, cellular and VPN count. Other transports return false, and a
                    // transport being present is not a check that the internet can actually be
                    // reached.
                    connected = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            } else {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    connected = (ni.getType() == ConnectivityManager.TYPE_WIFI
                            || ni.getType() == ConnectivityManager.TYPE_MOBILE
                            || ni.getType() == ConnectivityManager.TYPE_VPN);
                }
            }
        }
        return connected;
    }
    public static void myLog( String msg){
        // Logs only when BuildConfig.DEBUG is true, which it is not in the build config shown, so
        // these calls log nothing there.
        if(AppVar.isDebug) Log.d(AppVar.TAG, msg);
    }
}
