/*
 * Receives the OkHttp result of an update check on OkHttp's background thread. It parses a JSON
 * body with version, updateUrl and updateDesc, then compares that version with
 * UpdateService.getCurrentVersion. UI work is posted to the main looper, because toasts and
 * dialogs need the UI thread. Each path calls the service listener, when one is set, directly on
 * the callback thread.
 */
package com.solradex.metronome.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

class UpdateCheckCallback implements Callback {
    final UpdateService service;
    /**
     * Gates only the failure and up-to-date toasts; the new-version dialog is posted whatever this
     * is.
     */
    final boolean showDialog;

    public UpdateCheckCallback(UpdateService service, boolean showDialog) {
        this.service = service;
        this.showDialog = showDialog;
    }

    // 以下静态方法供主线程 Runnable 调用
    public static void showNetworkError(UpdateCheckCallback callback, IOException e) {
        // These wrappers let CallbackRunnable and UpdateCheckRunnable reach the private toast
        // methods through an index switch.
        callback.toastNetworkError(e);
    }

    public static void showHttpError(UpdateCheckCallback callback, Response response) {
        callback.toastHttpError(response);
    }

    public static void showLatestVersion(UpdateCheckCallback callback) {
        callback.toastLatestVersion();
    }

    public static void showParseError(UpdateCheckCallback callback) {
        callback.toastParseError();
    }

    /**
     * Uses the service context, so the toast appears in whatever context the UpdateService was
     * built with.
     */
    private void toastNetworkError(IOException e) {
        Toast.makeText(this.service.context, "检查更新失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void toastLatestVersion() {
        Toast.makeText(this.service.context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }

    private void toastParseError() {
        Toast.makeText(this.service.context, "检查更新失败: 数据解析错误", Toast.LENGTH_SHORT).show();
    }

    private void toastHttpError(Response response) {
        Toast.makeText(this.service.context, "检查更新失败: HTTP " + response.code(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("UpdateService", "检查更新失败", e);
        // The IOException travels as the payload, and index 1 makes CallbackRunnable take its
        // network-error branch.
        if (this.showDialog) {
            new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, e, 1));
        }

        // Called on the OkHttp thread, not the main thread, with a null URL and false.
        if (this.service.listener != null) {
            this.service.listener.finish(null, false);
        }

    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A non-2xx status or a missing body goes to the else branch, which toasts the numeric
        // code.
        if (response.isSuccessful() && response.body() != null) {
            try {
                // string() reads the whole body once. A read error is an IOException, caught below
                // like a parse error.
                String jsonData = response.body().string();
                JSONObject json = new JSONObject(jsonData);
                // getString throws JSONException for a missing key, so any of the three absent
                // fields ends in the parse-error toast.
                String version = json.getString("version");
                String updateUrl = json.getString("updateUrl");
                String updateDesc = json.getString("updateDesc");
                String currentVersion = this.service.getCurrentVersion();
                if (this.service.shouldUpdate(currentVersion, version)) {
                    (new Handler(Looper.getMainLooper())).post(() -> this.service.showUpdateDialog(version, updateDesc, updateUrl));
                    // The listener hears true and the URL at once, before the posted dialog has
                    // been shown.
                    if (this.service.listener != null) {
                        this.service.listener.finish(updateUrl, true);
                    }
                } else {
                    // Index 0 of UpdateCheckRunnable shows the up-to-date toast.
                    if (this.showDialog) {
                        (new Handler(Looper.getMainLooper())).post(new UpdateCheckRunnable(this, 0));
                    }

                    if (this.service.listener != null) {
                        this.service.listener.finish(null, false);
                    }
                }
            } catch (Exception e) {
                Log.e("UpdateService", "解析更新数据失败", e);
                e.printStackTrace();
                // Index 1 of UpdateCheckRunnable shows the parse-error toast.
                if (this.showDialog) {
                    (new Handler(Looper.getMainLooper())).post(new UpdateCheckRunnable(this, 1));
                }

                if (this.service.listener != null) {
                    this.service.listener.finish(null, false);
                }
            } finally {
                // Closes the response on every path through the try, including after an exception.
                response.close();
            }

        } else {
            Log.e("UpdateService", "检查更新失败，HTTP状态码: " + response.code());
            if (this.showDialog) {
                (new Handler(Looper.getMainLooper())).post(new CallbackRunnable(this, response, 0));
            }

            // The response is closed here because this branch never reads the body.
            response.close();
            if (this.service.listener != null) {
                this.service.listener.finish(null, false);
            }
        }

    }
}
