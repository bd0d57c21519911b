/*
 * Drives WebViewActivity's progress bar and error layout from page load events, and decides which
 * links stay inside the WebView. A new load hides the error layout, a finished load hides the
 * progress bar, and a main-frame error swaps the page for the error layout.
 */
package com.solradex.metronome.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ErrorAwareWebViewClient extends WebViewClient {

    public final WebViewActivity activity;

    public ErrorAwareWebViewClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resetting visibility here lets a reload after an error show the page again instead of
        // the old error layout.
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.errorLayout.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    /**
     * This overload reports failures for each resource the page requests; only a failed page, not
     * a failed sub-resource such as an image, swaps the page for the error layout.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) {
            return;
        }

        activity.webView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
        activity.errorLayout.setVisibility(View.VISIBLE);

        Log.e("WebViewActivity", "WebView加载错误: " + error.getDescription());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();

        // Web links return false so the WebView loads them itself; any other scheme, including a
        // missing one, is handed to the system.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return false;
        }

        // If no app can open the URI, the failure is only logged; returning true still keeps the
        // WebView from loading it.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("WebViewActivity", "无法处理URL: " + uri.toString(), e);
        }
        return true;
    }
}
