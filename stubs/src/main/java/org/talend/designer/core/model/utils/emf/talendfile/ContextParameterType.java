// Stand-in for the studio host: one parameter of a job context.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface ContextParameterType extends EObject {
}
