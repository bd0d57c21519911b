/*
 * An OnAppNameClickListener with an empty callback, so app-name taps on the CircularSeekBar have
 * no effect.
 */
package com.solradex.metronome.activity;

import com.solradex.metronome.view.CircularSeekBar;

public final class EmptyAppNameClickListener implements CircularSeekBar.OnAppNameClickListener {
    @Override
    public final void onAppNameClick() {
    }
}
