/*
 * Steps the tempo up by one beat per minute on each click, keeping the label, the circular seek
 * bar and the saved config in step.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class IncreaseBpmListener implements View.OnClickListener {
    public final MainActivity activity;

    public IncreaseBpmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        // 400 is the ceiling: a click at 400 changes and saves nothing, though canInactivity is
        // still cleared above.
        if (activity.currentBpm < 400) {
            activity.currentBpm++;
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
