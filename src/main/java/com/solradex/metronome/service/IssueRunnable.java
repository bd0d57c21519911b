/*
 * Sends a GiteeIssueManager to one of two GiteeIssueCallback handlers, chosen by index.
 */
package com.solradex.metronome.service;

public final class IssueRunnable implements Runnable {
    public final int index;
    public final GiteeIssueManager manager;

    public IssueRunnable(GiteeIssueManager manager, int index) {
        this.index = index;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Index 0 calls handleFailure; every other value, including negatives, calls
        // handleResponse.
        switch (index) {
            case 0:
                GiteeIssueCallback.handleFailure(manager);
                return;
            default:
                GiteeIssueCallback.handleResponse(manager);
                return;
        }
    }
}
