/*
 * Runs one update-check error toast on the main thread. An index of 0 casts the payload to an
 * OkHttp Response for the HTTP-status toast, and any other index casts it to an IOException for
 * the network-error toast.
 */
package com.solradex.metronome.service;

import java.io.IOException;

import okhttp3.Response;

public final class CallbackRunnable implements Runnable {
    public final int index;
    public final UpdateCheckCallback owner;
    public final Object payload;

    public CallbackRunnable(UpdateCheckCallback owner, Object payload, int index) {
        this.index = index;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The index must match the payload type, or the cast throws ClassCastException when the
        // runnable runs.
        switch (index) {
            case 0:
                UpdateCheckCallback.showHttpError(owner, (Response) payload);
                return;
            default:
                UpdateCheckCallback.showNetworkError(owner, (IOException) payload);
                return;
        }
    }
}
