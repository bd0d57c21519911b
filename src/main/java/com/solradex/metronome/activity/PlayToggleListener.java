/*
 * Forwards each tap on its view to MainActivity.togglePlayback; the listener itself keeps no
 * state.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class PlayToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public PlayToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}
