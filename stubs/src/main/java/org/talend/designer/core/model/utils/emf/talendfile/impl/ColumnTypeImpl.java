// Stand-in for the studio host: one column of a saved schema.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;

public class ColumnTypeImpl extends MinimalEObjectImpl.Container implements ColumnType {

    private String name;

    private String type;

    public String getName() { return name; }

    public void setName(String value) { this.name = value; }

    public String getType() { return type; }

    public void setType(String value) { this.type = value; }
}
