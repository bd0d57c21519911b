/*
 * Copies each circular seek bar progress value into MainActivity as the current BPM and shows it
 * in the BPM text. The value is then passed to a running metronome and saved to the config.
 */
package com.solradex.metronome.activity;

import com.solradex.metronome.view.CircularSeekBar;

public final class BpmProgressListener implements CircularSeekBar.OnProgressChangeListener {
    public final MainActivity activity;

    public BpmProgressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(int progress) {
        activity.currentBpm = progress;
        activity.bpmText.setText(String.valueOf(activity.currentBpm));
        
        // 如果正在播放，立即应用BPM变化
        if (activity.isPlaying) {
            // While playing, the tempo change is applied on every progress step, not only when the
            // drag ends.
            activity.applyPendingBpmChange();
        }
        
        // 保存BPM变更
        if (!activity.isInitializing) {
            // Saving is skipped while the activity reports isInitializing.
            activity.saveCurrentConfig();
        }
    }
}
