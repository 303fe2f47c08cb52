// Stand-in for the studio host: the logs settings of a job (saved with the job model).
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface LogsType extends EObject {
}
