/*
 * Robolectric tests of the custom tone manager screen, the bound metronome service and the beat
 * curve view. setUp makes the media player accept any file as a 100 ms clip and creates the
 * custom_tones folder that the manager lists, so files written there before the activity is built
 * appear as rows. The manager test goes through permission denial, rejected and accepted imports,
 * preview and delete. The service test counts created media players to see ticks start and stop,
 * and the view test feeds it raw touch events.
 */
package com.solradex.metronome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.activity.CustomToneManagerActivity;
import com.solradex.metronome.service.MetronomeService;
import com.solradex.metronome.view.BeatCurveView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToneManagerServiceViewsTest {
    private File tones;

    @Before
    public void setUp() throws Exception {
        TestHost.playAnyMedia();
        tones = new File(RuntimeEnvironment.getApplication().getFilesDir(), "custom_tones");
        tones.mkdirs();
    }

    /**
     * Writes a file of the given number of zero bytes and returns it.
     */
    private static File write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * Reads a TextView from the row at position; the row must already be laid out, otherwise
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void managerListsImportsPreviewsAndDeletesCustomTones() throws Exception {
        // 1536 bytes shows as 1.5KB (1536 / 1024), and the name part between the prefix and the
        // trailing hex segment shows with its underscore turned into a space.
        write(new File(tones, "custom_tone_beep_wav_1a2b3c4d.wav"), 1536);
        CustomToneManagerActivity manager = Robolectric.buildActivity(CustomToneManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_custom_tones);
        assertEquals("自定义 - beep wav", row(list, 0, R.id.tv_tone_name));
        assertEquals("文件名：custom_tone_beep_wav_1a2b3c4d.wav | 大小：1.5KB", row(list, 0, R.id.tv_tone_info));

        manager.findViewById(R.id.btn_add).performClick();
        // Answers the permission request with a denial, which shows the permission toast.
        manager.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("需要访问音频文件的权限才能添加自定义音效", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        manager.findViewById(R.id.btn_add).performClick();
        // Each receiveResult below answers this same picker intent.
        Intent picker = shadowOf(manager).getNextStartedActivityForResult().intent;
        // A 60 KB file of zeros is refused both by file URI and through a provider that reports
        // neither a length nor any available bytes; the folder still holds only the first tone.
        File big = write(new File(manager.getCacheDir(), "big.wav"), 60 * 1024);
        shadowOf(manager).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不支持的音频文件"));
        shadowOf(manager).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TestHost.streamFromProvider(big)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不支持的音频文件"));
        assertEquals(1, tones.list().length);
        // 3000 zero bytes named .ogg are accepted and copied in, which makes two files and two
        // rows.
        File tick = write(new File(manager.getCacheDir(), "tick.ogg"), 3000);
        shadowOf(manager).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(tick)));
        assertEquals("自定义音效添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, tones.list().length);
        assertEquals(2, list.getAdapter().getItemCount());

        // Runs pending main-thread work, so the list is laid out before a row's button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_play).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(manager.previewPlayer).getState());

        // The deleted file's name is taken from row 0's info text: the regex keeps whatever lies
        // between the file-name label and " | ".
        String deleted = row(list, 0, R.id.tv_tone_info).replaceAll("文件名：(.*) \\| .*", "$1");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        assertEquals("自定义音效删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(tones, deleted).exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void boundServicePlaysTicksInTheForegroundAndStopsAfterItsSleepMinutes() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects a shadow for every MediaPlayer the service creates, so ticks can be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<MetronomeService> controller = Robolectric.buildService(MetronomeService.class).create();
        MetronomeService service = ((MetronomeService.MetronomeBinder) controller.get().onBind(new Intent())).getService();
        service.setBpm(120);
        service.setBeatsPerMeasure(3);
        service.setTones("classic_a", "classic_b", "classic_c");
        service.setSleepTimer(1);
        // Starting puts the service in the foreground with a notification.
        service.startMetronome(0);
        assertTrue(service.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // After 1000 ms of looper time at 120 bpm, three players exist and the beat counter reads
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3, players.size());
        assertEquals(0, service.getCurrentBeat());
        // 61 s in total passes the one-minute sleep timer, so playback stops and the foreground
        // ends; two more seconds create no new players.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        int ticks = players.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ticks, players.size());
    }

    @Test
    public void beatCurveViewCyclesATappedBeatAndTellsItsListener() {
        BeatCurveView view = new BeatCurveView(RuntimeEnvironment.getApplication());
        // Three points with types 0, 2 and 3, laid out in a 400 by 300 view.
        view.setBeatTypes(Arrays.asList(0, 2, 3));
        view.layout(0, 0, 400, 300);
        List<String> changes = new ArrayList<>();
        // Each change reaches the listener as "position:type".
        view.setOnBeatTypeChangeListener((position, type) -> changes.add(position + ":" + type));
        long t = SystemClock.uptimeMillis();
        // Points stand at x = 100, 200, 300; strong at y = 50, weak at 110, mute at 150.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0)));
        // A tap on point 0 changes its type from 0 to 1 and a tap on point 2 changes it from 3 to
        // 0, while a tap away from every point returns false and changes nothing.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 150, 0)));
        assertFalse(view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 250, 0)));
        assertEquals(Arrays.asList("0:1", "2:0"), changes);
        assertEquals(Arrays.asList(1, 2, 0), view.getBeatTypes());
    }
}
