// Stand-in for the studio host's tMap: a saved variable table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.VarTable;

public class VarTableImpl extends MapperObjectImpl implements VarTable {

    public VarTableImpl() {
        super("VarTable"); //$NON-NLS-1$
    }

    public EList<MapperTableEntry> getMapperTableEntries() { return list("mapperTableEntries"); } //$NON-NLS-1$
}
