/*
 * Forwards each tap on its view to MainActivity.toggleFlashlightSetting; the listener itself keeps
 * no state.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class FlashlightToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public FlashlightToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFlashlightSetting();
    }
}
