// Stand-in for the studio host: the saved form of one cell of a table parameter (column name and value).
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
