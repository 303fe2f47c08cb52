// Stand-in for the studio host: one cell (column reference and value) of a table parameter of a stored job.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

public class ElementValueTypeImpl extends MinimalEObjectImpl.Container implements ElementValueType {

    private String elementRef;

    private String value;

    private String type;

    public String getElementRef() { return elementRef; }

    public void setElementRef(String value) { this.elementRef = value; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getType() { return type; }

    public void setType(String value) { this.type = value; }
}
