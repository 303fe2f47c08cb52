// Stand-in for the studio host's tMap: one entry (column, filter, variable) of a table of the tMap's data.
package org.talend.designer.mapper.external.data;

public class ExternalMapperTableEntry implements org.talend.core.model.process.node.IExternalMapEntry {

    private String name;
    private String expression;
    private String type;
    private boolean nullable;
    private String operator;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
}
