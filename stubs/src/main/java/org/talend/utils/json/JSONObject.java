// Stand-in for the studio's utils library: a JSON object (JSON.org-style API), parsed by org.json.
package org.talend.utils.json;

public class JSONObject {

    final org.json.JSONObject json;

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject(String source) throws JSONException {
        try {
            this.json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public Object get(String key) throws JSONException {
        try {
            return JSONArray.wrap(json.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /** The value as text, "" where there is none. */
    public String optString(String key) {
        return json.optString(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
