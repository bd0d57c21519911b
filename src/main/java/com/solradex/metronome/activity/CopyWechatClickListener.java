/*
 * Copies a fixed contact string to the clipboard through the same TargetHolder(3, activity) helper
 * used for the user ID, with its own confirmation text.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class CopyWechatClickListener implements View.OnClickListener {
    public final SettingsActivity activity;


    public CopyWechatClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new TargetHolder(3, activity).copyToClipboard("example_wechat", "作者微信号已复制剪贴板，可以去添加好友啦");
    }
}
