/*
 * Closes SettingsActivity on click by calling finish, which returns to the activity below it in
 * the task.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class FinishClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public FinishClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
