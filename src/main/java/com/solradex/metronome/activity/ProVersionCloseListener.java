/*
 * Closes ProVersionActivity on tap; finish() removes it from the back stack.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class ProVersionCloseListener implements View.OnClickListener {
    public final ProVersionActivity activity;

    public ProVersionCloseListener(ProVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
