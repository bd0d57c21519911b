/*
 * Runs the metronome screen. Playback posts a MainTickRunnable on a Handler, and playTick plays
 * the current beat through SoundPool, choosing the sample from the beat's type in
 * BeatViewController and the tone fields; triggerFlashlight and triggerVibration add the torch and
 * the vibrator. The live settings (BPM, time signature, tones, flash, vibration, beat types) sit
 * in fields: applyConfig fills them from the selected MetronomeConfig, and saveCurrentConfig
 * writes them back to the config list. onCreate must prepare preferences, SoundPool and views
 * before loadConfigs applies a config. Without VIP, playback runs under a two-minute sleep timer;
 * with VIP and background running enabled, onStop hands playback to MetronomeService and onResume
 * takes it back.
 */
package com.solradex.metronome.activity;

import android.animation.LayoutTransition;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.solradex.metronome.R;
import com.solradex.metronome.model.MetronomeConfig;
import com.solradex.metronome.service.GiteeIssueManager;
import com.solradex.metronome.service.MetronomeService;
import com.solradex.metronome.service.UpdateService;
import com.solradex.metronome.util.ClickListenerWrapper;
import com.solradex.metronome.util.ConfigManager;
import com.solradex.metronome.view.BeatViewController;
import com.solradex.metronome.view.CircularSeekBar;

import app.configsheet.ConfigEditDialog;
import app.configsheet.ConfigSelectionSheet;
import app.configsheet.TimeSignatureDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Most fields are package-private or public so that the listener, runnable and holder classes
 * built with this activity can read and change the live state directly.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Created in initializeViews and rebuilt by applyConfig; it holds the type of each beat (0
     * strong, 1 medium, 2 weak, 3 mute), which decides both the sample and whether flash or
     * vibration fire.
     */
    public BeatViewController beatViewController;
    /**
     * Starts as the three s808 samples preloaded by initializeSoundPool; updateToneResources
     * replaces it with four entries in the order strong, medium, weak, mute.
     */
    private int TONE_RESOURCES[] = { R.raw.s808_a, R.raw.s808_b, R.raw.s808_c };
    TextView bpmText, timeRemainText;
    CircularSeekBar circularSeekBar;
    ConstraintLayout controlSection;

    /**
     * Runs on the main looper and is created lazily in initInactivityTimer, so it stays null until
     * the first startMetronome.
     */
    private Handler inactivityHandler;
    private Runnable inactivityRunnable;
    /**
     * Milliseconds without user interaction, while playing, before the inactivity runnable fires.
     */
    private static final long INACTIVITY_TIMEOUT = 5000;
    private CameraManager cameraManager;
    private String cameraId;
    private Vibrator vibrator;
    boolean isVip;

    String strongTone = "s808_a";  // 强拍音色
    String mediumTone = "s808_c";  // 次强拍音色
    String weakTone = "s808_b";    // 弱拍音色
    String muteTone = "s808_c";    // 静音音色

    String vocalTone = "w_c_0_1";  // 默认人声音色
    /**
     * Set together with the remaining seconds by startSleepTimer; the total is only used to
     * schedule the stop task, while the remaining count feeds the display and the hand-off to
     * MetronomeService.
     */
    private long sleepTimerTotalSeconds = 0;
    long sleepTimerRemainingSeconds = 0;
    boolean isSleepTimerRunning = false;

    Handler sleepTimerHandler;
    private Runnable sleepTimerRunnable;
    private Runnable sleepTimerUpdateRunnable;
    private PowerManager powerManager;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    ConstraintLayout mainLayout;
    public TextView timeSignatureText;
    private LinearLayout playPauseLayout;
    private ImageButton increaseBpmButton;
    private ImageButton decreaseBpmButton;
    private MaterialButton tapTempoButton;
    private ImageButton vibrationButton;
   private ImageView playPauseButton; // 播放暂停按钮
    private ImageButton timerButton;
    private ConstraintLayout funButtons;
    private ImageButton speedTrainingButton;
    private ImageButton flashlightButton; // 闪光灯按钮
    public   boolean isPlaying = false;
    private PowerManager.WakeLock wakeLock;
    private SoundPool soundPool;  // SoundPool用于流畅播放
    private HashMap<Integer, Integer> soundIds;  // 音色资源ID到SoundPool声音ID的映射
    private final HashMap<String, Integer> fileSoundIds = new HashMap<>();  // 自定义音色文件路径到SoundPool声音ID的映射
    private TextView progressTitle;
    private ConstraintLayout speedTrainingProgressContainer;
    private ImageButton closeSpeedTrainingProgress;
    // 节拍器相关变量
    private boolean isCloseTrainingTip=false;
    /**
     * Cleared when the speed-training tip is closed, which makes resetInactivityTimer cancel the
     * countdown; togglePlayback sets it back to true.
     */
    boolean canInactivity =true;
    int  currentBpm = 120;
    public   String  currentTimeSignature = "4/4";
    public int beatsPerMeasure = 4;
    int currentBeat = 0;

    Handler handler;
    private  Runnable tickRunnable;
    /**
     * Newest tap first. Only four timestamps are kept, so tap tempo averages the last three
     * intervals.
     */
    private long[] tapTimes = new long[4];
    private int tapCount = 0;
    private boolean isFlashlightEnabled = false;
    private boolean isVibrationEnabled = false;
    private int controlSectionHeight = 0; // 记录控制部分原本高度
    // 后台播放时绑定的服务
    private ServiceConnection serviceConnection;
    /**
     * Non-null only between onServiceConnected and onResume (or a disconnect); serviceConnection
     * marks that a hand-off was started even before the binding completes.
     */
    private MetronomeService metronomeService;



    // 数据持久化
   SharedPreferences sharedPreferences;
   public ConfigManager configManager;
   public List<MetronomeConfig> configs;


    /**
     * Index into configs; loadConfigs clamps it to a valid position and applyConfig persists it
     * through ConfigManager.
     */
    public int currentConfigIndex = 0;


    // 速度训练相关
     boolean isSpeedTrainingActive = false;
    /**
     * Defaults only; startSpeedTraining overwrites all four values before training begins.
     */
    private int speedTrainingEndBpm = 160;
    private int speedTrainingIncrementBpm = 8;
    private int speedTrainingWaitRounds = 4;
    private int speedTrainingCurrentRound = 0;


    private static final String TAG = "MainActivity";

    // 标志变量，用于处理配置切换时的延迟应用
    private boolean bpmChanged = false;
    private boolean beatsPerMeasureChanged = false;
    private boolean toneChanged = false;

    // 标志变量，用于标记是否在初始化过程中
    boolean isInitializing = true;

    // 标志变量，用于标记SoundPool是否已准备好
    boolean isSoundPoolReady = false;

    // 应用指定索引的配置
    public final void applyConfig(int index) {
        // An index outside the list is ignored without any change. Setting currentConfigIndex
        // first matters because saveCurrentConfig, called at the end, writes the live fields back
        // to the entry at that index.
        if (index >= 0 && index < configs.size()) {
            MetronomeConfig config = configs.get(index);

            // 更新当前配置索引
            currentConfigIndex = index;
            configManager.saveCurrentConfig(index);

            // 更新配置值
            isFlashlightEnabled = config.flashlightEnabled;
            isVibrationEnabled = config.vibrationEnabled;
            currentTimeSignature = config.timeSignature;
            beatsPerMeasure = config.beatsPerMeasure;

            // 处理音色配置，确保向后兼容
            if (config.strongTone != null) {
                // Configs without per-beat tones fall back to the single tone name plus a suffix;
                // with tone "s808" this gives s808_a, s808_b and s808_c for strong, medium and
                // weak.
                strongTone = config.strongTone;
            } else if (config.tone != null) {
                // 为旧配置兼容性设置默认值
                strongTone = config.tone + "_a";
            } else {
                strongTone = "s808_a";
            }

            if (config.mediumTone != null) {
                mediumTone = config.mediumTone;
            } else if (config.tone != null) {
                // 为旧配置兼容性设置默认值
                mediumTone = config.tone + "_b";
            } else {
                mediumTone = "s808_b";
            }

            if (config.weakTone != null) {
                weakTone = config.weakTone;
            } else if (config.tone != null) {
                // 为旧配置兼容性设置默认值
                weakTone = config.tone + "_c";
            } else {
                weakTone = "s808_c";
            }

            if (config.muteTone != null) {
                muteTone = config.muteTone;
            } else {
                // 为新配置添加静音音色
                muteTone = "m_m";
            }

            // 处理人声音色配置
            if (config.vocalTone != null) {
                vocalTone = config.vocalTone;
            } else {
                // 为旧配置兼容性设置默认值
                vocalTone = "vocal_0";
            }
            // 更新UI
            currentBpm = config.bpm;
            if (bpmText != null) bpmText.setText(String.valueOf(currentBpm));
            if (circularSeekBar != null)
                circularSeekBar.setProgress(currentBpm);
            if (timeSignatureText != null) timeSignatureText.setText(currentTimeSignature);

            // 更新闪光灯按钮状态
            updateFlashlightButtonState();

            // 更新震动按钮状态
            updateVibrationButtonState();

            // 更新节拍设置
            if (beatViewController != null) {
                // Rebuilding the beat views resets their types, so stored types are applied
                // afterwards, and only when the array length equals beatsPerMeasure; a 4-entry
                // array on a 3/4 config is skipped and the fresh defaults stay.
                beatViewController.initializeBeatViews(beatsPerMeasure);
                // 设置节拍类型
                int[] beatTypes = config.beatTypes;
                if (beatTypes != null && beatTypes.length == beatsPerMeasure) {
                    for (int i = 0; i < beatsPerMeasure; i++) {
                        beatViewController.setBeatType(i, beatTypes[i]);
                    }
                }
            }

            // 更新音色资源
            updateToneResources();

            // 保存到当前配置
            saveCurrentConfig();
        }
    }

    // 从拍号字符串中解析每小节拍数，解析失败时返回4
    public final int getBeatsFromSignature(String timeSignature) {
        // Takes the numerator: "7/8" gives 7. A null string, or a non-numeric part such as "x/4",
        // throws inside the try and yields 4.
        try {
            return Integer.parseInt(timeSignature.split("/")[0]);
        } catch (Exception e) {
            return 4;
        }
    }

    // 根据节拍类型获取音色名称（0强拍、1次强拍、2弱拍、3静音）
    private String getToneForBeatType(int type) {
        // Any type outside 0 to 3 plays the strong tone.
        switch (type) {
            case 0:
                return strongTone;
            case 1:
                return mediumTone;
            case 2:
                return weakTone;
            case 3:
                return muteTone;
            default:
                return strongTone;
        }
    }

    // 根据音色名称获取资源ID
    private int getResourceIdForTone(String toneName) {
        // 检查是否是静音音色
        if ("m_m".equals(toneName)) {
            // The mute name is resolved directly to its raw resource without a lookup by name.
            return R.raw.m_m;
        }

        // 尝试获取原始资源ID
        int resourceId = getResources().getIdentifier(toneName, "raw", getPackageName());

        // 如果找不到资源，则尝试使用默认的s808音色
        if (resourceId == 0) {
            // 根据音符名称返回对应的默认资源
            if (toneName.endsWith("_a")) {
                return R.raw.s808_a;
            } else if (toneName.endsWith("_b")) {
                return R.raw.s808_b;
            } else if (toneName.endsWith("_c")) {
                return R.raw.s808_c;
            }
            // 默认返回强拍音色
            return R.raw.s808_a;
        }

        // A name that resolves directly is used as is; an unknown name falls back by its suffix,
        // so "foo_b" maps to s808_b, and a name with no known suffix maps to s808_a.
        return resourceId;
    }

    // 播放节拍音
    final void playTick() {
        // Sound failures are caught and logged so the beat view updates below still run for every
        // tick.
        try {
            Log.d(TAG, "playTick called for beat " + currentBeat);
            // 根据节拍类型选择音色
            if (beatViewController != null) {
                int beatType = beatViewController.getBeatType(currentBeat);
                String toneName = getToneForBeatType(beatType);
                int resourceId = getResourceIdForTone(toneName);

                Log.d(TAG, "Playing tick: beatType=" + beatType +
                      ", toneResource=" + resourceId + ", currentBeat=" + currentBeat);

                // 使用SoundPool播放音调
                if (isSoundPoolReady) {
                    // fileSoundIds maps a custom tone's file path, and soundIds a raw resource id,
                    // to a SoundPool sample id. A beat tone that was not preloaded is logged and
                    // stays silent; it is not loaded on demand the way vocals are.
                    Integer soundId = fileSoundIds.containsKey(toneName) ? fileSoundIds.get(toneName) : soundIds.get(resourceId);
                    if (soundId != null) {
                        // 播放声音
                        soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
                        Log.d(TAG, "Played sound with SoundPool for beat " + currentBeat);
                    } else {
                        Log.e(TAG, "Failed to play sound with SoundPool for resource: " + resourceId + " for beat " + currentBeat);
                    }
                } else {
                    Log.w(TAG, "SoundPool not ready, cannot play sound for beat " + currentBeat);
                }
            }

            // 播放人声节拍
            if (beatViewController != null && !"none".equals(vocalTone)) {
                // 根据当前节拍计算人声节拍索引 (1-4)
                int vocalBeatIndex = (currentBeat % 4) + 1;
                String vocalResourceName = vocalTone + "_" + vocalBeatIndex;
                int vocalResourceId = getResources().getIdentifier(vocalResourceName, "raw", getPackageName());

                // 对于新资源格式 w_c_0_{i}, m_c_0_{i} 和 m_c_1_{i}
                if (vocalResourceId == 0) {
                    if ("w_c_0".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("w_c_0_" + vocalBeatIndex, "raw", getPackageName());
                    } else if ("m_c_0".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("m_c_0_" + vocalBeatIndex, "raw", getPackageName());
                    } else if ("m_c_1".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("m_c_1_" + vocalBeatIndex, "raw", getPackageName());
                    }
                }

                if (vocalResourceId != 0 && isSoundPoolReady) {
                    // 使用SoundPool播放人声节拍
                    Integer soundId = soundIds.get(vocalResourceId);
                    if (soundId != null) {
                        // 播放声音
                        soundPool.play(soundId, 1, 1, 2, 0, 1.0f);
                        Log.d(TAG, "Played vocal sound with SoundPool: " + vocalResourceName);
                    } else {
                        // 如果SoundPool中没有找到声音资源，可能需要动态加载
                        Log.e(TAG, "Failed to play vocal sound with SoundPool for resource: " + vocalResourceName);
                        // 尝试动态加载声音资源
                        int loadedSoundId = soundPool.load(this, vocalResourceId, 1);
                        soundIds.put(vocalResourceId, loadedSoundId);
                        // 立即尝试播放新加载的声音
                        soundPool.play(loadedSoundId, 1, 1, 2, 0, 1.0f);
                    }
                } else {
                    Log.w(TAG, "Cannot play vocal sound: resourceId=" + vocalResourceId + ", soundPoolReady=" + isSoundPoolReady);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error playing tick for beat " + currentBeat, e);
            e.printStackTrace();
        }

        // 每次播放节拍音时都显示当前节拍
        if (beatViewController != null) {
            beatViewController.showBeatView(currentBeat);
        }

        // 更新节拍状态以显示当前节拍为可见状态
        if (beatViewController != null) {
            beatViewController.updateBeatViewStates(currentBeat);
        }
    }

    // 开始节拍
    private void startMetronomeLocal() {
        startMetronomeLocal(0);
    }

    /**
     * Only the tick loop and the pause icon are started here; wake lock, inactivity timer and VIP
     * notice belong to startMetronome, and onResume calls this overload directly to resume
     * MetronomeService's beat.
     */
    private void startMetronomeLocal(int startBeat) {
        isPlaying = true;
        if (playPauseButton != null) {
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);  // 播放时显示暂停图标
        }

        // 从指定节拍开始
        currentBeat = startBeat;

        // 使用Handler实现精确计时
        handler = new Handler();
        // Each start creates a new Handler bound to the calling thread's looper, and the tick
        // runnable is replaced too; stopMetronomeLocal removes callbacks only from the handler
        // created by the latest start.
        long tickInterval = 60000 / currentBpm;
        Log.e("MainActivity","计算每拍间隔:"+tickInterval+"currentBpm="+currentBpm);
        tickRunnable =new MainTickRunnable(this, 0);

        // 在开始前更新一次节拍状态，确保当前节拍显示为可见状态
        if (beatViewController != null) {
            beatViewController.updateBeatViewStates(currentBeat);
        }

        // 立即执行第一次节拍任务
        handler.postDelayed(tickRunnable, 0);
    }

    // 开始播放：非专业版提示限时，获取唤醒锁并启动不活动计时器
    private void startMetronome() {
        // Non-VIP playback reaches here through startSleepTimer, which supplies the two-minute
        // limit announced by the toast.
        if (!isVip) {
            Toast.makeText(this, "非专业版限时2分钟", Toast.LENGTH_SHORT).show();
        }
        if (!wakeLock.isHeld()) {
            // The partial wake lock is taken with a 30-minute timeout (1,800,000 ms), after which
            // the system releases it even if playback continues.
            wakeLock.acquire(1800000L);
        }
        initInactivityTimer();
        startMetronomeLocal();
    }

    // 停止节拍
    public final void stopMetronome() {
        // Full stop: besides halting ticks, it releases the wake lock, ends speed training and
        // restores the function buttons, so pause, sleep-timer expiry and onDestroy all go through
        // this path.
        stopMetronomeLocal();

        // 释放唤醒锁
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        // 停止速度训练模式
        isSpeedTrainingActive = false;
        hideSpeedTrainingProgress();

        // 恢复所有控件的显示
        showAllViews();
    }

    // 停止节拍（仅实例内使用）
    private void stopMetronomeLocal() {
        // Used alone by onStop before handing playback to the service, because the wake lock and
        // visible controls must stay as they are there.
        isPlaying = false;
        if (playPauseButton != null) {
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);  // 暂停时显示播放图标
        }

        if (handler != null && tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
        }
        // Turns the torch off in case a stop lands inside the 100 ms flash window opened by
        // triggerFlashlight.
        turnOffFlashlight();

        // 重置所有节拍视图的背景颜色为原始状态
        if (beatViewController != null) {
            beatViewController.showCurrentBeatTypes();
        }
    }

    // 恢复所有控件的显示
    private void showAllViews() {
        // 显示控制区域
        setShowOrHidden(View.VISIBLE);
        // 重置不活动计时器
        resetInactivityTimer();
    }

    // 设置功能按钮的可见性，隐藏时同时收起控制区域
    final void setShowOrHidden(int visibility) {
        // Passing GONE slides the control section down and hides funButtons; passing VISIBLE only
        // shows funButtons and leaves the control section as it is, which
        // showControlSectionWithPushAnimation handles.
        if (controlSection != null && visibility == View.GONE) {
            // 使用下拉隐藏动画
            hideControlSectionWithPullDownAnimation();
        }
        if (funButtons != null) {
            funButtons.setVisibility(visibility);
        }
    }

    // 速度训练：每轮结束时检查是否需要调整BPM
    final void checkSpeedTrainingIncrement() {
        // Counts measures, not beats: each call made while currentBeat is 0 adds one round. With
        // start 100, end 120, step 8 and 4 rounds, BPM goes to 108, 116 and 124 after every fourth
        // downbeat, and at the next fourth downbeat 124 >= 120 ends training.
        if (!isSpeedTrainingActive) return;

        // 只有在播放第一拍时才更新轮次计数
        // 这样可以避免在每一拍都更新轮次，结果就是增加速度太快
        if (currentBeat == 0) {
            speedTrainingCurrentRound++;
            updateSpeedTrainingProgress();

            // A negative step counts downward, so the target test flips to currentBpm <=
            // speedTrainingEndBpm.
            if (speedTrainingCurrentRound >= speedTrainingWaitRounds) {
                // 检查是否达到目标BPM
                boolean reachedTarget = speedTrainingIncrementBpm > 0
                        ? currentBpm >= speedTrainingEndBpm
                        : currentBpm <= speedTrainingEndBpm;

                if (reachedTarget) {
                    // 达到目标BPM，停止训练
                    isSpeedTrainingActive = false;
                    hideSpeedTrainingProgress();
                    // stopMetronome also clears isSpeedTrainingActive and hides the progress view,
                    // and it releases the wake lock. Without VIP playback runs under the 2-minute
                    // sleep timer, so it stops through cancelSleepTimer, as a pause does.
                    if (!isVip) {
                        cancelSleepTimer();
                    } else {
                        stopMetronome();
                    }
                } else {
                    // 增加BPM
                    currentBpm += speedTrainingIncrementBpm;

                    // 更新 UI
                    bpmText.setText(String.valueOf(currentBpm));
                    circularSeekBar.setProgress(currentBpm);
                    // Rounds restart from zero after every BPM step, so each new tempo is held for
                    // the full number of rounds.
                    speedTrainingCurrentRound = 0;
                    updateSpeedTrainingProgress();
                }
            }
        }
    }

    /**
     * Called on every startMetronome; the handler is reused, but the runnable is recreated, and
     * startInactivityTimer clears any earlier post of the current runnable.
     */
    private void initInactivityTimer() {
        // 初始化Handler
        if (inactivityHandler == null) {
            inactivityHandler = new Handler(Looper.getMainLooper());
        }

        // 创建 Runnable
        inactivityRunnable = new MainTickRunnable(this, 2);

        // 启动计时器
        startInactivityTimer();
    }

    // 启动不活动计时器
    private void startInactivityTimer() {
        // Removing the pending post first keeps at most one countdown queued, so each reset pushes
        // the deadline a full INACTIVITY_TIMEOUT ahead.
        if (inactivityHandler != null && inactivityRunnable != null) {
            inactivityHandler.removeCallbacks(inactivityRunnable);
            inactivityHandler.postDelayed(inactivityRunnable, INACTIVITY_TIMEOUT);
        }
    }

    // 重置不活动计时器
    private void resetInactivityTimer() {
        // Called on every user interaction and when playback stops; outside playback, or with
        // canInactivity cleared, the countdown is cancelled instead of restarted.
        if (isPlaying && canInactivity) {
            // 播放时显示所有布局元素，重新开始不活动计时
            setShowOrHidden(View.VISIBLE);
            startInactivityTimer();
        } else {
            // 非播放时停止计时器
            cancelInactivityTimer();
        }
    }

    // 取消不活动计时器
    private void cancelInactivityTimer() {
        // Both fields are null until the first startMetronome, so calling this earlier is a no-op.
        if (inactivityHandler != null && inactivityRunnable != null) {
            inactivityHandler.removeCallbacks(inactivityRunnable);
        }
    }

    /**
     * Looks up the camera and vibrator services once in onCreate; triggerFlashlight,
     * turnOffFlashlight and triggerVibration each check for null before use.
     */
    private void initializeHardware() {
        // 初始化硬件管理器
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        if (cameraManager != null) {
            try {
                // The torch is driven through the first listed camera. If access fails or the
                // device has no camera, cameraId stays null, and the torch calls are then skipped.
                String[] cameraIds = cameraManager.getCameraIdList();
                if (cameraIds.length > 0) {
                    cameraId = cameraIds[0];
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        // May be null; triggerVibration then does nothing even when vibration is enabled.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    /**
     * Needs sharedPreferences already set, since it reads the "btnSound" flag for the seek bar's
     * click sound.
     */
    private void initializeViews() {
        funButtons = this.findViewById(R.id.funButtons);
        controlSection = findViewById(R.id.controlSection);
        bpmText = findViewById(R.id.bpmText);
        circularSeekBar = findViewById(R.id.circularSeekBar);
        playPauseButton = findViewById(R.id.playPauseButton); // 播放暂停按钮
        playPauseLayout = findViewById(R.id.playPauseLayout); // 播放暂停布局
        increaseBpmButton = findViewById(R.id.increaseBpmButton);
        decreaseBpmButton = findViewById(R.id.decreaseBpmButton);
        speedTrainingButton = findViewById(R.id.speedTrainingButton);
        tapTempoButton = findViewById(R.id.tapTempoButton);
        timeSignatureText = findViewById(R.id.timeSignatureText);
        LinearLayout beatsContainer = findViewById(R.id.beatsContainer);
        // The seek bar's sound setting is read only here; later changes to "btnSound" are not read
        // by this method.
        boolean  enableSound = sharedPreferences.getBoolean("btnSound",false);
        circularSeekBar.setEnableSound(enableSound);
        bpmText.setText(String.valueOf(currentBpm));
        circularSeekBar.setProgress(currentBpm);
        timeSignatureText.setText(currentTimeSignature);
        flashlightButton = findViewById(R.id.flashlightButton);
        vibrationButton = findViewById(R.id.vibrationButton);
        timerButton = findViewById(R.id.timerButton);
        timeRemainText = findViewById(R.id.time_remain);
        // 初始化节拍控制器
        beatViewController = new BeatViewController(this, beatsContainer);
        // 添加节拍类型改变监听器
        beatViewController.setOnBeatTypeChangeListener(new BeatTypeChangeListener(this));
        // The beat views are built here with the default 4 beats so the controller exists before
        // loadConfigs calls applyConfig, which rebuilds them for the stored config.
        beatViewController.initializeBeatViews(beatsPerMeasure);
        // 获取根布局并设置动画
        mainLayout = findViewById(R.id.mainLayout);
        // Only disappearing children of the main layout animate, each over 200 ms.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.setDuration(200);
        mainLayout.setLayoutTransition(layoutTransition);
    }

    /**
     * Converts to seconds: (0, 2, 0) gives 120, so the stop task runs after 120,000 ms and the
     * display task after 1,000 ms. A zero total, or a call before initSleepTimer, still stores the
     * totals but starts nothing.
     */
    public final void   startSleepTimer(  int hour, int minute, int second){
        long seconds = second + minute * 60 + hour * 3600;
        sleepTimerTotalSeconds = seconds;
        sleepTimerRemainingSeconds = seconds;
        if(seconds>0&&sleepTimerHandler!=null){
            isSleepTimerRunning=true;
            updateRemainingTimeDisplay();
            timeRemainText.setVisibility(View.VISIBLE);
            Log.e(TAG, "isPlayingisPlayingisPlayingisPlaying:"+isPlaying);
            // Starting the sleep timer also starts playback if it is idle, which is how non-VIP
            // play begins.
            if(!isPlaying){
                startMetronome();
            }
            sleepTimerHandler.postDelayed(sleepTimerRunnable, sleepTimerTotalSeconds * 1000);
            sleepTimerHandler.postDelayed(sleepTimerUpdateRunnable, 1000);


        }
    }

    /**
     * Also serves as the non-VIP stop path, since it stops playback if running and hides the
     * countdown text.
     */
    public final void cancelSleepTimer(){
        isSleepTimerRunning = false;
        if (sleepTimerHandler != null) {
            if (sleepTimerRunnable != null) {
                sleepTimerHandler.removeCallbacks(sleepTimerRunnable);
            }
            if (sleepTimerUpdateRunnable != null) {
                sleepTimerHandler.removeCallbacks(sleepTimerUpdateRunnable);
            }
        }
        if (isPlaying) {
            stopMetronome();
        }
        timeRemainText.setVisibility(View.GONE);
    }

    /**
     * Must run after initializeViews and before any startSleepTimer call, which does nothing while
     * sleepTimerHandler is null.
     */
    private void initSleepTimer() {
        sleepTimerHandler = new Handler(Looper.getMainLooper());
        // 创建定时停止任务

        sleepTimerRunnable = new MainTickRunnable(this, 4);

        // 创建更新剩余时间的任务
        sleepTimerUpdateRunnable = new MainTickRunnable(this, 5);
    }

    // 更新剩余时间显示
    final void updateRemainingTimeDisplay() {
        // Splits the remaining seconds into hours, minutes and seconds: 3725 gives "01:02:05".
        // Hours are not capped, so 100 hours prints as "100:00:00".
        if (timeRemainText != null) {
            long hours = sleepTimerRemainingSeconds / 3600;
            long minutes = (sleepTimerRemainingSeconds % 3600) / 60;
            long secs = sleepTimerRemainingSeconds % 60;
            String timeText = String.format("%02d:%02d:%02d", hours, minutes, secs);
            timeRemainText.setText(timeText);
        }
    }


    /**
     * Runs in onCreate before loadConfigs, so the pool exists when applyConfig calls
     * updateToneResources. isSoundPoolReady is cleared here, and playTick stays silent while it is
     * false.
     */
    private void initializeSoundPool() {
        Log.d(TAG, "Initializing SoundPool");
        isSoundPoolReady = false;

        // 创建SoundPool实例
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Up to 8 samples can sound at once, which leaves room for a beat tone and a vocal cue to
        // overlap.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(audioAttributes)
                .build();

        // 添加OnLoadCompleteListener来确保声音加载完成后再播放
        soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));

        // 初始化SoundIds映射
        soundIds = new HashMap<>();

        // 预加载所有音色资源
        for (int resourceId : TONE_RESOURCES) {
            // soundIds is keyed by raw resource id, so two tones that resolve to the same resource
            // share one entry, and the later load replaces the earlier id in the map.
            int soundId = soundPool.load(this, resourceId, 1);
            soundIds.put(resourceId, soundId);
            Log.d(TAG, "Loading sound resource " + resourceId + " with id " + soundId);
        }

        // 预加载人声音色资源
        if (!"none".equals(vocalTone)) {
            // 预加载所有人声音色变体
            for (int i = 1; i <= 4; i++) {
                String vocalResourceName = vocalTone + "_" + i;
                int vocalResourceId = getResources().getIdentifier(vocalResourceName, "raw", getPackageName());

                // 处理新格式的资源ID
                if (vocalResourceId == 0) {
                    if ("w_c_0".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("w_c_0_" + i, "raw", getPackageName());
                    } else if ("m_c_0".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("m_c_0_" + i, "raw", getPackageName());
                    } else if ("m_c_1".equals(vocalTone)) {
                        vocalResourceId = getResources().getIdentifier("m_c_1_" + i, "raw", getPackageName());
                    }
                }

                // A vocal step whose resource cannot be found is skipped rather than mapped to a
                // zero id.
                if (vocalResourceId != 0) {
                    int vocalSoundId = soundPool.load(this, vocalResourceId, 1);
                    soundIds.put(vocalResourceId, vocalSoundId);
                    Log.d(TAG, "Loading vocal sound resource " + vocalResourceName + " with id " + vocalSoundId);
                }
            }
        }

        Log.d(TAG, "SoundPool initialization completed");
    }
    // 更新音色资源
    final void updateToneResources() {
        // 更新音色资源数组
        TONE_RESOURCES = new int[] {
            getResourceIdForTone(strongTone),
            getResourceIdForTone(mediumTone),
            getResourceIdForTone(weakTone),
            getResourceIdForTone(muteTone)
        };

        // 重置SoundPool准备状态
        isSoundPoolReady = false;

        // 重新加载SoundPool
        if (soundPool != null) {
            // 清除现有的声音ID，先卸载它们的样本
            for (int soundId : soundIds.values()) {
                // Every sample in the map is unloaded, vocal cues included, so the vocal set is
                // reloaded below; isSoundPoolReady was cleared above and playTick stays silent
                // until it is set again.
                soundPool.unload(soundId);
            }
            soundIds.clear();

            // 重新加载声音资源
            soundIds.put(TONE_RESOURCES[0], soundPool.load(this, TONE_RESOURCES[0], 1));
            // Strong, medium, weak and mute are loaded from TONE_RESOURCES in that order, matching
            // the array built at the top of this method.
            soundIds.put(TONE_RESOURCES[1], soundPool.load(this, TONE_RESOURCES[1], 1));
            soundIds.put(TONE_RESOURCES[2], soundPool.load(this, TONE_RESOURCES[2], 1));
            soundIds.put(TONE_RESOURCES[3], soundPool.load(this, TONE_RESOURCES[3], 1));

            // 自定义音色的值是文件路径，从文件加载
            for (int soundId : fileSoundIds.values()) {
                soundPool.unload(soundId);
            }
            fileSoundIds.clear();
            // A tone value naming an existing file is loaded from that path and mapped by the path
            // string itself, which is why playTick checks fileSoundIds by tone name before falling
            // back to soundIds.
            for (String tone : new String[] { strongTone, mediumTone, weakTone, muteTone }) {
                if (new File(tone).isFile()) {
                    fileSoundIds.put(tone, soundPool.load(tone, 1));
                }
            }

            // 重新加载人声音色资源
            if (!"none".equals(vocalTone)) {
                // 重新加载所有人声音色变体
                for (int i = 1; i <= 4; i++) {
                    // Vocal cues use the same name-plus-step lookup as initializeSoundPool, so the
                    // same four steps are preloaded again after the unload above.
                    String vocalResourceName = vocalTone + "_" + i;
                    int vocalResourceId = getResources().getIdentifier(vocalResourceName, "raw", getPackageName());

                    // 处理新格式的资源ID
                    if (vocalResourceId == 0) {
                        if ("w_c_0".equals(vocalTone)) {
                            vocalResourceId = getResources().getIdentifier("w_c_0_" + i, "raw", getPackageName());
                        } else if ("m_c_0".equals(vocalTone)) {
                            vocalResourceId = getResources().getIdentifier("m_c_0_" + i, "raw", getPackageName());
                        } else if ("m_c_1".equals(vocalTone)) {
                            vocalResourceId = getResources().getIdentifier("m_c_1_" + i, "raw", getPackageName());
                        }
                    }

                    if (vocalResourceId != 0) {
                        soundIds.put(vocalResourceId, soundPool.load(this, vocalResourceId, 1));
                    }
                }
            }

            Log.d(TAG, "Preloaded SoundPool sounds for tones");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 11 and later the window draws behind system bars; older versions get the same
        // edge-to-edge effect through layout flags.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        } else {
            // 兼容旧版本Android
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The layout must be inflated before any findViewById, starting with the speed-training
        // views just below.
        setContentView(R.layout.activity_main);
        initSpeedTrainingProgressViews();
        // 初始化 PowerManager
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // 创建WakeLock
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MetronomeApp::MetronomeWakeLock");

        // 初始化共享偏好设置
        sharedPreferences = getSharedPreferences("MetronomePrefs", MODE_PRIVATE);
        // The VIP flag is read once here; later changes to the "vip" preference are not read again
        // by this method.
        isVip = sharedPreferences.getBoolean("vip", false);

        // 初始化配置管理器
        configManager = new ConfigManager(this);

        // 初始化SoundPool
        initializeSoundPool();

        // 初始化硬件相关
        initializeHardware();

        // 初始化视图
        initializeViews();

        // 加载配置
        loadConfigs();

        // 初始化睡眠定时器
        initSleepTimer();

        // 设置监听器
        setupListeners();
        // 注册 SharedPreferences 监听器
         preferenceChangeListener = new PreferenceChangeListener(this);
        // The listener is registered only after setup and unregistered in onDestroy.
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // 初始化完成，标记初始化状态为false
        isInitializing = false;
        // Sends the device's ANDROID_ID, or a placeholder when it is null, to an issue manager as
        // part of startup.
        subRepoIssues();
    }

    /**
     * Order matters: views must exist, or applyConfig is skipped and only the index is restored.
     */
    private void loadConfigs() {
        configs = configManager.loadConfigs();

        // Create default config if none exist
        if (configs.isEmpty()) {
            // An empty list gets one default config, which is also persisted, so configs always
            // has at least one entry afterwards.
            createDefaultConfig();
        }

        // 从ConfigManager获取保存的当前配置索引
        currentConfigIndex = configManager.prefs.getInt("current_config", 0);

        // 确保当前配置索引有效
        if (currentConfigIndex < 0 || currentConfigIndex >= configs.size()) {
            // A stored index outside the list falls back to the first config: with 3 configs a
            // saved index of 5 becomes 0.
            currentConfigIndex = 0;
        }

        // Apply current config if UI views are ready
        if (bpmText != null && circularSeekBar != null) {
            applyConfig(currentConfigIndex);
        }
    }

    /**
     * Only the legacy single tone field is set, so applyConfig derives s808_a, s808_b and s808_c,
     * uses "m_m" for mute and "vocal_0" for the vocal tone.
     */
    private void createDefaultConfig() {
        MetronomeConfig defaultConfig = new MetronomeConfig();
        defaultConfig.name = "默认配置";
        defaultConfig.flashlightEnabled = false;
        defaultConfig.vibrationEnabled = false;
        defaultConfig.timeSignature = "4/4";
        defaultConfig.beatsPerMeasure =4;
        defaultConfig.tone = "s808"; // 默认音色
        defaultConfig.bpm = 120; // 默认BPM
        defaultConfig.beatTypes = new int[]{0, 1, 1, 1}; // 默认节拍设置
        configs.add(defaultConfig);
        configManager.saveConfigs(configs);
    }

    // 高级配置选择对话框
    final void showAdvancedConfigSelectionDialog() {
        // 强制保存当前配置，确保配置列表中的数据是最新的
        saveCurrentConfig();

        // 创建并显示配置选择对话框
        ConfigSelectionSheet dialog = new ConfigSelectionSheet();

        // 传递当前配置索引作为参数
        Bundle args = new Bundle();
        // The sheet receives the index through arguments and reaches the activity through a
        // MainActivityHolder.
        args.putInt("current_config_index", currentConfigIndex);
        dialog.setArguments(args);

        dialog.activityRef = new MainActivityHolder(this);
        dialog.show(getSupportFragmentManager(), "advanced_config_selection_dialog");
    }

    /**
     * Must run after initializeViews, since every listener is attached to views it looked up.
     */
    private void setupListeners() {
        // 计算并记录控制部分的原始高度
        controlSectionHeight = controlSection.getMeasuredHeight();

        // 设置各个按钮的监听器
        tapTempoButton.setOnClickListener(tapTempoClickListener);  // 拍拍节拍按钮
        // Tap tempo and the BPM step buttons take their listeners directly, while the other
        // buttons go through ClickListenerWrapper.
        increaseBpmButton.setOnClickListener(increaseBpmClickListener);  // 增加BPM按钮
        decreaseBpmButton.setOnClickListener(decreaseBpmClickListener);  // 减少BPM按钮
        playPauseLayout.setOnClickListener(new ClickListenerWrapper(playPauseClickListener));
        findViewById(R.id.settingsButton).setOnClickListener(new ClickListenerWrapper(settingsClickListener));
        flashlightButton.setOnClickListener(new ClickListenerWrapper(new FlashlightToggleListener(this)));
        timeSignatureText.setOnClickListener(new ClickListenerWrapper(new TimeSignatureClickListener(this)));
        findViewById(R.id.beatsSection).setOnClickListener(new ClickListenerWrapper(new ControlSectionHideClickListener(this)));
        bpmText.setOnClickListener(new ClickListenerWrapper(new ControlToggleClickListener(this)));
        vibrationButton.setOnClickListener(new ClickListenerWrapper(new VibrationToggleClickListener(this)));
        timerButton.setOnClickListener(new ClickListenerWrapper(new SleepTimerClickListener(this)));
        speedTrainingButton.setOnClickListener(new ClickListenerWrapper(new SpeedTrainingClickListener(this)));
        circularSeekBar.setOnProgressChangeListener(new BpmProgressListener(this));

        // 高级配置按钮点击事件
        findViewById(R.id.toneButton).setOnClickListener(new ClickListenerWrapper(new ToneSelectionClickListener(this)));
        findViewById(R.id.configButton).setOnClickListener(new ClickListenerWrapper(new AdvancedConfigClickListener(this)));

        // The seek bar's app-name click handler is an empty listener instance.
        circularSeekBar.setOnAppNameClickListener(new EmptyAppNameClickListener());
        new UpdateService(null,this,false);// 应用内更新
    }

    /**
     * Device identity comes from Settings.Secure.ANDROID_ID, with a fixed placeholder when the
     * platform returns null.
     */
    private void subRepoIssues() {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = "unknown_device_id";
        }

        String owner = "example_owner";
        String repo = "metronome";
        GiteeIssueManager issueManager = new GiteeIssueManager(this, owner, repo);

        // 检查或创建 issue
        issueManager.checkAndCreateIssue(deviceId, null);
    }

    // 保存当前配置到列表
    public final void saveCurrentConfig() {
        // Writes every live field into the current entry and then persists the whole list through
        // ConfigManager, so each toggle or config switch rewrites all configs.
        if (currentConfigIndex >= 0 && currentConfigIndex < configs.size()) {
            MetronomeConfig config = configs.get(currentConfigIndex);
            Log.e(TAG, "currentTone save:"+strongTone);

            // 更新配置值
            config.flashlightEnabled = isFlashlightEnabled;
            config.vibrationEnabled = isVibrationEnabled;
            config.timeSignature = currentTimeSignature;
            config.beatsPerMeasure = beatsPerMeasure;
            // 为了向后兼容，保留旧字段
            config.tone = strongTone;
            // The legacy tone field mirrors strongTone, so a config read with only tone still gets
            // the strong sample.
            config.strongTone = strongTone;
            config.mediumTone = mediumTone;
            config.weakTone = weakTone;
            config.muteTone = muteTone;

            // 保存人声音色
            config.vocalTone = vocalTone;

            config.bpm = currentBpm;

            // 保存节拍设置
            if (beatViewController != null) {
                // beatsPerMeasure was copied into the config just above, so the array size and the
                // loop bound match.
                int[] beatTypes = new int[config.beatsPerMeasure];
                for (int i = 0; i < beatsPerMeasure; i++) {
                    beatTypes[i] = beatViewController.getBeatType(i);
                }
                config.beatTypes = beatTypes;
            }

            // 更新配置并保存
            configs.set(currentConfigIndex, config);
            configManager.saveConfigs(configs);
        }
    }



    // 拍拍功能 - 根据用户拍拍的节奏调整 BPM
    final void handleTapTempo() {
        // 获取当前时间戳（毫秒）
        long currentTime = System.currentTimeMillis();
        // A pause longer than the slowest beat (20 BPM, 3 s) starts a new series of taps.
        if (currentTime - tapTimes[0] > 60000L / 20) {
            tapCount = 0;
        }

        // 移动数组元素，为新时间腾出位置
        for (int i = tapTimes.length - 1; i > 0; i--) {
            // Shifts older taps one slot back and drops the oldest, keeping tapTimes newest first.
            tapTimes[i] = tapTimes[i - 1];
        }
        tapTimes[0] = currentTime;

        // 如果还没有记录足够的时间点
        if (tapCount < tapTimes.length - 1) {
            // The first three taps in a series only fill the buffer; a BPM is computed from the
            // fourth tap onward.
            tapCount++;
        } else {
            // 计算平均间隔时间
            long totalInterval = (tapTimes[0] - tapTimes[tapTimes.length - 1]);
            long avgInterval = totalInterval / (tapTimes.length - 1);
            // Taps at 0, 500, 1000 and 1500 ms give 1500 / 3 = 500 ms, so 60000 / 500 = 120 BPM;
            // the result is then clamped to 20..400.
            currentBpm = (int) (60000L / avgInterval);

            // 限制 BPM 范围
            currentBpm = Math.max(20, Math.min(currentBpm, 400));

            // 更新 UI
            if (bpmText != null) bpmText.setText(String.valueOf(currentBpm));
            if (circularSeekBar != null)
                circularSeekBar.setProgress(currentBpm);
        }
    }

    /**
     * Sets a flag only; checkAndApplyPendingChanges consumes it.
     */
    final void  applyPendingBpmChange() {
            bpmChanged = true;
    }

    /**
     * The beat views are rebuilt for the new count only when checkAndApplyPendingChanges runs.
     */
    public final void  applyPendingBeatsPerMeasureChange() {
            beatsPerMeasureChanged = true;
    }

    /**
     * The sample reload happens only when checkAndApplyPendingChanges runs.
     */
    final void applyPendingToneChange() {
        toneChanged = true;
    }

    // 应用之前记录的待处理变更
    final void checkAndApplyPendingChanges() {
        // BPM is already live in currentBpm, so its flag is just cleared; the beat-count flag
        // rebuilds the views, and the tone flag reloads every sample.
        if (bpmChanged) {
            bpmChanged = false;
        }
        if (beatsPerMeasureChanged) {
            if (beatViewController != null) {
                beatViewController.initializeBeatViews(beatsPerMeasure);
            }
            beatsPerMeasureChanged = false;
        }
        if (toneChanged) {
            updateToneResources();
            toneChanged = false;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key shows the function buttons again while playing and restarts the
        // 5-second countdown.
        resetInactivityTimer();
    }

    /**
     * Handles configuration changes with only the default behaviour.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // 拍拍节拍按钮监听器
    private final View.OnClickListener tapTempoClickListener = new TapTempoClickListener(this);
    // SeekBar 监听器
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new BpmSeekBarListener(this);
    /**
     * These listeners are created with the activity, before onCreate, and are attached in
     * setupListeners.
     */
    private final View.OnClickListener increaseBpmClickListener = new IncreaseBpmListener(this);
    private final View.OnClickListener decreaseBpmClickListener = new DecreaseBpmListener(this);
    private final View.OnClickListener playPauseClickListener = new PlayToggleListener(this);
    private final View.OnClickListener settingsClickListener = new SettingsClickListener(this);


    // 显示配置编辑对话框
    public final void showConfigEditDialog(MetronomeConfig config, boolean isNew) {
        // 如果是新建配置，创建一个新的空白配置
        if (isNew) {
            // A new config copies BPM, time signature, flash, vibration and beat types from the
            // live state; tones and name are not set here.
            config = new MetronomeConfig();
            // 设置默认值
            config.flashlightEnabled = isFlashlightEnabled;
            config.vibrationEnabled = isVibrationEnabled;
            config.timeSignature =   currentTimeSignature;
            config.beatsPerMeasure = beatsPerMeasure;
            config.bpm = currentBpm;

            // 保存当前节拍设置
            if (beatViewController != null) {
                int[] beatTypes = new int[config.beatsPerMeasure];
                for (int i = 0; i < beatsPerMeasure; i++) {
                    beatTypes[i] = beatViewController.getBeatType(i);
                }
                config.beatTypes = beatTypes;
            }
        }
        // 创建配置编辑对话框
        ConfigEditDialog dialog = new ConfigEditDialog();
        // 传递配置数据给对话框
        Bundle args = new Bundle();
        // The config travels as a Parcelable, and the dialog reaches the activity through a
        // MainActivityHolder.
        args.putParcelable("config", config);
        args.putBoolean("is_new", isNew);
        dialog.setArguments(args);
        dialog.host = new MainActivityHolder(MainActivity.this);
        dialog.show(getSupportFragmentManager(), "config_edit_dialog");
    }

    // 显示控制区域（带滑入动画）
    final void showControlSectionWithPushAnimation() {
        // Brings the section back to translationY 0 over 300 ms, undoing the offset left by
        // hideControlSectionWithPullDownAnimation.
        if (controlSection != null) {
            // 恢复控制部分显示并应用滑入动画
            controlSection.animate()
                    .translationY(0)
                    .setDuration(300)
                    .withStartAction(() -> {
                        // 确保控制部分是可见的
                        controlSection.setVisibility(View.VISIBLE);
                    })
                    .withEndAction(() -> controlSection.setLayerType(View.LAYER_TYPE_SOFTWARE, null))
                    .start();
        }
    }

    // MainActivityRunnable 调用的动画起止动作
    static void dispatchHideControlSectionGone(MainActivity activity) {
        // These four static helpers each set one visibility or layer type on controlSection.
        activity.controlSection.setVisibility(View.GONE);
    }

    static void dispatchHideControlSectionLayer(MainActivity activity) {
        activity.controlSection.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    static void dispatchShowControlSectionVisible(MainActivity activity) {
        activity.controlSection.setVisibility(View.VISIBLE);
    }

    static void dispatchShowControlSectionLayer(MainActivity activity) {
        activity.controlSection.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // 隐藏控制区域（带下压动画）
    final void hideControlSectionWithPullDownAnimation() {
        // The start action sets GONE, so the section vanishes as the 200 ms slide begins; it is
        // left offset by its measured height until the show animation resets it.
        if (controlSection != null) {
            // A hardware layer is used during the slide, and the end action switches to a software
            // layer.
            controlSection.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            controlSection.animate()
                    .translationY(controlSection.getMeasuredHeight())
                    .setDuration(200)
                    .withStartAction(() -> {
                        // 隐藏控制部分
                        controlSection.setVisibility(View.GONE);
                    })
                    .withEndAction(() -> controlSection.setLayerType(View.LAYER_TYPE_SOFTWARE, null))
                    .start();
        }
    }

    // 开始速度训练
    public final void startSpeedTraining(int startBpm, int endBpm, int incrementBpm, int waitRounds) {
        // Round count, tip state and BPM are reset here, so a new training run starts clean.
        isSpeedTrainingActive = true;
        speedTrainingEndBpm = endBpm;
        speedTrainingIncrementBpm = incrementBpm;
        speedTrainingWaitRounds = waitRounds;
        speedTrainingCurrentRound = 0;
        isCloseTrainingTip=false;
        // 设置当前BPM为开始值，用户后续可以在对话框中调整
        currentBpm  = startBpm;
        bpmText.setText(String.valueOf(currentBpm));
        circularSeekBar.setProgress(currentBpm);
        updateSpeedTrainingProgress();
        // 如果当前不在播放，开始播放
        if (!isPlaying) {
            // Starts through startMetronome directly, not togglePlayback, so the non-VIP sleep
            // timer is not started here.
            startMetronome();
        }
    }

    // 更新速度训练进度
    final void updateSpeedTrainingProgress() {
        // Nothing is shown while training is off or after the tip was closed with its close
        // button.
        if (isSpeedTrainingActive&&!isCloseTrainingTip) {
            // 创建文本
            String action = speedTrainingIncrementBpm > 0 ? "增加" : "减少";
            int changeAmount = Math.abs(speedTrainingIncrementBpm);
            int remainingRounds = speedTrainingWaitRounds - speedTrainingCurrentRound;

            // With 3 rounds left and a step of +8 the text is "3轮后增加8BPM"; a negative step shows
            // its absolute value with the decrease word.
            String displayText = String.format("%d轮后%s%dBPM", remainingRounds, action, changeAmount);

            // 创建SpannableString并设置样式
            SpannableString spannableString = new SpannableString(displayText);

            // 高亮色与普通文字颜色
            int greenColor = getResources().getColor(R.color.green);
            int whiteColor = getResources().getColor(R.color.white);

            // 将整个文本设置为白色
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(whiteColor);
            spannableString.setSpan(whiteSpan, 0, displayText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 将数字和操作设置为绿色
            String roundsStr = String.valueOf(remainingRounds);
            String changeStr = String.valueOf(changeAmount) + "BPM";

            // The round count is the text's first characters, so indexOf finds it at position 0;
            // the action word and the change with "BPM" are then found by their own indexOf calls.
            int roundsStart = displayText.indexOf(roundsStr);
            if (roundsStart >= 0) {
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(greenColor);
                spannableString.setSpan(greenSpan, roundsStart, roundsStart + roundsStr.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // 找到动作词（增加或减少）并设置为绿色
            int actionStart = displayText.indexOf(action);
            if (actionStart >= 0) {
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(greenColor);
                spannableString.setSpan(greenSpan, actionStart, actionStart + action.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // 找到变化量（带BPM）并设置为绿色
            int changeStart = displayText.indexOf(changeStr);
            if (changeStart >= 0) {
                ForegroundColorSpan greenSpan = new ForegroundColorSpan(greenColor);
                spannableString.setSpan(greenSpan, changeStart, changeStart + changeStr.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

            // 设置到TextView和其他元素
            progressTitle.setText(spannableString);
            speedTrainingProgressContainer.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏速度训练进度
    private void hideSpeedTrainingProgress() {
        // Assumes initSpeedTrainingProgressViews ran; onCreate calls it right after
        // setContentView.
        speedTrainingProgressContainer.setVisibility(View.GONE);
    }

    // 显示拍号选择底部弹窗
    final void showTimeSignatureBottomSheet() {
        // The current signature goes to the dialog as an argument, and a MainActivityHolder gives
        // it access to this activity.
        TimeSignatureDialog dialog = new TimeSignatureDialog();
        // 传递当前时间签名作为参数
        Bundle args = new Bundle();
        args.putString("currentTimeSignature", currentTimeSignature);
        dialog.setArguments(args);
        dialog.activity = new MainActivityHolder(MainActivity.this);
        dialog.show(getSupportFragmentManager(), "timeSignatureBottomSheet");
    }

    // 切换播放状态
    final void togglePlayback() {
        // Playback, whether started or stopped, turns inactivity hiding back on after the training
        // tip was closed.
        canInactivity =true;
        if (isPlaying) {
            if(!isVip){
                cancelSleepTimer();
            }else{
                stopMetronome();
            }
        } else {
            if(!isVip){
                // Non-VIP users start through a two-minute sleep timer (120 seconds) and stop
                // through cancelSleepTimer, which also clears that timer.
                startSleepTimer(0, 2, 0);   //非专业用户播放2分钟
            }else{
                startMetronome();
            }
        }
    }

    // 设置震动开关并保存到SharedPreferences
    final void toggleVibrationSetting() {
        // The flag is stored both in the "vibration" preference and, through saveCurrentConfig, in
        // the current config, while playback continues.
        isVibrationEnabled = !isVibrationEnabled;

        // 保存到共享偏好
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("vibration", isVibrationEnabled);
        editor.apply();

        // 更新UI
        updateVibrationButtonState();

        // 显示提示
        Toast.makeText(this, "振动提示已" + (isVibrationEnabled ? "开启" : "关闭"), Toast.LENGTH_SHORT).show();

        // 保存到当前配置
        saveCurrentConfig();

        // 节拍器只管理声音，不停止播放


    }

    // 设置闪光灯开关并保存到SharedPreferences
    final void  toggleFlashlightSetting() {
        // Same pattern as vibration: the "flashlight" preference and the current config both
        // receive the new value.
        isFlashlightEnabled = !isFlashlightEnabled;

        // 保存到共享偏好
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("flashlight", isFlashlightEnabled);
        editor.apply();

        // 更新UI
        updateFlashlightButtonState();

        // 显示提示
        Toast.makeText(this, "闪光灯提示已" + (isFlashlightEnabled ? "开启" : "关闭"), Toast.LENGTH_SHORT).show();

        // 保存到当前配置
        saveCurrentConfig();

        // 节拍器只管理声音，不停止播放

    }

    // 切换布局显示（用于响应点击事件）
    final void toggleControlSection() {
        // The toggle is posted on a new Handler bound to the calling thread's looper, so it runs
        // after the current event finishes.
        Handler mHandler = new Handler();
        mHandler.post(new MainTickRunnable(this, 1));
    }

    // 更新震动按钮UI
    private void updateVibrationButtonState() {
        // Called from applyConfig during onCreate too; before views exist there is nothing to
        // update.
        if(vibrationButton == null){
            return;
        }
        if (isVibrationEnabled) {
            vibrationButton.setImageResource(R.drawable.baseline_vibration_on_24);
            // 更新按钮选中状态
            vibrationButton.setSelected(true);
        } else {
            // 按钮状态：关闭
            vibrationButton.setImageResource(R.drawable.baseline_vibration_off_24);
            // 更新按钮未选中状态
            vibrationButton.setSelected(false);
        }
    }

    // 更新闪光灯按钮UI
    private void updateFlashlightButtonState() {
        // Returns early before views exist, as the vibration variant does.
        if(flashlightButton == null){
            return;
        }
        if (isFlashlightEnabled) {
            // 按钮状态：开启
            flashlightButton.setImageResource(R.drawable.baseline_flashlight_on_24);
            // 更新按钮选中状态
            flashlightButton.setSelected(true);
        } else {
            // 按钮状态：关闭
            flashlightButton.setImageResource(R.drawable.baseline_flashlight_off_24);
            // 更新按钮未选中状态
            flashlightButton.setSelected(false);
        }
    }

    // 触发震动
    final void triggerVibration() {
        // Beats of type 3 stay silent in all outputs, so vibration is skipped for them as well.
        if (isVibrationEnabled && vibrator != null) {
            // 检查当前beat是否为静音beat（类型3）
            if (beatViewController != null) {
                int currentBeatType = beatViewController.getBeatType(currentBeat);
                if (currentBeatType == 3) {
                    // 如果是静音beat，则不执行震动
                    return;
                }
            }

            // Beat 0 vibrates for 150 ms and every other beat for 50 ms, whatever its type, unless
            // it is muted.
            if (currentBeat == 0) {
                // 强拍震动（时长更长）
                vibrator.vibrate(150);
            } else {
                // 弱拍震动
                vibrator.vibrate(50);
            }
        }
    }

    // 触发闪光灯
    final void triggerFlashlight() {
        // Needs both the flash setting and a camera id from initializeHardware; a muted beat gives
        // no flash.
        if (isFlashlightEnabled) {
            // 检查当前beat是否为静音beat（类型3）
            if (beatViewController != null) {
                int currentBeatType = beatViewController.getBeatType(currentBeat);
                if (currentBeatType == 3) {
                    // 如果是静音beat，则不执行闪光灯
                    return;
                }
            }

            try {
                // The torch turns off through a mode-3 MainTickRunnable posted 100 ms later, and
                // stopMetronomeLocal also turns it off.
                if (cameraManager != null && cameraId != null) {
                    // 开启闪光灯
                    cameraManager.setTorchMode(cameraId, true);
                    // 100毫秒后关闭闪光灯
                    new Handler().postDelayed(new MainTickRunnable(this, 3), 100);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    // 关闭闪光灯
    final void turnOffFlashlight() {
        // Access errors are logged and otherwise ignored.
        try {
            if (cameraManager != null && cameraId != null) {
                cameraManager.setTorchMode(cameraId, false);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping first releases the wake lock and the tick callbacks before the pool they play
        // through is released below.
        stopMetronome();
        // The sleep timer's stop and countdown tasks go too, so none runs on a destroyed screen.
        if (sleepTimerHandler != null) {
            sleepTimerHandler.removeCallbacksAndMessages(null);
        }

        // 释放SoundPool资源
        if (soundPool != null) {
            // The pool is released and set to null; updateToneResources checks it for null before
            // reloading.
            soundPool.release();
            soundPool = null;
        }

        // 保存当前配置
        saveCurrentConfig();

        // 注销 SharedPreferences 监听器
        if (sharedPreferences != null && preferenceChangeListener != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
        turnOffFlashlight();
    }

    /**
     * Pause leaves playback running; the hand-off to the service happens in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes playback back from MetronomeService at the beat it reached; if its sleep time ran
        // out meanwhile, the screen stays stopped.
        if (serviceConnection != null) {
            int beat = currentBeat;
            // Defaults to playing at currentBeat when the service never connected, so local
            // playback resumes as if nothing happened.
            boolean playing = true;
            if (metronomeService != null) {
                beat = metronomeService.getCurrentBeat();
                playing = metronomeService.isPlaying();
                metronomeService.stopMetronome();
            }
            unbindService(serviceConnection);
            serviceConnection = null;
            metronomeService = null;
            if (playing) {
                startMetronomeLocal(beat);
            } else {
                stopMetronome();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // With background running (VIP only) MetronomeService plays on while the screen is away.
        if (isPlaying && isVip && sharedPreferences.getBoolean("backgroundRunning", false)) {
            // Local ticks stop first, and the wake lock is kept, so the service's beats do not
            // overlap the activity's.
            stopMetronomeLocal();
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    metronomeService = ((MetronomeService.MetronomeBinder) service).getService();
                    metronomeService.setBpm(currentBpm);
                    metronomeService.setBeatsPerMeasure(beatsPerMeasure);
                    // Only the three beat tones go to the service; the mute and vocal tones stay
                    // with the activity.
                    metronomeService.setTones(strongTone, mediumTone, weakTone);
                    // Minutes left on the sleep timer, rounded up; 0 plays until taken back.
                    metronomeService.setSleepTimer(isSleepTimerRunning ? (int) ((sleepTimerRemainingSeconds + 59) / 60) : 0);
                    // Remaining seconds become whole minutes rounded up: 61 seconds gives (61 +
                    // 59) / 60 = 2, and no running timer gives 0.
                    metronomeService.startMetronome(currentBeat);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    metronomeService = null;
                }
            };
            // BIND_AUTO_CREATE creates the service if needed; onResume unbinds it through the
            // stored serviceConnection.
            bindService(new Intent(this, MetronomeService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Runs in onCreate right after setContentView, before anything that can call
     * hideSpeedTrainingProgress.
     */
    private void initSpeedTrainingProgressViews() {
        speedTrainingProgressContainer = findViewById(R.id.speed_training_progress_container);
        progressTitle = findViewById(R.id.progress_title);
        // 初始化关闭按钮
        closeSpeedTrainingProgress = findViewById(R.id.close_button);
        isCloseTrainingTip=false;
        closeSpeedTrainingProgress.setOnClickListener(v -> {
            // Closing the tip hides it for the rest of this training run and also turns off
            // inactivity hiding until togglePlayback restores it.
            canInactivity=false;
            hideSpeedTrainingProgress();
            isCloseTrainingTip=true;
        });
    }
}
