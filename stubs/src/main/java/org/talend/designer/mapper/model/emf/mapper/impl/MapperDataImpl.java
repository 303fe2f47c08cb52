// Stand-in for the studio host: the saved data of a tMap: its tables.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.talend.designer.mapper.model.emf.mapper.VarTable;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;

/**
 * The table lists are plain BasicEList objects, so adding or removing tables sends no EMF
 * notifications, unlike the notifying lists that generated EMF classes return.
 */
public class MapperDataImpl extends MinimalEObjectImpl.Container implements MapperData {

    private final EList<InputTable> inputTables = new BasicEList<>();

    @Override
    public EList<InputTable> getInputTables() {
        return inputTables;
    }

    private final EList<OutputTable> outputTables = new BasicEList<>();

    private final EList<VarTable> varTables = new BasicEList<>();

    public EList<OutputTable> getOutputTables() { return outputTables; }

    public EList<VarTable> getVarTables() { return varTables; }

    @Override
    protected EClass eStaticClass() {
        return MapperPackage.eClass("MapperData"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        return MapperPackage.get(this, featureID);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        MapperPackage.set(this, featureID, newValue);
    }

    @Override
    public boolean eIsSet(int featureID) {
        return MapperPackage.isSet(this, featureID);
    }
}
