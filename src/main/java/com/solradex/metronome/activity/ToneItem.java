/*
 * Immutable record of one custom tone file: its file name, the name that is shown, its size in
 * bytes and its path.
 */
package com.solradex.metronome.activity;

/**
 * One custom tone file in the custom_tones folder.
 */
public final class ToneItem {
    public final String fileName;
    public final String displayName;
    public final long sizeBytes;
    public final String path;

    public ToneItem(String fileName, String displayName, long sizeBytes, String path) {
        this.fileName = fileName;
        this.displayName = displayName;
        this.sizeBytes = sizeBytes;
        this.path = path;
    }
}
