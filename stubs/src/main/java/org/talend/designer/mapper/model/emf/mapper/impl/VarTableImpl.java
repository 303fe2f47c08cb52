// Stand-in for the studio host's tMap: a saved variable table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.MapperPackage;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;
import org.talend.designer.mapper.model.emf.mapper.VarTable;

/**
 * Unlike generated EMF classes, the name setter notifies no adapters and the entry list sends no
 * change notifications.
 */
public class VarTableImpl extends MinimalEObjectImpl.Container implements VarTable {

    private String name;
    private final EList<MapperTableEntry> mapperTableEntries = new BasicEList<>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public EList<MapperTableEntry> getMapperTableEntries() { return mapperTableEntries; }

    @Override
    protected EClass eStaticClass() {
        return MapperPackage.eClass("VarTable"); //$NON-NLS-1$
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
