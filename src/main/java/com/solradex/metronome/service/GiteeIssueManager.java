package com.solradex.metronome.service;

import com.solradex.metronome.util.ServerSetting;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.solradex.metronome.model.Issue;
import com.solradex.metronome.util.IpCallback;
import com.solradex.metronome.util.IpFetcher;

import request.CommentBody;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GiteeIssueManager {
    static final int MAX_TOKEN_RETRIES = 3;
    private static final String TAG = "GiteeIssueManager";
    private static final String TOKEN_URL = "https://gitee.com/sample_user/tk/raw/master/tk";
    private GiteeApiService apiService;
    String accessToken;
    private final String owner;
    private final String repo;
    boolean tokenFetchFailed = false;
    boolean tokenFetchInProgress = false;
    int tokenRetryCount = 0;
    OnInitializedListener initializedListener;
    private final Context context;
    private final OkHttpClient okHttpClient;

    public interface Callback<T> {
        void onFailure(Throwable th);

        void onSuccess(T t);
    }

    public interface SearchCallback {
        void onIssueFound(Issue issue);

        void onIssueNotFound();

        void onSearchFailed(Throwable th);
    }

    public interface OnInitializedListener {
        void onInitialized(boolean success);
    }

    private void createNewIssue(String title, String comment, final Callback<Issue> callback) {
        this.apiService.createIssue(this.owner, this.repo, title, comment, this.accessToken).enqueue(new retrofit2.Callback<Issue>() {
            @Override
            public void onResponse(Call<Issue> call, Response<Issue> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    if (callback != null) {
                        callback.onFailure(new Exception("Create issue failed: " + response.message()));
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Issue> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        });
    }

    /**
     * Looks through the issues a page at a time from the given page on, until the title turns up
     * or a page comes back empty.
     */
    private void searchIssueByTitle(final String title, final int page, final SearchCallback callback) {
        this.apiService.getIssues(this.owner, this.repo, this.accessToken, "all", page).enqueue(new retrofit2.Callback<List<Issue>>() {
            @Override
            public void onResponse(Call<List<Issue>> call, Response<List<Issue>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (Issue issue : response.body()) {
                        if (title.equals(issue.getTitle())) {
                            if (callback != null) {
                                callback.onIssueFound(issue);
                                return;
                            }
                            return;
                        }
                    }
                    if (!response.body().isEmpty()) {
                        GiteeIssueManager.this.searchIssueByTitle(title, page + 1, callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onIssueNotFound();
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSearchFailed(new Exception("Search issues failed: " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<List<Issue>> call, Throwable throwable) {
                if (callback != null) {
                    callback.onSearchFailed(throwable);
                }
            }
        });
    }

    public GiteeIssueManager(Context context, String owner, String repo) {
        this.context = context;
        this.owner = owner;
        this.repo = repo;
        this.apiService = initApiService();
        this.okHttpClient = new OkHttpClient();
        fetchAccessToken();
    }

    public void setOnInitializedListener(OnInitializedListener listener) {
        this.initializedListener = listener;
        if (this.accessToken != null) {
            listener.onInitialized(true);
        } else if (this.tokenFetchFailed) {
            listener.onInitialized(false);
        }
    }

    public GiteeApiService initApiService() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerSetting.url(GiteeApiService.BASE_URL)).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(GiteeApiService.class);
    }

    final void fetchAccessToken() {
        if (this.accessToken != null || this.tokenFetchInProgress) {
            return;
        }
        this.tokenFetchInProgress = true;
        Request request = new Request.Builder().url(ServerSetting.url(TOKEN_URL)).build();
        this.okHttpClient.newCall(request).enqueue(new TokenFetchCallback(this));
    }

    public void checkAndCreateIssue(final String deviceId, final Callback<Issue> callback) {
        if (this.accessToken == null) {
            if (!this.tokenFetchFailed) {
                // Token still being fetched: try again shortly
                new Handler(Looper.getMainLooper()).postDelayed(() -> checkAndCreateIssue(deviceId, callback), 500L);
                return;
            } else {
                if (callback != null) {
                    callback.onFailure(new IllegalStateException("Access token not available. Please check your network connection and try again."));
                    return;
                }
                return;
            }
        }
        IpFetcher ipFetcher = new IpFetcher();
        ipFetcher.requestIp(0, new IpCallback() {
            @Override
            public void onIpReceived(String ip) {
                String osName = GiteeIssueManager.this.getOsName();
                String appVersion = GiteeIssueManager.this.getAppVersion();
                String currentTime = GiteeIssueManager.this.getCurrentDateTime();
                String commentBody = GiteeIssueManager.this.buildCommentBody(currentTime, osName, appVersion, ip);
                try {
                    String encodedComment = Base64.encodeToString(commentBody.getBytes("UTF-8"), Base64.DEFAULT);
                    GiteeIssueManager.this.searchIssueByTitle(deviceId, 1, new SearchCallback() {
                        @Override
                        public void onIssueFound(Issue issue) {
                            GiteeIssueManager.this.addCommentToIssue(issue.getNumber(), encodedComment, callback);
                        }

                        @Override
                        public void onIssueNotFound() {
                            GiteeIssueManager.this.createNewIssue(deviceId, encodedComment, callback);
                        }

                        @Override
                        public void onSearchFailed(Throwable throwable) {
                            if (callback != null) {
                                callback.onFailure(throwable);
                            }
                        }
                    });
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    private String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private String getAppVersion() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error getting app version", e);
            return "unknown";
        }
    }

    private String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    private String buildCommentBody(String currentTime, String platform, String appVersion, String ip) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("datetime", currentTime);
            jsonObject.put("osName", platform);
            jsonObject.put("version", appVersion);
            jsonObject.put("ip", ip);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, "Error building comment body", e);
            return "{}";
        }
    }

    private void addCommentToIssue(String issueNumber, String commentBody, final Callback<Issue> callback) {
        CommentBody comment = new CommentBody(commentBody);
        this.apiService.addComment(this.owner, this.repo, issueNumber, this.accessToken, comment).enqueue(new retrofit2.Callback<CommentBody>() {
            @Override
            public void onResponse(Call<CommentBody> call, Response<CommentBody> response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(new Exception("Add comment failed: " + response.message()));
                }
            }

            @Override
            public void onFailure(Call<CommentBody> call, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        });
    }
}
