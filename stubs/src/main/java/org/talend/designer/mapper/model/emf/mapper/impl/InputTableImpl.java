// Stand-in for the studio host: an input table of a tMap: its entries.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.talend.designer.mapper.model.emf.mapper.MapperPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

/**
 * Unlike generated EMF classes, whose setters notify attached adapters and whose lists send change
 * notifications, these setters only assign fields and the entry list is a plain BasicEList.
 */
public class InputTableImpl extends MinimalEObjectImpl.Container implements InputTable {

    private final EList<MapperTableEntry> mapperTableEntries = new BasicEList<>();

    @Override
    public EList<MapperTableEntry> getMapperTableEntries() {
        return mapperTableEntries;
    }

    private String name;
    private boolean innerJoin;
    private String matchingMode;
    private String lookupMode;
    private String expressionFilter;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isInnerJoin() { return innerJoin; }
    public void setInnerJoin(boolean innerJoin) { this.innerJoin = innerJoin; }
    public String getMatchingMode() { return matchingMode; }
    public void setMatchingMode(String mode) { this.matchingMode = mode; }
    public String getLookupMode() { return lookupMode; }
    public void setLookupMode(String mode) { this.lookupMode = mode; }
    public String getExpressionFilter() { return expressionFilter; }
    public void setExpressionFilter(String filter) { this.expressionFilter = filter; }

    @Override
    protected EClass eStaticClass() {
        return MapperPackage.eClass("InputTable"); //$NON-NLS-1$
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
