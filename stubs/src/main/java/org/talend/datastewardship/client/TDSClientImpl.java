// Stand-in for the stewardship client library: calls the stewardship service's REST API over HTTP with basic
// authentication (Apache HttpClient), and reads its JSON answers.
package org.talend.datastewardship.client;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.kordamp.json.JSONArray;
import org.kordamp.json.JSONNull;
import org.kordamp.json.JSONObject;

public class TDSClientImpl implements TDSClient {

    private final String url;

    private final String username;

    private final String password;

    private String authorization;

    public TDSClientImpl(String url, String username, String password) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.username = username;
        this.password = password;
    }

    /** Prepares the basic authentication sent with every call. */
    public TDSClientImpl initAuthentication() {
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    @Override
    public void login() throws IOException {
        call(new HttpPost(url + "/api/v1/login"));
    }

    @Override
    public void logout() {
        try {
            call(new HttpPost(url + "/api/v1/logout"));
        } catch (IOException e) {
            // the session ends on the service's side anyway
        }
    }

    @Override
    public List<Map<String, Object>> getCampaigns(boolean owned) throws IOException {
        List<Map<String, Object>> campaigns = new ArrayList<>();
        JSONArray array = JSONArray.fromObject(call(new HttpGet(url + "/api/v1/campaigns?owned=" + owned)));
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, Object> campaign = new LinkedHashMap<>();
            for (Object key : object.keySet()) {
                Object value = object.get(key);
                campaign.put((String) key, value instanceof JSONNull ? null : value);
            }
            campaigns.add(campaign);
        }
        return campaigns;
    }

    @Override
    public CampaignDetail fetchCampaignDetail(String campaignName) throws IOException {
        JSONObject object = JSONObject.fromObject(call(new HttpGet(
                url + "/api/v1/campaigns/" + URLEncoder.encode(String.valueOf(campaignName), StandardCharsets.UTF_8.name()))));
        CampaignDetail detail = new CampaignDetail();
        JSONArray fields = object.getJSONArray("fields");
        for (int i = 0; i < fields.size(); i++) {
            JSONObject field = fields.getJSONObject(i);
            detail.getFields().add(new CampaignDetail.RecordField(field.getString("name"), field.getString("type"),
                    field.optBoolean("mandatory")));
        }
        return detail;
    }

    /** The body of a successful answer; an error status is an IOException with the status and the body. */
    private String call(HttpRequestBase request) throws IOException {
        if (authorization != null) {
            request.setHeader("Authorization", authorization);
        }
        try (CloseableHttpClient client = HttpClients.createDefault();
                CloseableHttpResponse response = client.execute(request)) {
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " " + response.getStatusLine().getReasonPhrase() + ": " + body);
            }
            return body;
        }
    }
}
