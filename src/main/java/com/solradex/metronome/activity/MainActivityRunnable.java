/*
 * Wraps one of four MainActivity control-section transitions in a Runnable, chosen by the action
 * code given at construction.
 */
package com.solradex.metronome.activity;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity, int i) {
        action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Codes outside 0 to 2, negatives included, all fall to the default branch, so any unknown
        // code shows the section through the layer dispatch.
        switch (action) {
            case 0:
                MainActivity.dispatchHideControlSectionGone(activity);
                return;
            case 1:
                MainActivity.dispatchHideControlSectionLayer(activity);
                return;
            case 2:
                MainActivity.dispatchShowControlSectionVisible(activity);
                return;
            default:
                MainActivity.dispatchShowControlSectionLayer(activity);
                return;
        }
    }

}
