/*
 * One switch listener is shared by SettingsActivity's switches. Index 0 updates soundLabel and any
 * other index updates proLabel, each with one of two fixed texts chosen by isChecked. Every change
 * is then saved through saveSettings.
 */
package com.solradex.metronome.activity;

import android.widget.CompoundButton;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingsActivity activity;

    public SettingSwitchListener(SettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            case 0:
                activity.soundLabel.setText(isChecked ? "已开" : "已关");
                break;
            default:
                activity.proLabel.setText(isChecked ? "已开" : "已关");
                break;
        }
        SettingsActivity.saveSettings(activity);
    }
}
