// Stand-in for the studio host: one column of a saved schema; its features are ColumnType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;

/**
 * Holds only a column's name and type in this stub, whereas the studio's column model also stores
 * key, length, precision, nullability, pattern and further attributes.
 */
public class ColumnTypeImpl extends TalendFileObjectImpl implements ColumnType {

    private String name;

    private String type;

    public String getName() { return name; }

    public void setName(String value) { this.name = value; }

    public String getType() { return type; }

    public void setType(String value) { this.type = value; }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ColumnType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "type": return type; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "type": setType((String) value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
