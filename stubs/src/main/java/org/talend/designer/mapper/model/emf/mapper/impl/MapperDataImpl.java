// Stand-in for the studio host's tMap: the saved data of a tMap: its tables.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;
import org.talend.designer.mapper.model.emf.mapper.VarTable;

public class MapperDataImpl extends MapperObjectImpl implements MapperData {

    public MapperDataImpl() {
        super("MapperData"); //$NON-NLS-1$
    }

    public EList<InputTable> getInputTables() { return list("inputTables"); } //$NON-NLS-1$

    public EList<OutputTable> getOutputTables() { return list("outputTables"); } //$NON-NLS-1$

    public EList<VarTable> getVarTables() { return list("varTables"); } //$NON-NLS-1$
}
