// Stand-in for the studio host: a variable the expression builder offers (name, sample value, type).
package org.talend.commons.runtime.model.expressionbuilder;

public class Variable {

    private final String name;

    private final String value;

    private final String talendType;

    private final boolean nullable;

    public Variable(String name, String value, String talendType, boolean nullable) {
        this.name = name;
        this.value = value;
        this.talendType = talendType;
        this.nullable = nullable;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getTalendType() {
        return talendType;
    }

    public boolean isNullable() {
        return nullable;
    }
}
