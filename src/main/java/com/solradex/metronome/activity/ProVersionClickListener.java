/*
 * Launches ProVersionActivity from settings with an explicit intent and no extras.
 * MainTickRunnable action 4 opens the same screen for non-VIP users.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.view.View;

public final class ProVersionClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public ProVersionClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ProVersionActivity.class);
        activity.startActivity(intent);
    }
}
