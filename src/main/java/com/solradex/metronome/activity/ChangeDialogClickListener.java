package com.solradex.metronome.activity;

import android.view.View;

import app.configsheet.SpeedTrainingSheet;

/**
 * Opens the speed training sheet; each tap builds a new sheet.
 */
public final class ChangeDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ChangeDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeedTrainingSheet speedTrainingSheet = new SpeedTrainingSheet();
        // The imeHelper is set before show() so the sheet has it when it is created.
        speedTrainingSheet.imeHelper = new androidx.core.view.inputmethod.a_2(6, this);
        speedTrainingSheet.show(activity.getSupportFragmentManager(), speedTrainingSheet.getTag());
    }
}
