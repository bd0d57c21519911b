package com.solradex.metronome.activity;

import android.view.View;

/**
 * 功能：空点击监听器
 */
public final class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
