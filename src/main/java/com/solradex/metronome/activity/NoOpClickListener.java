package com.solradex.metronome.activity;

import android.view.View;

/**
 * Used only to make a view clickable, so its taps are swallowed.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
