/*
 * Shows one web page in a WebView, with a title bar, a progress bar and an error layout. The URL
 * and title arrive as intent extras; onCreate reads them, finds the views, configures the WebView
 * with its two clients, wires the back and reload buttons, then loads the page. The clients switch
 * the progress bar and error layout, and the reload button calls loadContent again.
 */
package com.solradex.metronome.activity;

import com.solradex.metronome.util.ServerSetting;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solradex.metronome.R;

public class WebViewActivity extends AppCompatActivity {


    public WebView webView;
    public ImageButton backButton;
    public TextView titleView;
    public ProgressBar progressBar;
    public ConstraintLayout errorLayout;
    public Button reloadButton;

    public String url;
    public String title;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // Extras are read first because initViews uses title; either extra may be null.
        Intent intent = getIntent();
        url = intent.getStringExtra("extra_url");
        title = intent.getStringExtra("extra_title");

        initViews();

        setupListeners();

        loadContent();
    }

    private void initViews() {
        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        errorLayout = findViewById(R.id.errorLayout);
        reloadButton = findViewById(R.id.reloadButton);



        // With no title extra, the layout's own text stays.
        if (title != null) {
            titleView.setText(title);
        }
        // 不允许 file 协议页面访问任意来源
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);

        // 允许无需用户手势即可播放媒体
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        titleView.setOnClickListener(new NoOpClickListener());

        // Settings and clients are in place before loadContent runs, so the first load already
        // reports progress and errors.
        setupWebView();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport with overview mode first scales the page to the screen width; zoom is by
        // pinch only, since the on-screen controls are hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webView.setWebViewClient(new ErrorAwareWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));

    }

    private void setupListeners() {
        backButton.setOnClickListener(new WebViewCloseListener(this));
        reloadButton.setOnClickListener(new WebViewReloadListener(this));
    }

    public final void loadContent() {
        // A null or empty URL goes straight to the error layout; tapping reload runs this same
        // check and shows the error layout again.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(ServerSetting.url(url));
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first steps through the WebView's own history and leaves the activity only when
        // there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are passed on to the WebView, so it can pause page processing while the
        // activity is not in front.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed last; none of its methods may be called after this.
        webView.destroy();
    }



}
