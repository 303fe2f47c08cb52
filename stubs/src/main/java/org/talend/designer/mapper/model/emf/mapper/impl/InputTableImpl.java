// Stand-in for the studio host: an input table of a tMap: its entries.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class InputTableImpl extends MinimalEObjectImpl.Container implements InputTable {

    private final EList<MapperTableEntry> mapperTableEntries = new BasicEList<>();

    @Override
    public EList<MapperTableEntry> getMapperTableEntries() {
        return mapperTableEntries;
    }
}
