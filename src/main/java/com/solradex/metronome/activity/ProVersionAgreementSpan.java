/*
 * Clickable span in ProVersionActivity's text that opens the service agreement in WebViewActivity,
 * passing the page and its title as extras.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solradex.metronome.R;

public final class ProVersionAgreementSpan extends ClickableSpan {
    public final ProVersionActivity activity;

    public ProVersionAgreementSpan(ProVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("extra_url", "https://app.metronome.example/doc/agreement.html");
        intent.putExtra("extra_title", "服务协议");
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // super applies the default link look; the next two lines then override it with green text
        // and no underline.
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.green));
        ds.setUnderlineText(false);
    }
}
