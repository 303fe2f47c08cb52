// Stand-in for the studio host's tMap: one saved entry of a table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class MapperTableEntryImpl extends MapperObjectImpl implements MapperTableEntry {

    public MapperTableEntryImpl() {
        super("MapperTableEntry"); //$NON-NLS-1$
    }

    public String getExpression() { return (String) get("expression"); } //$NON-NLS-1$

    public void setExpression(String expression) { set("expression", expression); } //$NON-NLS-1$

    public String getType() { return (String) get("type"); } //$NON-NLS-1$

    public void setType(String type) { set("type", type); } //$NON-NLS-1$

    public boolean isNullable() { return (Boolean) get("nullable"); } //$NON-NLS-1$

    public void setNullable(boolean nullable) { set("nullable", nullable); } //$NON-NLS-1$

    public String getOperator() { return (String) get("operator"); } //$NON-NLS-1$

    public void setOperator(String operator) { set("operator", operator); } //$NON-NLS-1$
}
