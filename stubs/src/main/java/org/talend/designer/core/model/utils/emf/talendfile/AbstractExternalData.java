// Stand-in for the studio host: the data of a node with its own editor (e.g. a mapper).
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface AbstractExternalData extends EObject {
}
