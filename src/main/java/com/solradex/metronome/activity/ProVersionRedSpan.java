/*
 * Uses ClickableSpan only for its styling: taps do nothing, and the covered text is drawn in red
 * with the usual link underline removed.
 */
package com.solradex.metronome.activity;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.solradex.metronome.R;

public final class ProVersionRedSpan extends ClickableSpan {
    public final ProVersionActivity activity;

    public ProVersionRedSpan(ProVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 无实际动作
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(activity.getResources().getColor(R.color.red));
        ds.setUnderlineText(false);
    }
}
