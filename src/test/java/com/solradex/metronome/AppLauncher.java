package com.solradex.metronome;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, at the launcher activity, as tools/start.sh runs it
 * (not part of the test suite): agrees to the privacy dialog, waits for the report and login, then
 * opens the main screen and plays a bar.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        System.out.println("server setting: " + System.getProperty("metronome.server"));
        TestHost.addCamera();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("privacy dialog shown; agreeing");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("reported and logged in; user_id=" + splash.getSharedPreferences("MetronomePrefs", 0).getString("user_id", null)
                + "; opening " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("main screen: " + ((TextView) main.findViewById(R.id.bpmText)).getText() + " BPM, "
                + ((TextView) main.findViewById(R.id.timeSignatureText)).getText());
        main.findViewById(R.id.playPauseLayout).performClick();
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            System.out.println("beat " + (i + 1) + ", playing=" + main.isPlaying + ", time left " + ((TextView) main.findViewById(R.id.time_remain)).getText());
        }
        main.findViewById(R.id.playPauseLayout).performClick();
        System.out.println("paused; playing=" + main.isPlaying);
    }
}
