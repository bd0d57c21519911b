package com.solradex.metronome.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.solradex.metronome.R;
import com.solradex.metronome.activity.MainActivity;

public class MetronomeService extends Service {
    private static final String CHANNEL_ID = "MetronomeServiceChannel";
    private static final int NOTIFICATION_ID = 1;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private Handler sleepTimerHandler;
    private Runnable sleepTimerRunnable;
    private Runnable tickRunnable;
    private int[] toneResources;
    private boolean isPlaying = false;
    private int currentBpm = 120;
    private int beatsPerMeasure = 4;
    private int currentBeat = 0;
    private String currentTone = "s808";
    private String strongTone = "s808_a";
    private String mediumTone = "s808_c";
    private String weakTone = "s808_b";
    private int sleepTimerMinutes = 5;
    private final IBinder binder = new MetronomeBinder();

    public class MetronomeBinder extends Binder {
        public MetronomeService getService() {
            return MetronomeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        updateToneResources();
        initSleepTimer();
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMetronome();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "节拍器服务", 2);
        channel.setDescription("用于在后台播放节拍");
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    private Notification createNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
        return builder.setContentTitle("节拍器正在运行").setContentText("节拍器正在后台播放").setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pendingIntent).setOngoing(true).build();
    }

    public void startMetronome(int beat) {
        if (this.isPlaying) {
            return;
        }
        this.isPlaying = true;
        this.currentBeat = beat;
        startForeground(NOTIFICATION_ID, createNotification());
        this.handler = new Handler();
        long interval = 60000 / this.currentBpm;
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                MetronomeService.this.playTick();
                currentBeat = (currentBeat + 1) % beatsPerMeasure;
                MetronomeService.this.handler.postDelayed(this, interval);
            }
        };
        playTick();
        this.currentBeat = (this.currentBeat + 1) % this.beatsPerMeasure;
        this.handler.postDelayed(this.tickRunnable, interval);
        startSleepTimer();
    }

    public void stopMetronome() {
        this.isPlaying = false;
        if (this.handler != null && this.tickRunnable != null) {
            this.handler.removeCallbacks(this.tickRunnable);
        }
        cancelSleepTimer();
        stopForeground(true);
    }

    private void playTick() {
        try {
            int toneType;
            int toneResource;
            // First beat uses the strong tone, odd beats the medium tone, even beats the weak tone
            if (this.currentBeat == 0) {
                toneType = 0;
            } else {
                if (this.currentBeat % 2 == 0) {
                    toneType = 2;
                } else {
                    toneType = 1;
                }
            }
            switch (toneType) {
                case 0:
                    toneResource = this.toneResources[0];
                    break;
                case 1:
                    toneResource = this.toneResources[1];
                    break;
                case 2:
                    toneResource = this.toneResources[2];
                    break;
                default:
                    toneResource = this.toneResources[Math.min(toneType, this.toneResources.length - 1)];
                    break;
            }
            Log.d("MetronomeService", "Playing tick: toneType=" + toneType + ", toneResource=" + toneResource + ", currentBeat=" + this.currentBeat);
            this.mediaPlayer = MediaPlayer.create(this, toneResource);
            if (this.mediaPlayer != null) {
                this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                this.mediaPlayer.start();
            } else {
                Log.e("MetronomeService", "Failed to create MediaPlayer for resource: " + toneResource);
            }
        } catch (Exception e) {
            Log.e("MetronomeService", "Error playing tick", e);
            e.printStackTrace();
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
    }

    private void updateToneResources() {
        this.toneResources = new int[]{getResourceIdForTone(this.strongTone), getResourceIdForTone(this.mediumTone), getResourceIdForTone(this.weakTone)};
    }

    private int getResourceIdForTone(String toneName) {
        int resourceId = getResources().getIdentifier(toneName, "raw", getPackageName());
        if (resourceId == 0) {
            if (toneName.endsWith("_a")) {
                return R.raw.s808_a;
            }
            if (toneName.endsWith("_b")) {
                return R.raw.s808_b;
            }
            if (toneName.endsWith("_c")) {
                return R.raw.s808_c;
            }
            return R.raw.s808_a;
        }
        return resourceId;
    }

    private void initSleepTimer() {
        this.sleepTimerHandler = new Handler(Looper.getMainLooper());
        this.sleepTimerRunnable = new Runnable() {
            @Override
            public void run() {
                MetronomeService.this.stopMetronome();
            }
        };
    }

    private void startSleepTimer() {
        cancelSleepTimer();
        if (this.sleepTimerMinutes > 0) {
            this.sleepTimerHandler.postDelayed(this.sleepTimerRunnable, this.sleepTimerMinutes * 60 * 1000);
        }
    }

    private void cancelSleepTimer() {
        if (this.sleepTimerHandler != null && this.sleepTimerRunnable != null) {
            this.sleepTimerHandler.removeCallbacks(this.sleepTimerRunnable);
        }
    }

    public void setTone(String tone) {
        this.currentTone = tone;
        // The tone family's samples, paired with the beats as the defaults pair "s808".
        this.strongTone = tone + "_a";
        this.mediumTone = tone + "_c";
        this.weakTone = tone + "_b";
        updateToneResources();
    }

    public void setTones(String strongTone, String mediumTone, String weakTone) {
        this.strongTone = strongTone;
        this.mediumTone = mediumTone;
        this.weakTone = weakTone;
        updateToneResources();
    }

    public void setSleepTimer(int minutes) {
        this.sleepTimerMinutes = minutes;
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }

    public int getCurrentBpm() {
        return this.currentBpm;
    }

    public void setBpm(int bpm) {
        this.currentBpm = bpm;
    }

    public void setBeatsPerMeasure(int beats) {
        this.beatsPerMeasure = beats;
    }

    public void setCurrentBeat(int beat) {
        this.currentBeat = beat;
    }

    public int getCurrentBeat() {
        return this.currentBeat;
    }
}
