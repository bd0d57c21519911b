/*
 * Steps the tempo down by one beat per minute on each click, keeping the label, the circular seek
 * bar and the saved config in step.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class DecreaseBpmListener implements View.OnClickListener {
    public final MainActivity activity;

    public DecreaseBpmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        // 20 is the floor: a click at 20 changes and saves nothing, though canInactivity is still
        // cleared above.
        if (activity.currentBpm > 20) {
            activity.currentBpm--;
            activity.bpmText.setText(String.valueOf(activity.currentBpm));
            activity.circularSeekBar.setProgress(activity.currentBpm);
            // The running playback is told of the new tempo only while it is playing.
            if (activity.isPlaying) {
                activity.applyPendingBpmChange();
            }
            activity.saveCurrentConfig();
        }
    }
}
