// Stand-in for the studio host: one column of a saved schema.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ColumnType extends EObject {

    String getName();

    void setName(String value);

    String getType();

    void setType(String value);
}
