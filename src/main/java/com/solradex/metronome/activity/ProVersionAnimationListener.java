/*
 * Listens to the pro version panel's entrance animation: the layout is shown as the animation
 * starts, and the two action views get their click handlers once it ends.
 */
package com.solradex.metronome.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.solradex.metronome.R;

public final class ProVersionAnimationListener implements Animation.AnimationListener {
    public final ProVersionActivity activity;
    public final LinearLayout layout;

    public ProVersionAnimationListener(ProVersionActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The handlers are set only at the end, so taps during the animation reach no handler set
        // here; each time the animation ends, new listener objects replace the old ones.
        View buyView = activity.findViewById(R.id.layout_jump_taobao);
        buyView.setOnClickListener(new BuyLinkClickListener(activity));
        View rewardView = activity.findViewById(R.id.layout_jump_reward);
        rewardView.setOnClickListener(new RewardClickListener(activity));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}
}
