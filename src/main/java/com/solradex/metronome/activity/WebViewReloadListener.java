/*
 * Retries on tap by calling loadContent, which loads the URL again or keeps showing the error
 * layout when no URL was given.
 */
package com.solradex.metronome.activity;

import android.view.View;

public final class WebViewReloadListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewReloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadContent();
    }
}
