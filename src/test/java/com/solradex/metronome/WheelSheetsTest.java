package com.solradex.metronome;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.activity.ProVersionActivity;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.util.ConfigManager;
import com.solradex.metronome.view.IosStyleWheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.configsheet.SpeedTrainingSheet;
import app.configsheet.TimeSignatureDialog;
import app.configsheet.TimerDialogFragment;
import app.configsheet.ToneSelectionSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WheelSheetsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestHost.addCamera();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T open(int button, Class<T> type) {
        main.findViewById(button).performClick();
        idle(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Turns a wheel to a row as a user would, and lets it settle. */
    private static void pick(Fragment sheet, int wheel, int position) {
        ((IosStyleWheelPicker) sheet.requireView().findViewById(wheel)).scrollToPositionWithAnimation(position);
        idle(2000);
    }

    private MetronomeConfig saved() {
        ConfigManager store = new ConfigManager(main);
        return store.loadConfigs().get(store.prefs.getInt("current_config", 0));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void timeSignatureSheetSetsThreeEight() {
        TimeSignatureDialog sheet = open(R.id.timeSignatureText, TimeSignatureDialog.class);
        pick(sheet, R.id.beats_recycler, 2);
        pick(sheet, R.id.notes_recycler, 3);
        sheet.requireView().findViewById(R.id.confirmButton).performClick();
        idle(200);
        assertEquals("3/8", text(R.id.timeSignatureText));
        assertEquals(3, ((android.view.ViewGroup) main.findViewById(R.id.beatsContainer)).getChildCount());
        assertEquals("3/8", saved().timeSignature);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void toneSheetAppliesAndSavesTonesAndVocal() throws Exception {
        ToneSelectionSheet sheet = open(R.id.toneButton, ToneSelectionSheet.class);
        pick(sheet, R.id.strong_tone_recycler, 4);
        assertEquals("classic_a", saved().strongTone);
        RecyclerView vocals = sheet.requireView().findViewById(R.id.vocal_tone_recycler);
        vocals.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("m_c_0", saved().vocalTone);
        assertEquals("classic_a", saved().strongTone);
        assertEquals("s808_b", saved().mediumTone);

        // After a restart the first beat sounds the picked tone with the vocal count.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SoundPool pool = TestHost.loadSounds(main);
        main.findViewById(R.id.playPauseLayout).performClick();
        idle(0);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.classic_a));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.m_c_0_1));
    }

    private Uri audioFile(String name, int bytes) throws Exception {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return Uri.fromFile(file);
    }

    private Intent pickAudio(ToneSelectionSheet sheet) {
        sheet.requireView().findViewById(R.id.btn_diy_tone).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void diyImportsAShortAudioFileAsACustomToneAndRefusesALargeOne() throws Exception {
        TestHost.playAnyMedia();
        ToneSelectionSheet sheet = open(R.id.toneButton, ToneSelectionSheet.class);
        Intent picker = pickAudio(sheet);
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Uri big = audioFile("big.wav", 60 * 1024);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(big));
        idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不支持的音频文件"));
        shadowOf(main).receiveResult(pickAudio(sheet), Activity.RESULT_OK, new Intent().setData(TestHost.streamFromProvider(new File(big.getPath()))));
        idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不支持的音频文件"));

        shadowOf(main).receiveResult(pickAudio(sheet), Activity.RESULT_OK, new Intent().setData(audioFile("beep.wav", 2000)));
        idle(100);
        assertEquals("自定义音色添加成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(main.getFilesDir(), "custom_tones").list().length);
        assertEquals("自定义beep wav", sheet.strongTones.get(sheet.strongTones.size() - 1).label);
        assertEquals(38, sheet.muteTones.size());

        // Picked for the strong beat, the imported file sounds on the first beat, before and
        // after a restart.
        pick(sheet, R.id.strong_tone_recycler, 37);
        String path = sheet.strongTones.get(37).value;
        for (int run = 0; run < 2; run++) {
            SoundPool pool = TestHost.loadSounds(main);
            main.findViewById(R.id.playPauseLayout).performClick();
            idle(0);
            assertTrue(shadowOf(pool).wasPathPlayed(path));
            assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.s808_a));
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
    }

    @Test
    public void speedTrainingStepsTheTempoEachBarAndStopsAtTheEnd() {
        SpeedTrainingSheet sheet = open(R.id.speedTrainingButton, SpeedTrainingSheet.class);
        pick(sheet, R.id.endBpmPicker, 136 - 40);
        pick(sheet, R.id.waitRoundsPicker, 0);
        assertEquals("从120BPM开始，每1轮，增加 8BPM，直到136BPM时停止。",
                ((TextView) sheet.requireView().findViewById(R.id.paramsDescription)).getText().toString());
        sheet.requireView().findViewById(R.id.startButton).performClick();
        idle(0);
        assertTrue(main.isPlaying);
        assertEquals(136, main.getSharedPreferences("MetronomePrefs", 0).getInt("speedTrainingEndBpm", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.speed_training_progress_container).getVisibility());
        idle(1600);
        assertEquals("128", text(R.id.bpmText));
        idle(4 * 469);
        assertEquals("136", text(R.id.bpmText));
        idle(4 * 442);
        assertFalse(main.isPlaying);
        assertEquals(View.GONE, main.findViewById(R.id.speed_training_progress_container).getVisibility());
    }

    @Test
    public void withoutVipTheEndOfTrainingAlsoEndsTheTwoMinuteTimer() {
        main.findViewById(R.id.playPauseLayout).performClick();
        long played = SystemClock.uptimeMillis();
        SpeedTrainingSheet sheet = open(R.id.speedTrainingButton, SpeedTrainingSheet.class);
        pick(sheet, R.id.endBpmPicker, 128 - 40);
        pick(sheet, R.id.waitRoundsPicker, 0);
        sheet.requireView().findViewById(R.id.startButton).performClick();
        TestHost.idleUntil(() -> !main.isPlaying);
        assertEquals(View.GONE, main.findViewById(R.id.time_remain).getVisibility());

        // A new play gets two whole minutes: the first play's end passes and it plays on.
        main.findViewById(R.id.playPauseLayout).performClick();
        while (SystemClock.uptimeMillis() < played + 121_000) {
            idle(1000);
        }
        assertTrue(main.isPlaying);
    }

    @Test
    public void speedTrainingKeepsItsStepWhenTheEndTurnsTheDirection() {
        SpeedTrainingSheet sheet = open(R.id.speedTrainingButton, SpeedTrainingSheet.class);
        pick(sheet, R.id.endBpmPicker, 100 - 40);
        assertEquals(-8, sheet.incrementBpm);
        pick(sheet, R.id.endBpmPicker, 136 - 40);
        assertEquals(8, sheet.incrementBpm);
        assertEquals("从120BPM开始，每4轮，增加 8BPM，直到136BPM时停止。",
                ((TextView) sheet.requireView().findViewById(R.id.paramsDescription)).getText().toString());
    }

    @Test
    public void timerCountsDownOnScreenAndOnTheButtonThenStops() {
        TimerDialogFragment sheet = open(R.id.timerButton, TimerDialogFragment.class);
        pick(sheet, R.id.minutesPicker, 1);
        TextView button = sheet.requireView().findViewById(R.id.startButton);
        button.performClick();
        idle(0);
        assertTrue(main.isPlaying);
        assertEquals("00:01:00", text(R.id.time_remain));
        idle(1000);
        assertEquals("00:00:59", text(R.id.time_remain));
        assertEquals("关闭 (00:00:59)", button.getText().toString());
        idle(59_000);
        assertFalse(main.isPlaying);
        assertEquals(View.GONE, main.findViewById(R.id.time_remain).getVisibility());
        assertEquals(ProVersionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutVipTheTimerWheelsOfferTwoMinutesAtMostAndStopCancels() {
        TimerDialogFragment sheet = open(R.id.timerButton, TimerDialogFragment.class);
        IosStyleWheelPicker minutes = sheet.requireView().findViewById(R.id.minutesPicker);
        assertEquals(3, minutes.getAdapter().getItemCount());
        TextView button = sheet.requireView().findViewById(R.id.startButton);
        button.performClick();
        idle(0);
        assertEquals("00:02:00", text(R.id.time_remain));
        button.performClick();
        idle(0);
        assertFalse(main.isPlaying);
        assertEquals("开始", button.getText().toString());
    }
}
