// Stand-in for the studio host: the saved schema of a node: its columns.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface MetadataType extends EObject {

    EList<ColumnType> getColumn();

    String getName();

    void setName(String value);

    String getLabel();

    void setLabel(String value);
}
