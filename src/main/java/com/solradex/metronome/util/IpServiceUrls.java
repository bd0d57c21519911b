/*
 * Holds the fixed list of public IP echo services.
 */
package com.solradex.metronome.util;

import java.util.Arrays;
import java.util.List;

public abstract class IpServiceUrls {
    public static final List<String> ipServices;

    static {
        // The list order is the fallback order. Arrays.asList gives a fixed-size list, so add or
        // remove would throw UnsupportedOperationException.
        ipServices = Arrays.asList(new String[]{"https://icanhazip.com", "https://ipecho.net/plain", "https://myexternalip.com/raw"});
    }
}
