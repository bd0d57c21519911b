/*
 * Responds to a beat's type being changed in the beat row by redrawing that beat when it is the
 * one now sounding and by saving the config.
 */
package com.solradex.metronome.activity;

import com.solradex.metronome.view.BeatViewController;

public final class BeatTypeChangeListener implements BeatViewController.OnBeatTypeChangeListener {
    public final MainActivity activity;

    public BeatTypeChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBeatTypeChange(int position, int type) {
        // Only the beat now sounding is redrawn, so its shown state picks up the new type at once.
        if (activity.isPlaying && position == activity.currentBeat) {
            activity.beatViewController.showBeatView(position);
        }
        // Changes fired while the activity is still initializing are not persisted.
        if (!activity.isInitializing) {
            activity.saveCurrentConfig();
        }
    }
}
