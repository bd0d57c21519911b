/*
 * Runs one update-check result toast on the main thread. Index 0 shows the up-to-date message, and
 * any other index shows the parse-error message.
 */
package com.solradex.metronome.service;

public final class UpdateCheckRunnable implements Runnable {
    public final int index;
    public final UpdateCheckCallback owner;

    public UpdateCheckRunnable(UpdateCheckCallback owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                UpdateCheckCallback.showLatestVersion(owner);
                return;
            default:
                UpdateCheckCallback.showParseError(owner);
                return;
        }
    }
}
