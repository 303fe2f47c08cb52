// Stand-in for the studio host: the saved schema of a node: its columns.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;

public class MetadataTypeImpl extends MinimalEObjectImpl.Container implements MetadataType {

    private final EList<ColumnType> column = new BasicEList<>();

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
}
