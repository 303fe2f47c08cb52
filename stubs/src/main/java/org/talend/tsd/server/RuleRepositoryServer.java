// Stand-in for the cloud rule repository and semantic artifact service: a small HTTP server on 127.0.0.1.
package org.talend.tsd.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Keeps artifact jars by type and version. GET <any>/rule-bundles lists the "rules" versions, newest first;
 * GET/PUT <any>/bundles/<type>/<version> reads or stores a jar. Every call needs "Authorization: Bearer <token>".
 * The port comes from the setting {@code tsd.repository.port} (0 or absent: a free port).
 */
public class RuleRepositoryServer implements AutoCloseable {

    private static final Pattern BUNDLE = Pattern.compile(".*/bundles/([^/]+)/(\\d+)$");

    private final Map<String, TreeMap<Long, byte[]>> bundles = new ConcurrentHashMap<>();

    private final String token;

    private final HttpServer server;

    public RuleRepositoryServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("tsd.repository.port", 0)), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void putBundle(String type, long version, byte[] jar) {
        bundles.computeIfAbsent(type, t -> new TreeMap<>()).put(version, jar);
    }

    public byte[] getBundle(String type, long version) {
        TreeMap<Long, byte[]> versions = bundles.get(type);
        return versions == null ? null : versions.get(version);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, "unauthorized".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Matcher m = BUNDLE.matcher(path);
            if (path.endsWith("/rule-bundles") && "GET".equals(method)) {
                StringBuilder json = new StringBuilder("[");
                TreeMap<Long, byte[]> rules = bundles.getOrDefault("rules", new TreeMap<>());
                for (Long v : rules.descendingKeySet()) {
                    json.append(json.length() > 1 ? "," : "").append("{\"type\":\"rules\",\"version\":").append(v).append('}');
                }
                send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (m.matches() && "GET".equals(method)) {
                byte[] jar = getBundle(m.group(1), Long.parseLong(m.group(2)));
                send(exchange, jar == null ? 404 : 200, jar == null ? new byte[0] : jar, "application/octet-stream");
            } else if (m.matches() && "PUT".equals(method)) {
                try (InputStream in = exchange.getRequestBody()) {
                    putBundle(m.group(1), Long.parseLong(m.group(2)), in.readAllBytes());
                }
                send(exchange, 201, new byte[0], "text/plain");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
