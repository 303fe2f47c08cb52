// Stand-in for the studio host: the saved form of an external editor's data (tMap...).
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public abstract class AbstractExternalData extends MinimalEObjectImpl.Container {
}
