/*
 * Follows the same pattern as PrivacyPolicyClickListener. WebViewActivity receives a fixed
 * agreement document address as "extra_url" and a fixed title as "extra_title".
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.view.View;

public final class ServiceAgreementClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public ServiceAgreementClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra_url", "https://app.metronome.example/doc/agreement.html");
        intent.putExtra("extra_title", "服务协议");
        activity.startActivity(intent);
    }
}
