/*
 * Immutable wrapper that only holds a MainActivity reference and defines no behavior.
 */
package com.solradex.metronome.activity;

public final class MainActivityHolder {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
