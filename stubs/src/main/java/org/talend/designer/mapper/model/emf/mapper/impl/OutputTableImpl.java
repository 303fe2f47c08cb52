// Stand-in for the studio host's tMap: a saved output table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;

public class OutputTableImpl extends MapperObjectImpl implements OutputTable {

    public OutputTableImpl() {
        super("OutputTable"); //$NON-NLS-1$
    }

    public String getExpressionFilter() { return (String) get("expressionFilter"); } //$NON-NLS-1$

    public void setExpressionFilter(String filter) { set("expressionFilter", filter); } //$NON-NLS-1$

    public EList<MapperTableEntry> getMapperTableEntries() { return list("mapperTableEntries"); } //$NON-NLS-1$
}
