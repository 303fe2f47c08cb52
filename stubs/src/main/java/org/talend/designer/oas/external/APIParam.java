// Stand-in for the studio host: a parameter of a REST mapping.
package org.talend.designer.oas.external;

public class APIParam {

    private final String name;

    private final EParamType type;

    private final EParamKind kind;

    private boolean required;

    private String pattern;

    private String defaultValue;

    public APIParam(String name, EParamType type, EParamKind kind) {
        this.name = name;
        this.type = type;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public EParamType getType() {
        return type;
    }

    public EParamKind getKind() {
        return kind;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
