package com.solradex.metronome.util;

/**
 * Gets the result of an IpFetcher chain on an OkHttp callback thread.
 */
public interface IpCallback {
    /**
     * Called once, only after every listed service has failed.
     */
    void onFailure(Throwable error);

    /**
     * Receives the trimmed, non-empty response body.
     */
    void onIpReceived(String ip);
}
