/*
 * Runnable serving two delayed jobs, chosen by mode. Mode 0 takes a ButtonFlashListener, pushes
 * the chosen time signature into the main activity, saves the config and dismisses the dialog. Any
 * other mode takes a TimerDialogFragment and acts as a one-second countdown tick that reposts
 * itself until the count reaches zero.
 */
package app.configsheet;

import com.solradex.metronome.activity.MainActivity;

public final class DelayedActionRunnable implements Runnable {
    public final int mode;
    /**
     * Cast by mode: a ButtonFlashListener for 0, a TimerDialogFragment otherwise; a mismatched
     * object throws ClassCastException.
     */
    public final Object target;

    public DelayedActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ButtonFlashListener buttonFlashListener = (ButtonFlashListener) target;
                // Builds text such as "3/4" from beats 3 and noteValue 4.
                String str = buttonFlashListener.fragment.beats + "/" + buttonFlashListener.fragment.noteValue;
                // With no holder the activity is untouched, but the dialog is still dismissed.
                if (buttonFlashListener.fragment.activity != null) {
                    MainActivity mainActivity = buttonFlashListener.fragment.activity.activity;
                    mainActivity.currentTimeSignature = str;
                    mainActivity.timeSignatureText.setText(mainActivity.currentTimeSignature); // 只显示拍号
                    mainActivity.beatsPerMeasure = mainActivity.getBeatsFromSignature(mainActivity.currentTimeSignature);
                    mainActivity.beatViewController.initializeBeatViews(mainActivity.beatsPerMeasure);

                    // The pending beat change is applied only while playing.
                    if (mainActivity.isPlaying) {
                        mainActivity.applyPendingBeatsPerMeasureChange();
                    }
                    // 保存当前配置
                    mainActivity.saveCurrentConfig();
                }
                buttonFlashListener.fragment.dismiss();
                return;

            default:
                TimerDialogFragment timerDialogFragment = (TimerDialogFragment) target;
                // The count is decremented first, so the label shows the time left after this
                // tick; for example, 3725 becomes 3724, shown as 01:02:04.
                timerDialogFragment.remainingSeconds--;
                if(timerDialogFragment.remainingSeconds > 0){
                    long hours = timerDialogFragment.remainingSeconds / 3600L;
                    long minutes = (timerDialogFragment.remainingSeconds % 3600L) / 60L;
                    long seconds = timerDialogFragment.remainingSeconds % 60L;
                    timerDialogFragment.buttonLabel = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                    timerDialogFragment.updateButton();
                    // Reposting this instance keeps the tick running every second.
                    timerDialogFragment.handler.postDelayed(this, 1000L);
                } else {
                    timerDialogFragment.buttonLabel = "00:00:00";
                    timerDialogFragment.updateButton();
                    // At zero the handler and runnable references are cleared, so no further tick
                    // is scheduled.
                    if (timerDialogFragment.handler != null && timerDialogFragment.tickRunnable != null) {
                        timerDialogFragment.handler.removeCallbacks(timerDialogFragment.tickRunnable);
                        timerDialogFragment.handler = null;
                        timerDialogFragment.tickRunnable = null;
                    }
                }
        }
    }
}
