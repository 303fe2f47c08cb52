// Stand-in for the studio host's tMap: a saved output table: its filter and entries.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.MapperPackage;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;

/**
 * Unlike generated EMF classes, these setters notify no adapters, and the entry list is a plain
 * BasicEList that sends no change notifications.
 */
public class OutputTableImpl extends MinimalEObjectImpl.Container implements OutputTable {

    private String name;
    private String expressionFilter;
    private final EList<MapperTableEntry> mapperTableEntries = new BasicEList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExpressionFilter() { return expressionFilter; }
    public void setExpressionFilter(String filter) { this.expressionFilter = filter; }
    public EList<MapperTableEntry> getMapperTableEntries() { return mapperTableEntries; }

    @Override
    protected EClass eStaticClass() {
        return MapperPackage.eClass("OutputTable"); //$NON-NLS-1$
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
