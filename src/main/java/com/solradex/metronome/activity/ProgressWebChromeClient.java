/*
 * Feeds WebView load progress, from 0 to 100, into WebViewActivity's progress bar and hides the
 * bar once a load completes.
 */
package com.solradex.metronome.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressWebChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public ProgressWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // Any value below 100 shows the bar again, so a new navigation brings it back.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String titleString) {
        // The page's own title is not shown; the header keeps the title passed in the intent.
        super.onReceivedTitle(view, titleString);
    }
}
