package com.solradex.metronome.util;

import android.view.View;

/**
 * Wraps a click listener and hands each click on to it.
 */
public final class ClickListenerWrapper implements View.OnClickListener {
    public final View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
