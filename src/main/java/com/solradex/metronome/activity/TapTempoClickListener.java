/*
 * Clears canInactivity, which keeps MainTickRunnable action 2 from hiding controls during
 * playback, then passes the tap to handleTapTempo.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class TapTempoClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TapTempoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        activity.handleTapTempo();
    }
}
