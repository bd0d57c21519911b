package com.solradex.metronome.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TokenFetchCallback implements Callback {
    final GiteeIssueManager issueManager;

    public TokenFetchCallback(GiteeIssueManager manager) {
        this.issueManager = manager;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException e) {
        Log.e("GiteeIssueManager", "Failed to fetch access token (attempt " + (this.issueManager.tokenRetryCount + 1) + ")", e);
        this.issueManager.tokenFetchInProgress = false;
        if (this.issueManager.tokenRetryCount < GiteeIssueManager.MAX_TOKEN_RETRIES) {
            this.issueManager.tokenRetryCount++;
            // Retry with exponential backoff
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.issueManager.fetchAccessToken(), ((long) Math.pow(2.0d, this.issueManager.tokenRetryCount)) * 1000);
            return;
        }
        this.issueManager.accessToken = null;
        this.issueManager.tokenFetchFailed = true;
        this.issueManager.tokenRetryCount = 0;
        if (this.issueManager.initializedListener != null) {
            this.issueManager.initializedListener.onInitialized(false);
        }
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
        if (response.isSuccessful() && response.body() != null) {
            try {
                String responseBody = response.body().string();
                JSONObject jsonObject = new JSONObject(responseBody);
                this.issueManager.accessToken = jsonObject.getString("tk");
                if (this.issueManager.initializedListener != null) {
                    this.issueManager.tokenFetchFailed = false;
                    this.issueManager.tokenRetryCount = 0;
                    this.issueManager.initializedListener.onInitialized(true);
                    this.issueManager.tokenFetchInProgress = false;
                    return;
                }
                return;
            } catch (JSONException e) {
                Log.e("GiteeIssueManager", "Failed to parse token JSON", e);
                this.issueManager.accessToken = null;
                this.issueManager.tokenFetchFailed = true;
                this.issueManager.tokenFetchInProgress = false;
                if (this.issueManager.initializedListener != null) {
                    this.issueManager.initializedListener.onInitialized(false);
                    return;
                }
                return;
            }
        }
        Log.e("GiteeIssueManager", "Failed to fetch token: " + response.code() + " (attempt " + (this.issueManager.tokenRetryCount + 1) + ")");
        response.close();
        this.issueManager.tokenFetchInProgress = false;
        if (this.issueManager.tokenRetryCount < GiteeIssueManager.MAX_TOKEN_RETRIES) {
            this.issueManager.tokenRetryCount++;
            // Retry with exponential backoff
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.issueManager.fetchAccessToken(), ((long) Math.pow(2.0d, this.issueManager.tokenRetryCount)) * 1000);
            return;
        }
        this.issueManager.accessToken = null;
        this.issueManager.tokenFetchFailed = true;
        this.issueManager.tokenRetryCount = 0;
        if (this.issueManager.initializedListener != null) {
            this.issueManager.initializedListener.onInitialized(false);
        }
    }
}
