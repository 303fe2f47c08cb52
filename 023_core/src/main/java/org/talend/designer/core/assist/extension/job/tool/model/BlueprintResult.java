package org.talend.designer.core.assist.extension.job.tool.model;

/**
 * What submitting a blueprint gave: whether it was stored, its id and a message for the model.
 */
public class BlueprintResult {

    private final boolean ok;

    private final String blueprintId;

    private final String message;

    /**
     * Nothing is checked: each field keeps what it is given, and a result never changes after
     * construction.
     */
    public BlueprintResult(boolean ok, String blueprintId, String message) {
        this.ok = ok;
        this.blueprintId = blueprintId;
        this.message = message;
    }

    public boolean isOk() {
        return ok;
    }

    public String getBlueprintId() {
        return blueprintId;
    }

    public String getMessage() {
        return message;
    }
}
