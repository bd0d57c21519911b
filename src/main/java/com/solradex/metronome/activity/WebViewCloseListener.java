/*
 * Closes WebViewActivity on tap, skipping any back history the WebView holds, unlike the system
 * back key.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
