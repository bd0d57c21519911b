/*
 * Clears canInactivity, so MainTickRunnable action 2 will not auto-hide the controls, then
 * delegates to toggleControlSection.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class ControlToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ControlToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        activity.toggleControlSection();
    }
}
