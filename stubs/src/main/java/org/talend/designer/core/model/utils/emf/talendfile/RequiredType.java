// Stand-in for the studio host: the libraries a job requires (saved with the job model).
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface RequiredType extends EObject {
}
