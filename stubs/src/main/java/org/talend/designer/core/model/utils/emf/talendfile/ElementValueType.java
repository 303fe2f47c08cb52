// Stand-in for the studio host: one cell (column reference and value) of a table parameter of a stored job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ElementValueType extends EObject {

    String getElementRef();

    void setElementRef(String value);

    String getValue();

    void setValue(String value);

    String getType();

    void setType(String value);
}
