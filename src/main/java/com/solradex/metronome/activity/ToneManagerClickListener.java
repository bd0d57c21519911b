/*
 * Serves two buttons of CustomToneManagerActivity by action code: 0 finishes the activity, and any
 * other code runs checkPermissionThenPick.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class ToneManagerClickListener implements View.OnClickListener {
    public final int action;
    public final CustomToneManagerActivity activity;


    public ToneManagerClickListener(CustomToneManagerActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                return;
            default:
                activity.checkPermissionThenPick();
                return;
        }
    }
}
