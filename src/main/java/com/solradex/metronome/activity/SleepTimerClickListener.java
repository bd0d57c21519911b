/*
 * Opens a TimerDialogFragment set up from MainActivity's sleep timer state. Both callback holders
 * point back to this listener. When a timer is running, the dialog also gets the remaining time as
 * an HH:MM:SS label and as a count of seconds.
 */
package com.solradex.metronome.activity;

import android.view.View;

import app.configsheet.TimerDialogFragment;

public final class SleepTimerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SleepTimerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TimerDialogFragment timerDialog = new TimerDialogFragment();
        
        timerDialog.startCallback = new SleepTimerCallbackHolder(this);
        timerDialog.stopCallback = new SleepTimerCallbackHolder(this);
        
        // When no timer is running, buttonLabel and remainingSeconds are left unset.
        timerDialog.running = activity.isSleepTimerRunning;
        if (activity.isSleepTimerRunning) {
            // The remaining seconds are split into hours, minutes and seconds, so 3725 becomes 1
            // hour, 2 minutes and 5 seconds, shown as 01:02:05.
            long hours = activity.sleepTimerRemainingSeconds / 3600;
            long minutes = (activity.sleepTimerRemainingSeconds % 3600) / 60;
            long seconds = activity.sleepTimerRemainingSeconds % 60;
            String remaining = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            timerDialog.buttonLabel = remaining;
            // 将 "时:分:秒" 文本换算为总秒数
            if (!remaining.isEmpty()) {
                // The label is parsed back into seconds, so 1*3600 + 2*60 + 5 gives 3725 again.
                // Hours of 100 or more print with three digits and still split into three parts.
                String[] parts = remaining.split(":");
                if (parts.length == 3) {
                    try {
                        int hourSeconds = Integer.parseInt(parts[0]) * 3600;
                        timerDialog.remainingSeconds = Integer.parseInt(parts[1]) * 60 + hourSeconds + Integer.parseInt(parts[2]);
                    } catch (NumberFormatException e) {
                        timerDialog.remainingSeconds = 0L;
                    }
                }
            }
        }
        
        timerDialog.show(activity.getSupportFragmentManager(), timerDialog.getTag());
    }
}
