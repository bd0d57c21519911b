package com.solradex.metronome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.ProVersionActivity;
import com.solradex.metronome.activity.SettingsActivity;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.service.MetronomeService;
import com.solradex.metronome.util.ConfigManager;
import com.solradex.metronome.view.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestHost.addCamera();
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void restart() {
        controller.pause().stop().destroy();
        start();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String bpm() {
        return ((TextView) main.findViewById(R.id.bpmText)).getText().toString();
    }

    private MetronomeConfig saved() {
        ConfigManager store = new ConfigManager(main);
        return store.loadConfigs().get(store.prefs.getInt("current_config", -1));
    }

    private View beat(int i) {
        return ((ViewGroup) main.findViewById(R.id.beatsContainer)).getChildAt(i);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playTicksEachBeatAndPauseStops() throws Exception {
        SoundPool pool = TestHost.loadSounds(main);
        click(R.id.playPauseLayout);
        assertTrue(main.isPlaying);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s808_a));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));
        assertNotNull(((ViewGroup) beat(0)).getChildAt(0).getAnimation());
        idle(500);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));

        click(R.id.playPauseLayout);
        assertFalse(main.isPlaying);
        shadowOf(pool).clearPlayed();
        idle(2000);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));
        assertEquals(View.GONE, main.findViewById(R.id.time_remain).getVisibility());
    }

    @Test
    public void withoutVipPlaybackEndsAfterTwoMinutesOnTheProPage() {
        click(R.id.playPauseLayout);
        assertEquals("00:02:00", ((TextView) main.findViewById(R.id.time_remain)).getText().toString());
        idle(1000);
        assertEquals("00:01:59", ((TextView) main.findViewById(R.id.time_remain)).getText().toString());
        idle(119_000);
        assertFalse(main.isPlaying);
        assertEquals(ProVersionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedVipPlaysUntilPaused() {
        main.getSharedPreferences("MetronomePrefs", 0).edit().putBoolean("vip", true).commit();
        restart();
        click(R.id.playPauseLayout);
        idle(180_000);
        assertTrue(main.isPlaying);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void plusAndMinusChangeAndSaveTheTempoWithinTwentyToFourHundred() {
        click(R.id.increaseBpmButton);
        assertEquals("121", bpm());
        assertEquals(121, saved().bpm);
        for (int i = 0; i < 300; i++) {
            main.findViewById(R.id.increaseBpmButton).performClick();
        }
        assertEquals("400", bpm());
        for (int i = 0; i < 400; i++) {
            main.findViewById(R.id.decreaseBpmButton).performClick();
        }
        assertEquals("20", bpm());
        assertEquals(20, saved().bpm);
    }

    @Test
    public void draggingTheDialSetsTheTempo() {
        CircularSeekBar dial = main.findViewById(R.id.circularSeekBar);
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Right of the centre is a quarter turn (115), below it half a turn (210).
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx * 1.9f, cy, 0));
        assertEquals("115", bpm());
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, cx, cy * 1.9f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, cx, cy * 1.9f, 0));
        assertEquals("210", bpm());
        assertEquals(210, saved().bpm);
    }

    @Test
    public void fourTapsHalfASecondApartGive120() throws Exception {
        for (int i = 0; i < 10; i++) {
            main.findViewById(R.id.decreaseBpmButton).performClick();
        }
        // Taps are timed by the wall clock, as on a phone.
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.tapTempoButton).performClick();
            if (i < 3) {
                Thread.sleep(497);
            }
        }
        int tapped = Integer.parseInt(bpm());
        assertTrue("bpm " + tapped, tapped >= 115 && tapped <= 120);
    }

    @Test
    public void tappingABeatCyclesItsTypeAndAMuteBeatNeitherSoundsFlashesNorVibrates() throws Exception {
        beat(1).performClick();
        beat(1).performClick();
        assertArrayEquals(new int[]{0, 3, 1, 1}, saved().beatTypes);
        click(R.id.flashlightButton);
        click(R.id.vibrationButton);
        SoundPool pool = TestHost.loadSounds(main);
        CameraManager camera = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        List<Boolean> torch = new ArrayList<>();
        camera.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, null);

        click(R.id.playPauseLayout);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s808_a));
        assertEquals(Arrays.asList(true, false), torch);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        idle(500);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.m_m));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));
        assertEquals(Arrays.asList(true, false), torch);
        assertFalse(shadowOf(vibrator).isVibrating());
        idle(500);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void onADeviceWithoutACameraTheScreenStartsAndPlaysWithTheTorchSwitchOn() {
        controller.pause().stop().destroy();
        shadowOf((CameraManager) main.getSystemService(Context.CAMERA_SERVICE)).removeCamera("0");
        start();
        click(R.id.flashlightButton);
        click(R.id.playPauseLayout);
        idle(1000);
        assertTrue(main.isPlaying);
    }

    @Test
    public void torchAndVibrationTogglesPersistAcrossARestart() {
        click(R.id.flashlightButton);
        assertEquals("闪光灯提示已开启", ShadowToast.getTextOfLatestToast());
        click(R.id.vibrationButton);
        assertEquals("振动提示已开启", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = main.getSharedPreferences("MetronomePrefs", 0);
        assertTrue(prefs.getBoolean("flashlight", false) && prefs.getBoolean("vibration", false));
        click(R.id.increaseBpmButton);
        beat(2).performClick();
        restart();
        assertTrue(main.findViewById(R.id.flashlightButton).isSelected());
        assertTrue(main.findViewById(R.id.vibrationButton).isSelected());
        assertEquals("121", bpm());
        assertArrayEquals(new int[]{0, 1, 2, 1}, saved().beatTypes);
        click(R.id.flashlightButton);
        assertFalse(main.findViewById(R.id.flashlightButton).isSelected());
        assertFalse(saved().flashlightEnabled);
    }

    @Test
    public void controlsHideAfterFiveSecondsOfPlayAndComeBackOnTheBpmText() {
        View controls = main.findViewById(R.id.controlSection);
        click(R.id.playPauseLayout);
        idle(4000);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(1500);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.funButtons).getVisibility());
        click(R.id.bpmText);
        idle(500);
        assertEquals(View.VISIBLE, controls.getVisibility());
        click(R.id.beatsSection);
        idle(500);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTopRowFitsA360dpScreenAndSettingsOpens() {
        TextView settings = main.findViewById(R.id.settingsButton);
        int[] at = new int[2];
        settings.getLocationOnScreen(at);
        assertTrue(at[0] >= 0 && at[0] + settings.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
        float word = settings.getPaint().measureText(settings.getText().toString());
        assertTrue(settings.getWidth() >= settings.getTotalPaddingLeft() + settings.getTotalPaddingRight() + word);
        click(R.id.settingsButton);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheBackgroundSwitchTheServicePlaysWhileTheScreenIsAway() throws Exception {
        SharedPreferences prefs = main.getSharedPreferences("MetronomePrefs", 0);
        prefs.edit().putBoolean("vip", true).commit();
        restart();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        MetronomeService service = Robolectric.buildService(MetronomeService.class).create().get();
        app.setComponentNameAndServiceForBindService(new ComponentName(main, MetronomeService.class), service.onBind(new Intent()));
        TestHost.playAnyMedia();
        List<ShadowMediaPlayer> serviceTicks = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> serviceTicks.add(shadow));
        click(R.id.increaseBpmButton);
        click(R.id.playPauseLayout);

        // Switch off: the screen keeps its own ticks and binds no service.
        controller.pause().stop();
        idle(0);
        assertTrue(main.isPlaying);
        assertTrue(app.getBoundServiceConnections().isEmpty());
        controller.restart().resume();

        prefs.edit().putBoolean("backgroundRunning", true).commit();
        SoundPool pool = TestHost.loadSounds(main);
        controller.pause().stop();
        idle(0);
        shadowOf(pool).clearPlayed();
        assertFalse(main.isPlaying);
        assertTrue(service.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(121, service.getCurrentBpm());
        idle(500);
        assertEquals(2, serviceTicks.size());
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_a) || shadowOf(pool).wasResourcePlayed(R.raw.s808_b));

        // Back on screen the service stops and the screen plays on from the beat the service
        // reached: the screen played beat 1, the service beats 2 and 3, the screen goes on at 4.
        controller.restart().resume();
        idle(0);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(1, app.getUnboundServiceConnections().size());
        assertTrue(main.isPlaying);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.s808_b));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_a));
    }
}
