// Stand-in for remote services that can't be had here: the HTTP side of their loopback replacements (the JDK's
// HTTP server on 127.0.0.1, port from a setting, any free port when it is unset).
package studio.remote;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public abstract class LoopbackService implements AutoCloseable {

    private final HttpServer server;

    private final List<String> requests = new CopyOnWriteArrayList<>();

    protected LoopbackService(String portSetting) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(portSetting, 0)), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** "METHOD path" of each request served, in order. */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The answer to a request: status, JSON body and extra headers. */
    protected static final class Reply {

        final int status;

        final String body;

        final Map<String, String> headers = new HashMap<>();

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    protected abstract Reply handle(String method, String path, Map<String, String> query, Headers headers);

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        Reply reply;
        try {
            reply = handle(exchange.getRequestMethod(), path, query, exchange.getRequestHeaders());
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"message\":\"" + e + "\"}");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
