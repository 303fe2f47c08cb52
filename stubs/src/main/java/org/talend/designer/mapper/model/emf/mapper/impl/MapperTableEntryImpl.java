// Stand-in for the studio host: one entry (column) of a tMap table.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.talend.designer.mapper.model.emf.mapper.MapperPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

/**
 * Unlike generated EMF classes, whose setters notify attached adapters when a value changes, these
 * setters only assign the field, so no listener hears of a change.
 */
public class MapperTableEntryImpl extends MinimalEObjectImpl.Container implements MapperTableEntry {

    private String name;
    private String expression;
    private String type;
    private boolean nullable;
    private String operator;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getExpression() { return expression; }
    public void setExpression(String expression) { this.expression = expression; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }

    @Override
    protected EClass eStaticClass() {
        return MapperPackage.eClass("MapperTableEntry"); //$NON-NLS-1$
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
