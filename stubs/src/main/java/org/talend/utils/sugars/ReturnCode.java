// Stand-in for the studio host's utilities: a result flag with a message.
package org.talend.utils.sugars;

public class ReturnCode {

    private boolean ok = true;

    private String message;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
