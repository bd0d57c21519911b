/*
 * Hides MainActivity's control section with the pull-down animation, but only when the section
 * exists and is currently shown.
 */
package com.solradex.metronome.activity;

import android.view.View;

/**
 * 功能：控制区可见时，以下拉动画将其隐藏
 */
public final class ControlSectionHideClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ControlSectionHideClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check covers clicks that arrive before controlSection is assigned. A section
        // that is INVISIBLE or GONE is left alone.
        if (activity.controlSection != null && activity.controlSection.getVisibility() == View.VISIBLE) {
            activity.hideControlSectionWithPullDownAnimation();
        }
    }
}
