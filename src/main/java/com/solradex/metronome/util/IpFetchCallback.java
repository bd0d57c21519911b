package com.solradex.metronome.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Handles one attempt in the IpFetcher chain. A network error, a non-2xx status, a missing body or
 * a blank body moves on to the next service at index + 1. The first non-blank body is passed to
 * the IpCallback.
 */
public final class IpFetchCallback implements Callback {
    public final IpCallback callback;
    public final int index;
    public final IpFetcher fetcher;

    public IpFetchCallback(IpFetcher fetcher, int index, IpCallback callback) {
        this.fetcher = fetcher;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Chains a new asynchronous request, so the attempts run one after another and never in
        // parallel.
        this.fetcher.requestIp(this.index + 1, this.callback);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful() && response.body() != null) {
            // trim() drops the trailing newline that plain-text services send, so only whitespace
            // counts as empty.
            String ip = response.body().string().trim();
            if (!ip.isEmpty()) {
                // string() has already consumed and closed the body, so this early return needs no
                // close.
                this.callback.onIpReceived(ip);
                return;
            }
        }
        // 当前服务失败时尝试下一个服务
        response.close();
        // IpFetcher reports failure once this index passes the end of the service list.
        this.fetcher.requestIp(this.index + 1, this.callback);
    }
}
