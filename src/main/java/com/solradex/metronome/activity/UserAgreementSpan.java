/*
 * Splash-screen counterpart of the privacy span for the service agreement: it sets suppressFinish
 * on the splash activity, then opens the agreement page in WebViewActivity.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

public final class UserAgreementSpan extends ClickableSpan {
    public final SplashActivity activity;

    public UserAgreementSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {

        activity.suppressFinish = true;
        final Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra_url", "https://app.metronome.example/doc/agreement.html");
        intent.putExtra("extra_title", "服务协议");

        activity.startActivity(intent);
    }
}
