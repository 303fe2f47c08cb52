// Stand-in for the studio host's tMap: a saved input table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class InputTableImpl extends MapperObjectImpl implements InputTable {

    public InputTableImpl() {
        super("InputTable"); //$NON-NLS-1$
    }

    public boolean isInnerJoin() { return (Boolean) get("innerJoin"); } //$NON-NLS-1$

    public void setInnerJoin(boolean innerJoin) { set("innerJoin", innerJoin); } //$NON-NLS-1$

    public String getMatchingMode() { return (String) get("matchingMode"); } //$NON-NLS-1$

    public void setMatchingMode(String mode) { set("matchingMode", mode); } //$NON-NLS-1$

    public String getLookupMode() { return (String) get("lookupMode"); } //$NON-NLS-1$

    public void setLookupMode(String mode) { set("lookupMode", mode); } //$NON-NLS-1$

    public String getExpressionFilter() { return (String) get("expressionFilter"); } //$NON-NLS-1$

    public void setExpressionFilter(String filter) { set("expressionFilter", filter); } //$NON-NLS-1$

    public EList<MapperTableEntry> getMapperTableEntries() { return list("mapperTableEntries"); } //$NON-NLS-1$
}
