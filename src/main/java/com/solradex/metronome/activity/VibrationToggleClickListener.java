/*
 * Forwards clicks to MainActivity.toggleVibrationSetting and leaves canInactivity unchanged,
 * unlike the tap-tempo and control toggle listeners.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class VibrationToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;
    
    public VibrationToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.toggleVibrationSetting();
    }
}
