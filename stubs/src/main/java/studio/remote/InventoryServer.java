// Stand-in for the cloud inventory service (a server that can't be had here): a loopback replacement on 127.0.0.1
// (port from the setting studio.inventory.port) that keeps workspaces and published artifacts in a folder (setting
// studio.inventory.dir). It signs in only the users and tokens it was given; any other request is refused (401). A
// login "user@account" owns the workspaces whose owner is "user".
package studio.remote;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.osgi.framework.Version;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class InventoryServer implements AutoCloseable {

    public static final String PORT_SETTING = "studio.inventory.port";

    public static final String FOLDER_SETTING = "studio.inventory.dir";

    private final HttpServer server;

    private final File folder;

    private final Map<String, String> passwords = new ConcurrentHashMap<>();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final ObjectMapper mapper = new ObjectMapper();

    public InventoryServer() throws IOException {
        String dir = System.getProperty(FOLDER_SETTING);
        folder = dir != null ? new File(dir) : Files.createTempDirectory("inventory").toFile();
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger(PORT_SETTING, 0)), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public File getFolder() {
        return folder;
    }

    public void addUser(String name, String password) {
        passwords.put(name, password);
    }

    /** A service token that signs in as the user. */
    public void addToken(String token, String user) {
        tokens.put(token, user);
    }

    /** Adds a workspace (type "PERSONAL" or "SHARED"; a shared one is everyone's); environment id and name may be null. */
    public void addWorkspace(String id, String name, String owner, String type, String environmentId, String environmentName)
            throws IOException {
        ObjectNode ws = mapper.createObjectNode().put("id", id).put("name", name).put("owner", owner).put("type", type)
                .put("environmentId", environmentId).put("environmentName", environmentName);
        File dir = new File(folder, id);
        dir.mkdirs();
        mapper.writeValue(new File(dir, "workspace.json"), ws);
    }

    /** The folder of a published artifact version in a workspace (artifact.json, archive, screenshot, image). */
    public File getArtifactFolder(String workspace, String groupId, String id, String version) {
        return new File(new File(new File(folder, workspace), key(id, groupId)), version);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String key(String id, String groupId) {
        return (groupId == null ? "" : groupId + "~") + id;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status;
        JsonNode body;
        try {
            String user = signedIn(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                status = 401;
                body = message("Bad credentials");
            } else {
                Object[] reply = handle(user, exchange);
                status = (Integer) reply[0];
                body = (JsonNode) reply[1];
            }
        } catch (RuntimeException e) {
            status = 500;
            body = message(e.toString());
        }
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // one exchange a connection: a test's server is closed while the client may still keep its connection
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private ObjectNode message(String text) {
        return mapper.createObjectNode().put("message", text);
    }

    private String signedIn(String authorization) {
        if (authorization == null) {
            return null;
        }
        if (authorization.startsWith("Bearer ")) {
            return tokens.get(authorization.substring(7));
        }
        if (authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
                    .split(":", 2);
            return credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0])) ? credentials[0] : null;
        }
        return null;
    }

    private Object[] handle(String user, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nv = pair.split("=", 2);
                query.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8),
                        nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String key = query.get("id") == null ? null : key(query.get("id"), query.get("groupId"));
        if ("GET".equals(method) && "/status".equals(path)) {
            ObjectNode status = mapper.createObjectNode();
            status.put("ACCOUNT_MANAGER", true).put("ARTIFACT_MANAGER", true).put("WORKSPACE_SERVICE", folder.canWrite());
            return new Object[] { 200, status };
        }
        if ("GET".equals(method) && "/workspaces".equals(path)) {
            ArrayNode list = mapper.createArrayNode();
            for (ObjectNode ws : visibleWorkspaces(user)) {
                String last = key == null ? null : lastVersion(new File(new File(folder, ws.get("id").asText()), key));
                list.add(ws.put("lastPublishedVersion", last));
            }
            return new Object[] { 200, list };
        }
        if ("GET".equals(method) && "/artifacts/latest".equals(path)) {
            String latest = null;
            for (ObjectNode ws : key == null ? new ArrayList<ObjectNode>() : visibleWorkspaces(user)) {
                String last = lastVersion(new File(new File(folder, ws.get("id").asText()), key));
                if (last != null && (latest == null || Version.parseVersion(last).compareTo(Version.parseVersion(latest)) > 0)) {
                    latest = last;
                }
            }
            return latest == null ? new Object[] { 404, message("No artifact " + key) }
                    : new Object[] { 200, mapper.createObjectNode().put("version", latest) };
        }
        if ("POST".equals(method) && path.startsWith("/workspaces/") && path.endsWith("/artifacts")) {
            String workspace = path.substring("/workspaces/".length(), path.length() - "/artifacts".length());
            ObjectNode ws = visibleWorkspaces(user).stream().filter(w -> workspace.equals(w.get("id").asText())).findFirst()
                    .orElse(null);
            if (ws == null) {
                return new Object[] { 403, message("No workspace " + workspace + " for " + user) };
            }
            return publish(workspace, exchange.getRequestBody(), Boolean.parseBoolean(query.get("firstPublish")));
        }
        return new Object[] { 404, message("No such resource") };
    }

    private Object[] publish(String workspace, InputStream body, boolean firstPublish) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(body)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                parts.put(entry.getName(), zip.readAllBytes());
            }
        }
        if (!parts.containsKey("artifact.json") || !parts.containsKey("archive")) {
            return new Object[] { 400, message("An artifact needs its description and its archive") };
        }
        JsonNode artifact = mapper.readTree(new ByteArrayInputStream(parts.get("artifact.json")));
        String id = artifact.path("id").asText(null);
        String version = artifact.path("version").asText(null);
        if (id == null || version == null) {
            return new Object[] { 400, message("An artifact needs an id and a version") };
        }
        File artifactDir = new File(new File(folder, workspace), key(id, artifact.path("groupId").asText(null)));
        String last = lastVersion(artifactDir);
        if (firstPublish && last != null || new File(artifactDir, version).exists()) {
            return new Object[] { 409, message("Conflict: " + id + " " + version + " is already published") };
        }
        File dir = new File(artifactDir, version);
        dir.mkdirs();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            Files.write(new File(dir, part.getKey()).toPath(), part.getValue());
        }
        return new Object[] { 201, mapper.createObjectNode().put("uri",
                getUrl() + "/workspaces/" + workspace + "/artifacts/" + artifactDir.getName() + "/" + version) };
    }

    private List<ObjectNode> visibleWorkspaces(String user) throws IOException {
        List<ObjectNode> list = new ArrayList<>();
        String owner = user.lastIndexOf('@') < 0 ? user : user.substring(0, user.lastIndexOf('@'));
        File[] dirs = folder.listFiles(f -> new File(f, "workspace.json").isFile());
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (File dir : dirs) {
                ObjectNode ws = (ObjectNode) mapper.readTree(new File(dir, "workspace.json"));
                if ("SHARED".equals(ws.path("type").asText()) || owner.equals(ws.path("owner").asText())) {
                    list.add(ws);
                }
            }
        }
        return list;
    }

    private static String lastVersion(File artifactDir) {
        String last = null;
        String[] versions = artifactDir.list();
        if (versions != null) {
            for (String v : versions) {
                if (last == null || Version.parseVersion(v).compareTo(Version.parseVersion(last)) > 0) {
                    last = v;
                }
            }
        }
        return last;
    }
}
