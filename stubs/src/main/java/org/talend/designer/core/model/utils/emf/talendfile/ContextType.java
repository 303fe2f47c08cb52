// Stand-in for the studio host: a context of a job: its parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ContextType extends EObject {

    EList<ContextParameterType> getContextParameter();
}
