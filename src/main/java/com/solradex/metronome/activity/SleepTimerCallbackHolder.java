/*
 * Carries a SleepTimerClickListener reference into TimerDialogFragment as its start and stop
 * callback object.
 */
package com.solradex.metronome.activity;

public final class SleepTimerCallbackHolder {
    public final SleepTimerClickListener sleepTimerListener;

    public SleepTimerCallbackHolder(SleepTimerClickListener sleepTimerListener) {
        this.sleepTimerListener = sleepTimerListener;
    }
}
