// Stand-in for the studio host: the saved parameters of a job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface ParametersType extends EObject {

    EList<ElementParameterType> getElementParameter();

    EList<RoutinesParameterType> getRoutinesParameter();
}
