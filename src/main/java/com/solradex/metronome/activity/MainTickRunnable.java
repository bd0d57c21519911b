/*
 * One Runnable type serves several MainActivity timers and chooses its job by action code. Code 0
 * is the beat loop and 1 toggles the control section. Code 2 hides controls during playback when
 * canInactivity is set, and 3 turns the flashlight off. Code 4 stops the metronome, hides the
 * remaining-time text and opens ProVersionActivity for non-VIP users. Any other code counts the
 * sleep timer down. Codes 0 and default repost the same instance until their stop condition.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.view.View;

public final class MainTickRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainTickRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Pending changes are applied before the tick sounds, so a queued change affects
                // this beat rather than the next.
                activity.checkAndApplyPendingChanges();
                
                activity.playTick();
                activity.triggerFlashlight();
                activity.triggerVibration();
                
                // The beat index wraps at beatsPerMeasure, so with 4 beats, beat 3 becomes 0.
                // beatsPerMeasure must be nonzero.
                activity.currentBeat = (activity.currentBeat + 1) % activity.beatsPerMeasure;
                
                // 更新练习进度
                if (activity.isSpeedTrainingActive) {
                    activity.updateSpeedTrainingProgress();
                }
                
                // 检查是否需要频率递增（在每次节拍后检查）
                activity.checkSpeedTrainingIncrement();
                
                // 仍在播放时安排下一拍
                if (activity.isPlaying) {
                    // Milliseconds per beat use integer division, so 120 BPM gives 500 and 90
                    // gives 666 with the fraction dropped. currentBpm must be nonzero.
                    long baseInterval = 60000 / activity.currentBpm;
                    activity.handler.postDelayed(this, baseInterval);
                }
                break;
            case 1:
                if (activity.controlSection.getVisibility() == View.GONE) {
                    activity.canInactivity = false;
                    activity.showControlSectionWithPushAnimation();
                } else {
                    activity.canInactivity = true;
                    activity.hideControlSectionWithPullDownAnimation();
                }
                break;
            case 2:
                if (activity.isPlaying && activity.canInactivity) {
                    activity.setShowOrHidden(View.GONE);
                }
                break;
            case 3:
                activity.turnOffFlashlight();
                break;
            case 4:
                activity.stopMetronome();
                activity.timeRemainText.setVisibility(View.GONE);
                if (!activity.isVip) {
                    Intent intent = new Intent(activity, ProVersionActivity.class);
                    activity.startActivity(intent);
                }
                break;
            default:
                if (activity.sleepTimerRemainingSeconds > 0) {
                    activity.sleepTimerRemainingSeconds--;
                    activity.updateRemainingTimeDisplay();
                    // Reposting every 1000 ms takes one second off per run. At zero the text is
                    // hidden and the chain stops.
                    activity.sleepTimerHandler.postDelayed(this, 1000L);
                } else {
                    activity.timeRemainText.setVisibility(View.GONE);
                }
                break;
        }
    }
}
