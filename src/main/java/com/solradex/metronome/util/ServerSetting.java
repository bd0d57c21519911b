package com.solradex.metronome.util;

import java.net.URI;

/**
 * The one setting for outside servers: the JVM system property "metronome.server" (for example
 * http://127.0.0.1:8080). When it is set, every outside URL goes to that address with its path and
 * query kept; unset, URLs stay as written.
 */
public final class ServerSetting {
    public static final String PROPERTY = "metronome.server";

    private ServerSetting() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null || url.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return server.replaceAll("/+$", "") + path + query;
    }
}
