/*
 * Slides the pay panel up into place from one panel height below, over 300 ms. The start and end
 * of the animation are handed to a ProVersionAnimationListener built with the activity and the
 * panel.
 */
package com.solradex.metronome.activity;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Posted by ProVersionActivity (action 4): slides the pay panel in from below.
 */
public final class PayPanelSlideInRunnable implements Runnable {
    public final int action;
    public final ProVersionActivity activity;
    public final LinearLayout payLayout;

    public PayPanelSlideInRunnable(int action, ProVersionActivity activity, LinearLayout payLayout) {
        this.action = action;
        this.activity = activity;
        this.payLayout = payLayout;
    }

    @Override
    public void run() {
        // Y moves from 1 to 0 self-heights, so the panel starts a full height below its laid-out
        // position and ends in place; X stays at 0.
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(300);
        // The listener gets both the activity and the panel, so it can act on them when the slide
        // starts or ends.
        slideIn.setAnimationListener(new ProVersionAnimationListener(activity, payLayout));
        payLayout.startAnimation(slideIn);
    }
}
