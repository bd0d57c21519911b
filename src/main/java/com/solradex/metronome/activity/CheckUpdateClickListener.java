/*
 * Starts an update check by constructing an UpdateService with null, the settings activity and
 * true. The instance is not kept, so any effect comes from its construction.
 */
package com.solradex.metronome.activity;

import android.view.View;

import com.solradex.metronome.service.UpdateService;

public final class CheckUpdateClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public CheckUpdateClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new UpdateService(null, activity, true);
    }
}
