// Stand-in for the studio host: a note on a job's design.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.EObject;

public interface NoteType extends EObject {
}
