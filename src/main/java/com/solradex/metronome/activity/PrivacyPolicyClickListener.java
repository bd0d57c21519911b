/*
 * Opens WebViewActivity with a fixed document address under "extra_url" and a fixed title under
 * "extra_title". These are the two extras the web view screen receives.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.view.View;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public PrivacyPolicyClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra_url", "https://app.metronome.example/doc/privacy.html");
        intent.putExtra("extra_title", "隐私政策");
        activity.startActivity(intent);
    }
}
