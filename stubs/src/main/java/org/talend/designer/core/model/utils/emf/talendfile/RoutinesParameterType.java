// Stand-in for the studio host: the saved form of a routine a job depends on.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface RoutinesParameterType extends EObject {

    String getName();

    void setName(String value);

    String getId();

    void setId(String value);

    String getType();
}
