// Stand-in for the studio host: the saved schema of a node: its columns; its features are MetadataType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;

/**
 * Keeps a schema's name, connector, label and contained column list; unlike the generated
 * talendfile class, setName, setConnector and setLabel assign without sending change
 * notifications.
 */
public class MetadataTypeImpl extends TalendFileObjectImpl implements MetadataType {

    private final EList<ColumnType> column = contained(ColumnType.class, "column"); //$NON-NLS-1$

    @Override
    public EList<ColumnType> getColumn() {
        return column;
    }

    private String name;

    private String connector;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getConnector() {
        return connector;
    }

    public void setConnector(String value) {
        connector = value;
    }

    private String label;

    public String getLabel() { return label; }

    public void setLabel(String value) { this.label = value; }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("MetadataType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "connector": return connector; //$NON-NLS-1$
        case "label": return label; //$NON-NLS-1$
        case "column": return column; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "connector": setConnector((String) value); return; //$NON-NLS-1$
        case "label": setLabel((String) value); return; //$NON-NLS-1$
        case "column": setAll(column, value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
