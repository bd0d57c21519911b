/*
 * On tap, clears MainActivity's canInactivity flag and then opens the time signature bottom sheet.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class TimeSignatureClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public TimeSignatureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.canInactivity = false;
        activity.showTimeSignatureBottomSheet();
    }
}
