// Stand-in for the studio host: the saved form of a subjob: its parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface SubjobType extends EObject {

    EList<ElementParameterType> getElementParameter();
}
