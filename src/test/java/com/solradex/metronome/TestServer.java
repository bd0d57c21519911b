package com.solradex.metronome;

import com.solradex.metronome.util.ServerSetting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A loopback server that plays the outside servers in tests: each path (or path and query)
 * answers with a fixed code and body, unknown paths with 404; every request is recorded. One server serves the whole run
 * (the app keeps its login client once made), and the app's server setting points at it.
 */
public final class TestServer {
    private static TestServer shared;
    public final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public final Map<String, Integer> codes = new ConcurrentHashMap<>();
    /** "METHOD path?query body" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** The shared server, with no answers and no requests yet. */
    public static synchronized TestServer start() throws IOException {
        if (shared == null) {
            shared = new TestServer();
        }
        shared.bodies.clear();
        shared.codes.clear();
        shared.requests.clear();
        return shared;
    }

    private TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public TestServer answer(String path, int code, String body) {
        return answer(path, code, body.getBytes(StandardCharsets.UTF_8));
    }

    public TestServer answer(String path, int code, byte[] body) {
        codes.put(path, code);
        bodies.put(path, body);
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
        // An answer for the path with its exact query comes before one for the path alone.
        String key = bodies.containsKey(path + "?" + query) ? path + "?" + query : path;
        byte[] data = bodies.getOrDefault(key, "not found".getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(codes.getOrDefault(key, 404), data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
