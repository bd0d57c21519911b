/*
 * Clears canInactivity, which keeps MainTickRunnable action 2 from auto-hiding the controls during
 * playback, then opens MainActivity's advanced configuration selection dialog.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class AdvancedConfigClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AdvancedConfigClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        activity.showAdvancedConfigSelectionDialog();
    }
}
