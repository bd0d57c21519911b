/*
 * Takes BPM input from a linear seek bar. User drags update currentBpm and the text as they move,
 * but a running metronome gets the new tempo only when the touch ends.
 */
package com.solradex.metronome.activity;

import android.widget.SeekBar;

public final class BpmSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public BpmSeekBarListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code (fromUser false) is ignored, so moving the bar programmatically
        // leaves currentBpm unchanged.
        if (fromUser) {
            activity.currentBpm = progress;
            activity.bpmText.setText(String.valueOf(activity.currentBpm));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.isPlaying) {
            activity.applyPendingBpmChange();
        }
    }
}
