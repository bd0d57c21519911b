/*
 * Makes a span of the splash text open the privacy policy page in WebViewActivity, passing the
 * page and its title as extras.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public final class PrivacyPolicySpan extends ClickableSpan {
    public final SplashActivity activity;

    public PrivacyPolicySpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The flag is set before startActivity, so it is already true by the time the splash
        // activity is paused.
        activity.suppressFinish = true;
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra_url", "https://app.metronome.example/doc/privacy.html");
        intent.putExtra("extra_title", "隐私政策");
        activity.startActivity(intent);
    }
}
