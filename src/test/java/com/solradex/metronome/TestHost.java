package com.solradex.metronome;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.solradex.metronome.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device parts the host gives the app in tests: a camera with a torch, loaded sound samples,
 * a media player, another app's streaming document provider, and time for the main looper to run
 * what other threads post to it.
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

    /**
     * Another app's document provider that streams a file through a pipe: it tells the file's
     * name, but neither its length nor how much a read could take without blocking. Returns the
     * file's address.
     */
    public static Uri streamFromProvider(File file) throws Exception {
        StreamingProvider.file = file;
        Robolectric.setupContentProvider(StreamingProvider.class, "streams.example");
        Uri uri = Uri.parse("content://streams.example/" + file.getName());
        // A plain read through the resolver gets the bytes too, from a stream that reports none
        // available.
        byte[] bytes = Files.readAllBytes(file.toPath());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new FilterInputStream(new ByteArrayInputStream(bytes)) {
                    @Override
                    public int available() {
                        return 0;
                    }
                });
        return uri;
    }

    public static class StreamingProvider extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "audio/wav"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
                byte[] bytes = Files.readAllBytes(file.toPath());
                // Written before the reader starts: the bytes fit the pipe's buffer, and
                // Robolectric backs a pipe with a file, where a late writer reads as empty.
                try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1])) {
                    out.write(bytes);
                }
                return new AssetFileDescriptor(pipe[0], 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }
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
