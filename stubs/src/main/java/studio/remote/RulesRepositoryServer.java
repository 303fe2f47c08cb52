// Stand-in for the rules repository server (a rules workbench that can't be had here): a loopback replacement on
// 127.0.0.1 (port from the setting studio.rules.port, any free port when unset) that lists its repositories (or
// spaces) and their projects as JSON (org.json) and serves the projects' jars in the Maven layout, behind basic auth
// (a user's name and password, or the key the administration center's metaServlet handed the user, and the password).
package studio.remote;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RulesRepositoryServer implements AutoCloseable {

    public static final String PORT_SETTING = "studio.rules.port";

    private final HttpServer server;

    private final Map<String, String> users = new ConcurrentHashMap<>();

    /** The projects of each repository (a space, for the newer workbench), in the order added. */
    private final Map<String, JSONArray> projects = new LinkedHashMap<>();

    /** Jars by their path under /maven2/. */
    private final Map<String, byte[]> jars = new ConcurrentHashMap<>();

    private final List<String> requests = new CopyOnWriteArrayList<>();

    public RulesRepositoryServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_SETTING, 0)), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void addUser(String name, String password) {
        users.put(name, password);
    }

    /** Users of the administration center's key log-in: the key it hands that user, then taken as the user's name. */
    private final Map<String, String> keys = new ConcurrentHashMap<>();

    public void addKey(String user, String key) {
        keys.put(key, user);
    }

    /** Adds a project to a repository and its jar at group/artifact/version/artifact-version.jar. */
    public synchronized void addProject(String repository, String groupId, String artifactId, String version, byte[] jar) {
        projects.computeIfAbsent(repository, r -> new JSONArray()).put(new JSONObject().put("name", artifactId)
                .put("groupId", groupId).put("version", version).put("spaceName", repository));
        jars.put(groupId.replace('.', '/') + "/" + artifactId + "/" + version + "/" + artifactId + "-" + version + ".jar", jar);
    }

    /** "GET path" of each request served, in order. */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        int status = 200;
        byte[] body;
        String[] segments = path.split("/");
        if (path.endsWith("/metaServlet")) {
            body = metaServlet(exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8);
        } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = "Unauthorized".getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/rest/(repositories|spaces)/?")) {
            JSONArray list = new JSONArray();
            synchronized (this) {
                projects.keySet().forEach(name -> list.put(new JSONObject().put("name", name)));
            }
            body = list.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/rest/(repositories|spaces)/[^/]+/projects/?")) {
            JSONArray list;
            synchronized (this) {
                list = projects.get(segments[3]);
            }
            status = list == null ? 404 : 200;
            body = String.valueOf(list == null ? new JSONObject().put("error", "no repository " + segments[3]) : list)
                    .getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/maven2/") && jars.containsKey(path.substring("/maven2/".length()))) {
            body = jars.get(path.substring("/maven2/".length()));
        } else {
            status = 404;
            body = ("Not found: " + path).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean authorized(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return credentials.length == 2 && credentials[1].equals(users.get(keys.getOrDefault(credentials[0], credentials[0])));
    }

    /** The administration center's call: a Base64 JSON request; getDroolsKey answers the key of the user it signs in. */
    private JSONObject metaServlet(String query) {
        JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(query == null ? "" : query), StandardCharsets.UTF_8));
        String user = request.optString("authUser");
        if (!"getDroolsKey".equals(request.optString("actionName"))) {
            return new JSONObject().put("error", "Unknown action " + request.optString("actionName"));
        }
        if (!request.optString("authPass").equals(users.get(user))) {
            return new JSONObject().put("error", "Wrong user name or password");
        }
        for (Map.Entry<String, String> key : keys.entrySet()) {
            if (key.getValue().equals(user)) {
                return new JSONObject().put("key", key.getKey());
            }
        }
        return new JSONObject().put("error", "No key for " + user);
    }
}
