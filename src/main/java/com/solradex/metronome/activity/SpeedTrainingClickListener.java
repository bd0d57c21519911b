package com.solradex.metronome.activity;

import android.view.View;

import app.configsheet.SheetOwnerLink;
import app.configsheet.SpeedTrainingSheet;

/**
 * Opens the speed training sheet; each tap builds a new sheet.
 */
public final class SpeedTrainingClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SpeedTrainingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SpeedTrainingSheet speedTrainingSheet = new SpeedTrainingSheet();
        // The openerLink is set before show() so the sheet has it when it is created.
        speedTrainingSheet.openerLink = new SheetOwnerLink(6, this);
        speedTrainingSheet.show(activity.getSupportFragmentManager(), speedTrainingSheet.getTag());
    }
}
