// Stand-in for the API-first core library: one field of an operation's request or response, as a tree.
package org.talend.apifirst.core.model;

import java.util.ArrayList;
import java.util.List;

public class SchemaRow {

    public enum Origin {
        PATH_PARAM, QUERY_PARAM, HEADER_PARAM, COOKIE_PARAM, REQUEST_BODY, RESPONSE_BODY
    }

    private final Origin origin;

    private final String name;

    private final String path;

    private final String type;

    private final String format;

    private final boolean required;

    private final boolean nullable;

    private final String schemaName;

    private final int level;

    private final List<SchemaRow> children = new ArrayList<>();

    public SchemaRow(Origin origin, String name, String path, String type, String format, boolean required,
            boolean nullable, String schemaName, int level) {
        this.origin = origin;
        this.name = name;
        this.path = path;
        this.type = type;
        this.format = format;
        this.required = required;
        this.nullable = nullable;
        this.schemaName = schemaName;
        this.level = level;
    }

    public Origin getOrigin() {
        return origin;
    }

    public String getName() {
        return name;
    }

    /** The field's JSON path ($.a.b, $.items[*].c) for a body field; the name for a parameter. */
    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isNullable() {
        return nullable;
    }

    /** The name of the component schema the field's type comes from, or null. */
    public String getSchemaName() {
        return schemaName;
    }

    public int getLevel() {
        return level;
    }

    public List<SchemaRow> getChildren() {
        return children;
    }

    /** A leaf with a type a column can take. */
    public boolean isMappingCandidate() {
        return children.isEmpty() && type != null && !"object".equals(type) && !"array".equals(type);
    }
}
