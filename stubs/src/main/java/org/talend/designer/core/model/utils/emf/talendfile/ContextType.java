// Stand-in for the studio host: the saved form of one context of a job: its name and parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ContextType extends EObject {

    String getName();

    void setName(String value);

    EList<ContextParameterType> getContextParameter();
}
