package com.solradex.metronome;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.os.Looper;

import com.solradex.metronome.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device parts the host gives the app in tests: a camera with a torch, loaded sound samples,
 * a media player, and time for the main looper to run what other threads post to it.
 */
public final class TestHost {
    private TestHost() {
    }

    public static void addCamera() {
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cameraManager).addCamera("0", characteristics);
    }

    /** The device's media player opens any file as a 100 ms clip. */
    public static void playAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The device finishes loading every sample the activity handed its SoundPool. */
    public static SoundPool loadSounds(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(activity);
        Field ids = MainActivity.class.getDeclaredField("soundIds");
        ids.setAccessible(true);
        for (Object resId : ((java.util.Map<?, ?>) ids.get(activity)).keySet()) {
            shadowOf(pool).notifyResourceLoaded((Integer) resId, true);
        }
        return pool;
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds; each round moves
     * the looper's clock on by 100 ms, so that delayed retries come due.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
