// Stand-in for the data-preparation service (a server that can't be had here): a loopback replacement serving the
// preparations, versions and content it is given, behind a login that hands out bearer tokens (JSON by json-lib).
package studio.remote;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONObject;

import com.sun.net.httpserver.Headers;

/**
 * Answers HTTP calls for the preparations it was given. POST /login hands out a bearer token, and
 * every other call needs one of the tokens still open. A GET then lists the preparations under a
 * path, lists one preparation's versions, or gives the columns of its current state or of a saved
 * version.
 */
public class DataprepServer extends LoopbackService {

    /** The setting (system property) naming the port; unset, any free port. */
    public static final String PORT_SETTING = "studio.dataprep.port";

    private final Map<String, String> users = new ConcurrentHashMap<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private final List<Preparation> preparations = new CopyOnWriteArrayList<>();

    public DataprepServer() throws IOException {
        super(PORT_SETTING);
    }

    public void addUser(String name, String password) {
        users.put(name, password);
    }

    public Preparation addPreparation(String id, String path) {
        Preparation preparation = new Preparation(id, path);
        preparations.add(preparation);
        return preparation;
    }

    /** The sessions open now. */
    public Set<String> getTokens() {
        return tokens;
    }

    /** A preparation: its current columns and its saved versions, each with its own columns. */
    public static final class Preparation {

        final String id;

        final String path;

        final JSONArray columns = new JSONArray();

        final List<JSONObject> versions = new ArrayList<>();

        final Map<String, JSONArray> versionColumns = new ConcurrentHashMap<>();

        Preparation(String id, String path) {
            this.id = id;
            this.path = path;
        }

        /** The current columns, as pairs of column id and name. */
        public Preparation columns(String... idNamePairs) {
            columns.addAll(toColumns(idNamePairs));
            return this;
        }

        public Preparation version(String id, String name, String author, long creationDate, int steps,
                String... idNamePairs) {
            JSONObject version = new JSONObject();
            version.element("id", id).element("name", name).element("author", author)
                    .element("creationDate", creationDate).element("numberOfSteps", steps);
            versions.add(version);
            versionColumns.put(id, toColumns(idNamePairs));
            return this;
        }

        private static JSONArray toColumns(String... idNamePairs) {
            JSONArray array = new JSONArray();
            for (int i = 0; i + 1 < idNamePairs.length; i += 2) {
                array.add(new JSONObject().element("id", idNamePairs[i]).element("name", idNamePairs[i + 1]));
            }
            return array;
        }
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> query, Headers headers) {
        if ("POST".equals(method) && "/login".equals(path)) {
            String password = users.get(String.valueOf(query.get("username")));
            if (password == null || !password.equals(query.get("password"))) {
                return new Reply(401, "{\"message\":\"Bad credentials\"}");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new Reply(200, "{}").header("Authorization", "Bearer " + token);
        }
        String authorization = headers.getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        if (token == null || !tokens.contains(token)) {
            return new Reply(401, "{\"message\":\"Not logged in\"}");
        }
        if ("POST".equals(method) && "/logout".equals(path)) {
            tokens.remove(token);
            return new Reply(200, "{}");
        }
        if (!"GET".equals(method) || !path.startsWith("/api/preparations")) {
            return new Reply(404, "{\"message\":\"No such resource\"}");
        }
        if ("/api/preparations".equals(path)) {
            JSONArray found = new JSONArray();
            for (Preparation preparation : preparations) {
                if (preparation.path.equals(query.get("path"))) {
                    found.add(new JSONObject().element("id", preparation.id).element("path", preparation.path));
                }
            }
            return new Reply(200, found.toString());
        }
        // /api/preparations/{id}/versions, /{id}/content, /{id}/versions/{version}/content
        String[] parts = path.substring("/api/preparations/".length()).split("/");
        Preparation preparation = preparations.stream().filter(p -> p.id.equals(parts[0])).findFirst().orElse(null);
        if (preparation == null) {
            return new Reply(404, "{\"message\":\"No preparation " + parts[0] + "\"}");
        }
        if (parts.length == 2 && "versions".equals(parts[1])) {
            return new Reply(200, JSONArray.fromObject(preparation.versions).toString());
        }
        if (parts.length == 2 && "content".equals(parts[1])) {
            return content(preparation.columns);
        }
        if (parts.length == 4 && "versions".equals(parts[1]) && "content".equals(parts[3])
                && preparation.versionColumns.containsKey(parts[2])) {
            return content(preparation.versionColumns.get(parts[2]));
        }
        return new Reply(404, "{\"message\":\"No such resource\"}");
    }

    private static Reply content(JSONArray columns) {
        JSONObject metadata = new JSONObject().element("columns", columns);
        // The records are always an empty array, so a preparation's content here carries column
        // metadata only and never any rows, unlike the service.
        return new Reply(200, new JSONObject().element("metadata", metadata).element("records", new JSONArray()).toString());
    }
}
