// Stand-in for the API definitions library: one message of a definition's validation or translation.
package com.obletix.common.validation;

public class ValidationMessage {

    public enum Type {
        error, warning, info
    }

    public String message;

    public String field;

    public Type type = Type.info;

    public ValidationMessage(String message) {
        this.message = message;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type + ": " + message + (field == null ? "" : " (" + field + ")");
    }
}
