// Stand-in for the studio host: the saved data of a tMap: its tables.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;

public class MapperDataImpl extends MinimalEObjectImpl.Container implements MapperData {

    private final EList<InputTable> inputTables = new BasicEList<>();

    @Override
    public EList<InputTable> getInputTables() {
        return inputTables;
    }
}
