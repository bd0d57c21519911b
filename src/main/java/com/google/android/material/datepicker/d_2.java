package com.google.android.material.datepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solradex.metronome.activity.ChangeDialogClickListener;
import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.adapter.ConfigAdapter;
import com.solradex.metronome.adapter.ConfigItemClickListener;

import app.configsheet.DelayedActionRunnable;
import app.configsheet.SpeedTrainingSheet;
import app.configsheet.TimerDialogFragment;
import app.configsheet.ToneSelectionSheet;

/**
 * Click actions: 2, the "new" item of ConfigAdapter; 3, SpeedTrainingSheet's start; 4,
 * TimerDialogFragment's start/stop; 5, the DIY button of ToneSelectionSheet.
 */
public final class d_2 implements View.OnClickListener {
    public final int a;
    public final Object b;

    public d_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View v) {
        switch (a) {
            case 2: {
                ConfigAdapter adapter = (ConfigAdapter) b;
                new ConfigItemClickListener(adapter, adapter.configs.size(), 1).onClick(v);
                return;
            }
            case 3: {
                SpeedTrainingSheet sheet = (SpeedTrainingSheet) b;
                sheet.requireContext().getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE).edit()
                        .putInt("speedTrainingStartBpm", sheet.startBpm)
                        .putInt("speedTrainingEndBpm", sheet.endBpm)
                        .putInt("speedTrainingIncrementBpm", sheet.incrementBpm)
                        .putInt("speedTrainingWaitRounds", sheet.waitRounds)
                        .apply();
                if (sheet.imeHelper != null) {
                    MainActivity activity = ((ChangeDialogClickListener) sheet.imeHelper.b).activity;
                    activity.startSpeedTraining(sheet.startBpm, sheet.endBpm, sheet.incrementBpm, sheet.waitRounds);
                }
                sheet.dismiss();
                return;
            }
            case 4: {
                TimerDialogFragment dialog = (TimerDialogFragment) b;
                if (dialog.handler != null && dialog.tickRunnable != null) {
                    dialog.handler.removeCallbacks(dialog.tickRunnable);
                }
                dialog.handler = null;
                dialog.tickRunnable = null;
                if (dialog.running) {
                    dialog.running = false;
                    if (dialog.stopCallback != null) {
                        dialog.stopCallback.sleepTimerListener.activity.cancelSleepTimer();
                    }
                } else if (dialog.startCallback != null) {
                    dialog.startCallback.sleepTimerListener.activity.startSleepTimer(dialog.hoursValue, dialog.minutesValue, dialog.secondsValue);
                    // remainingMillis counts seconds; DelayedActionRunnable takes one off a tick.
                    long s = dialog.hoursValue * 3600L + dialog.minutesValue * 60L + dialog.secondsValue;
                    dialog.running = s > 0;
                    if (dialog.running) {
                        dialog.remainingMillis = s;
                        dialog.buttonLabel = String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
                        dialog.handler = new Handler(Looper.getMainLooper());
                        dialog.tickRunnable = new DelayedActionRunnable(1, dialog);
                        dialog.handler.postDelayed(dialog.tickRunnable, 1000L);
                    }
                }
                dialog.updateButton();
                return;
            }
            default: {
                ToneSelectionSheet sheet = (ToneSelectionSheet) b;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                sheet.startActivityForResult(Intent.createChooser(intent, "选择音频文件"), 100);
            }
        }
    }
}
