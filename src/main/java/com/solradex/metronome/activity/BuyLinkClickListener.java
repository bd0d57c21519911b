/*
 * Opens a fixed purchase web address from ProVersionActivity with an ACTION_VIEW intent, so the
 * system chooses which installed app handles the link.
 */
package com.solradex.metronome.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 功能：直接跳转淘宝购买链接的独立点击监听器
 */
public final class BuyLinkClickListener implements View.OnClickListener {
    public final ProVersionActivity activity;

    public BuyLinkClickListener(ProVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String buyLink = "https://h5.m.taobao.com/awp/core/detail.htm?itemId=1002297422399";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(buyLink));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.m.taobao.com/awp/core/detail.htm?itemId=1002297422399"));
            activity.startActivity(webIntent);
        }
    }
}
