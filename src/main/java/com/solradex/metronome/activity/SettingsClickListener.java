/*
 * Opens SettingsActivity on top of MainActivity when its view is tapped; no result is asked back.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
