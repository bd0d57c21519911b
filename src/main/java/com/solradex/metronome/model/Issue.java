package com.solradex.metronome.model;

/**
 * An issue of the issues API; only the title and the number are read.
 */
public final class Issue {
    public String number;
    public String title;

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }
}
