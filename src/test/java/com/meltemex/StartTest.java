/*
 * Checks what the app does at launch and how emoji set-up behaves here. The first test reads the
 * billing client, the installation timestamp and the version label; the second waits for the
 * logged emoji failure, then checks that a round's emoji label still shows its text.
 */
package com.meltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startConnectsBillingSavesInstallationOnceAndShowsTheVersion() {
        MelteMex app = (MelteMex) RuntimeEnvironment.getApplication();
        // The client exists once the app is created and is ready after the main looper has run.
        assertNotNull(AppVar.billingClient);
        idle();
        assertTrue(AppVar.billingClient.isReady());

        int installed = Functions.tagLoadInt("installation_timestamp");
        assertTrue(installed > 0);
        Functions.tagSaveInt("installation_timestamp", installed - 100);
        app.onCreate();
        // Running onCreate again keeps the lowered timestamp, so a stored installation time is not
        // overwritten.
        assertEquals(installed - 100, Functions.tagLoadInt("installation_timestamp"));

        MainActivity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        TextView label = main.findViewById(R.id.labelAppVersion);
        idleFor(1000);
        // The launcher intent opens the main screen, whose label reads the app name and v.0.9 a
        // second later.
        assertEquals(main.getString(R.string.app_name) + " v.0.9", label.getText().toString());
    }

    /**
     * True where any log line under AppVar.TAG starts with the message.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppVar.TAG)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emojiInitReachesTheAppCallbackAndEmojiTextViewsShowTheirText() throws InterruptedException {
        // isDebug is on while waiting for the log line and reset in finally, so a failed wait
        // leaves it off for later tests.
        AppVar.isDebug = true;
        try {
            // no font provider answers here: the load fails on emoji2's loading thread
            for (int i = 0; i < 50 && !logged("EmojiCompat initialization failed"); i++) {
                Thread.sleep(100);
                idle();
            }
            assertTrue(logged("EmojiCompat initialization failed"));
        } finally {
            AppVar.isDebug = false;
        }
        // Despite the failed load, the level label shows its text.
        GameActivity game = open(GameActivity.class);
        assertEquals(game.getString(R.string.text_emoji_monocle) + " 0/100",
                ((TextView) game.findViewById(R.id.toolbar_level)).getText().toString());
    }
}
