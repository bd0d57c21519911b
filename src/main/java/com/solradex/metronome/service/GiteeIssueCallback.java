package com.solradex.metronome.service;

/**
 * Main-thread steps of the issue manager: tells its listener whether it is ready.
 */
public final class GiteeIssueCallback {
    private GiteeIssueCallback() {
    }

    public static void handleFailure(GiteeIssueManager manager) {
        if (manager.initializedListener != null) {
            manager.initializedListener.onInitialized(false);
        }
    }

    public static void handleResponse(GiteeIssueManager manager) {
        if (manager.initializedListener != null) {
            manager.initializedListener.onInitialized(manager.accessToken != null);
        }
    }
}
