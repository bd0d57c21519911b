package com.solradex.metronome.activity;

import android.view.View;

/**
 * 功能：空点击监听器
 * Used only to make a view clickable, so its taps are swallowed.
 */
public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
