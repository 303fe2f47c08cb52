// Stand-in for the studio host: the saved form of one parameter of a node or a job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;

import org.eclipse.emf.ecore.EObject;

public interface ElementParameterType extends EObject {

    String getName();

    void setName(String value);

    String getValue();

    void setValue(String value);

    String getField();

    void setField(String value);

    /** The cells of a table parameter, row after row. */
    org.eclipse.emf.common.util.EList<ElementValueType> getElementValue();

    default boolean isShow() {
        return true;
    }
}
