/*
 * Creates a new RewardSheet on each click and shows it through ProVersionActivity's support
 * fragment manager under the "reward_bottom_sheet" tag.
 */
package com.solradex.metronome.activity;

import android.view.View;

import app.configsheet.RewardSheet;

/**
 * 功能：打开打赏底部弹窗的点击监听器
 */
public final class RewardClickListener implements View.OnClickListener {
    public final ProVersionActivity activity;

    public RewardClickListener(ProVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RewardSheet rewardSheet = new RewardSheet();
        rewardSheet.show(activity.getSupportFragmentManager(), "reward_bottom_sheet");
    }
}
