/*
 * A view click listener with an empty onClick, so clicks on the view it is set on have no effect.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
