// Stand-in for the data-stewardship service (a server that can't be had here): a loopback replacement serving the
// campaigns it is given to the users it knows, by basic authentication (JSON by json-lib).
package studio.remote;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONObject;

import com.sun.net.httpserver.Headers;

public class StewardshipServer extends LoopbackService {

    /** The setting (system property) naming the port; unset, any free port. */
    public static final String PORT_SETTING = "studio.tds.port";

    private static final String CAMPAIGNS = "/api/v1/campaigns";

    private final Map<String, String> users = new ConcurrentHashMap<>();

    private final List<Campaign> campaigns = new CopyOnWriteArrayList<>();

    public StewardshipServer() throws IOException {
        super(PORT_SETTING);
    }

    public void addUser(String name, String password) {
        users.put(name, password);
    }

    public Campaign addCampaign(String name, String label, String taskType, long creationDate, String recordStructureName) {
        Campaign campaign = new Campaign();
        campaign.summary.element("name", name).element("label", label).element("taskType", taskType)
                .element("creationDate", creationDate).element("recordStructureName", recordStructureName);
        campaigns.add(campaign);
        return campaign;
    }

    /** A campaign: its summary, its owner (none: everyone's) and the fields of its records. */
    public static final class Campaign {

        final JSONObject summary = new JSONObject();

        final JSONArray fields = new JSONArray();

        String owner;

        public Campaign owner(String user) {
            owner = user;
            return this;
        }

        public Campaign field(String name, String type, boolean mandatory) {
            fields.add(new JSONObject().element("name", name).element("type", type).element("mandatory", mandatory));
            return this;
        }
    }

    @Override
    protected Reply handle(String method, String path, Map<String, String> query, Headers headers) {
        String user = authenticatedUser(headers.getFirst("Authorization"));
        if (user == null) {
            return new Reply(401, "{\"message\":\"Bad credentials\"}");
        }
        if ("POST".equals(method) && ("/api/v1/login".equals(path) || "/api/v1/logout".equals(path))) {
            return new Reply(200, "{}");
        }
        if ("GET".equals(method) && CAMPAIGNS.equals(path)) {
            boolean owned = Boolean.parseBoolean(query.get("owned"));
            JSONArray list = new JSONArray();
            for (Campaign campaign : campaigns) {
                if (!owned || campaign.owner == null || campaign.owner.equals(user)) {
                    list.add(campaign.summary);
                }
            }
            return new Reply(200, list.toString());
        }
        if ("GET".equals(method) && path.startsWith(CAMPAIGNS + "/")) {
            String name = path.substring(CAMPAIGNS.length() + 1);
            for (Campaign campaign : campaigns) {
                if (name.equals(campaign.summary.getString("name"))) {
                    return new Reply(200, new JSONObject().element("name", name).element("fields", campaign.fields).toString());
                }
            }
            return new Reply(404, "{\"message\":\"No campaign " + name + "\"}");
        }
        return new Reply(404, "{\"message\":\"No such resource\"}");
    }

    private String authenticatedUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
                .split(":", 2);
        return credentials.length == 2 && credentials[1].equals(users.get(credentials[0])) ? credentials[0] : null;
    }
}
