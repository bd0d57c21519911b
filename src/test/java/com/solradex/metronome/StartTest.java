package com.solradex.metronome;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts with these two answers; answer() replaces any earlier entry for the
        // same path.
        server = TestServer.start()
                .answer("/", 200, "10.1.2.3\n")
                .answer("/api/login", 200, "{\"success\":true,\"user\":{\"token\":\"tok\",\"id\":42,\"openId\":\"oid\",\"vip\":null}}");
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MetronomePrefs", 0);
    }

    /**
     * Agreeing stores privacy_agreed; once the asynchronous login has finished, the token and the
     * user id (saved as the string "42") are stored and MainActivity is started.
     */
    @Test
    public void firstRunAgreeReportsLogsInAndOpensMain() {
        TestHost.addCamera();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Peeks rather than pops, so the started intent is still there for the check below.
        TestHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs().getBoolean("privacy_agreed", false));
        assertEquals("tok", prefs().getString("auth_token", null));
        assertEquals("42", prefs().getString("user_id", null));
        // Request 0 is the IP lookup; request 1 carries its answer in the ip field.
        assertTrue(server.requests.get(1).contains("\"ip\":\"10.1.2.3\""));
        // The camera added at the start is in place when this MainActivity is set up.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    /**
     * Depth-first search for the first TextView whose text is Spanned, used to find the dialog's
     * message among its views; returns null if there is none.
     */
    private static TextView spannedText(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = spannedText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void privacyAndAgreementLinksOpenTheirPagesAndKeepTheSplash() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        TextView message = spannedText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // In the dialog, the first link opens the privacy policy and the second the agreement.
        links[0].onClick(message);
        // Pausing, as opening the linked page would, must not finish the splash; it is resumed
        // before the second link is tapped.
        controller.pause();
        assertFalse(splash.isFinishing());
        assertEquals("https://app.metronome.example/doc/privacy.html", shadowOf(splash).getNextStartedActivity().getStringExtra("extra_url"));
        controller.resume();
        links[1].onClick(message);
        assertEquals("https://app.metronome.example/doc/agreement.html", shadowOf(splash).getNextStartedActivity().getStringExtra("extra_url"));
    }

    @Test
    public void declineClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Declining leaves privacy_agreed unset or false.
        assertEquals(false, prefs().getBoolean("privacy_agreed", false));
    }

    @Test
    public void laterRunReportsAtOnceAndFallsThroughFailingIpServices() {
        // With privacy already agreed, no dialog is shown and the lookup starts at once.
        prefs().edit().putBoolean("privacy_agreed", true).commit();
        server.answer("/", 500, "").answer("/plain", 200, "10.9.9.9\n");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, ShadowDialog.getLatestDialog());
        TestHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(server.requests.get(2), server.requests.get(2).contains("\"ip\":\"10.9.9.9\""));
    }

    @Test
    public void loginRunsWithUnknownIpWhenAllIpServicesFailAndStillOpensMain() {
        prefs().edit().putBoolean("privacy_agreed", true).commit();
        // Every IP source fails (/plain has no answer here and gets 404) and login returns 500;
        // request 3 then carries the unknown-IP text, no token is saved, and MainActivity is still
        // started.
        server.answer("/", 500, "").answer("/api/login", 500, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHost.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(server.requests.get(3).contains("\"ip\":\"未知\""));
        assertEquals(null, prefs().getString("auth_token", null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
