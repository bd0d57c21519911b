/*
 * Dispatches clicks from four screens through one listener, choosing the behaviour by action and
 * casting target to the matching type. Action 2 reuses ConfigItemClickListener. Action 3 saves the
 * speed-training settings and hands them to MainActivity through the sheet's openerLink. Action 4
 * toggles a countdown on the timer dialog: it drives the sleep timer in MainActivity and schedules
 * DelayedActionRunnable on the main looper. Every other action opens the system picker for an
 * audio file.
 */
package app.configsheet;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solradex.metronome.activity.SpeedTrainingClickListener;
import com.solradex.metronome.activity.MainActivity;
import com.solradex.metronome.adapter.ConfigAdapter;
import com.solradex.metronome.adapter.ConfigItemClickListener;

/**
 * Click actions: 2, the "new" item of ConfigAdapter; 3, SpeedTrainingSheet's start; 4,
 * TimerDialogFragment's start/stop; 5, the DIY button of ToneSelectionSheet.
 */
public final class SheetButtonClickListener implements View.OnClickListener {
    /**
     * Any value other than 2, 3 or 4 falls to the default branch, which expects a
     * ToneSelectionSheet target.
     */
    public final int action;
    /**
     * Must have the type that the action's branch casts to, or onClick throws ClassCastException.
     */
    public final Object target;

    public SheetButtonClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 2: {
                ConfigAdapter adapter = (ConfigAdapter) target;
                // Passing configs.size() as the position addresses the slot one past the last
                // config.
                new ConfigItemClickListener(adapter, adapter.configs.size(), 1).onClick(v);
                return;
            }
            case 3: {
                SpeedTrainingSheet sheet = (SpeedTrainingSheet) target;
                // Saved before training starts. apply() updates the preferences in memory at once
                // and writes them to disk in the background.
                sheet.requireContext().getSharedPreferences("MetronomePrefs", Context.MODE_PRIVATE).edit()
                        .putInt("speedTrainingStartBpm", sheet.startBpm)
                        .putInt("speedTrainingEndBpm", sheet.endBpm)
                        .putInt("speedTrainingIncrementBpm", sheet.incrementBpm)
                        .putInt("speedTrainingWaitRounds", sheet.waitRounds)
                        .apply();
                // Without an openerLink the settings are still saved and the sheet still closes,
                // but no training starts.
                if (sheet.openerLink != null) {
                    // The owner is cast to SpeedTrainingClickListener, which is the owner that
                    // listener gives the link when it opens the sheet.
                    MainActivity activity = ((SpeedTrainingClickListener) sheet.openerLink.owner).activity;
                    activity.startSpeedTraining(sheet.startBpm, sheet.endBpm, sheet.incrementBpm, sheet.waitRounds);
                }
                sheet.dismiss();
                return;
            }
            case 4: {
                TimerDialogFragment dialog = (TimerDialogFragment) target;
                // The earlier tick is removed on both start and stop, so a restart does not leave
                // an earlier countdown ticking.
                if (dialog.handler != null && dialog.tickRunnable != null) {
                    dialog.handler.removeCallbacks(dialog.tickRunnable);
                }
                dialog.handler = null;
                dialog.tickRunnable = null;
                // running decides the toggle: a running timer is stopped, and otherwise a new one
                // is started.
                if (dialog.running) {
                    dialog.running = false;
                    if (dialog.stopCallback != null) {
                        dialog.stopCallback.sleepTimerListener.activity.cancelSleepTimer();
                    }
                } else if (dialog.startCallback != null) {
                    dialog.startCallback.sleepTimerListener.activity.startSleepTimer(dialog.hoursValue, dialog.minutesValue, dialog.secondsValue);
                    // DelayedActionRunnable takes one off remainingSeconds a tick.
                    long seconds = dialog.hoursValue * 3600L + dialog.minutesValue * 60L + dialog.secondsValue;
                    // A zero duration still calls startSleepTimer but starts no countdown; for
                    // example 0:00:00 leaves running false and schedules no tick.
                    dialog.running = seconds > 0;
                    if (dialog.running) {
                        dialog.remainingSeconds = seconds;
                        // The label shows the full duration first. For example 1 h 2 min 5 s gives
                        // 3725 seconds: 3725/3600 = 1, (3725%3600)/60 = 2, 3725%60 = 5, so the
                        // label is "01:02:05".
                        dialog.buttonLabel = String.format("%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
                        dialog.handler = new Handler(Looper.getMainLooper());
                        dialog.tickRunnable = new DelayedActionRunnable(1, dialog);
                        // The first tick is posted one second after the start.
                        dialog.handler.postDelayed(dialog.tickRunnable, 1000L);
                    }
                }
                // Runs on every path, so the button reflects the new state whether the timer
                // started, stopped or got a zero duration.
                dialog.updateButton();
                return;
            }
            default: {
                ToneSelectionSheet sheet = (ToneSelectionSheet) target;
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only content that can be opened
                // as a stream. The chosen file comes back to the sheet's onActivityResult under
                // REQUEST_PICK_AUDIO.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                sheet.startActivityForResult(Intent.createChooser(intent, "选择音频文件"), ToneSelectionSheet.REQUEST_PICK_AUDIO);
            }
        }
    }
}
