/*
 * Asks the services in IpServiceUrls.ipServices for the public IP in list order, starting at the
 * given index, usually 0. Each attempt is an asynchronous OkHttp call whose IpFetchCallback calls
 * requestIp again with the next index.
 */
package com.solradex.metronome.util;

import java.io.IOException;

import api.ApiClientHolder;
import api.ApiService;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class IpFetcher {
    public final OkHttpClient client = new OkHttpClient();

    public final void requestIp(final int index, final IpCallback callback) {
        ApiClientHolder apiClient;
        // The class lock makes sure only one ApiClientHolder is ever created, even when threads
        // race.
        synchronized (ApiClientHolder.class) {
            if (ApiClientHolder.instance == null) {
                ApiClientHolder.instance = new ApiClientHolder();
            }
            apiClient = ApiClientHolder.instance;
        }
        ApiService apiService = apiClient.retrofit.create(ApiService.class);
        // With the three services, index 3 ends the chain with a single onFailure call.
        if (index >= IpServiceUrls.ipServices.size()) {
            callback.onFailure(new IOException("All IP services failed"));
            return;
        }
        String url = ServerSetting.url(IpServiceUrls.ipServices.get(index));
        final Request request = new Request.Builder().url(url).build();
        // Returns at once, and the outcome comes back through IpFetchCallback on an OkHttp thread.
        this.client.newCall(request).enqueue(new IpFetchCallback(this, index, callback));
    }
}
