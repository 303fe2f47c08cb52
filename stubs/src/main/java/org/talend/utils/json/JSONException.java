// Stand-in for the studio's utils library: the error of its JSON.org-style parser.
package org.talend.utils.json;

public class JSONException extends Exception {

    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
