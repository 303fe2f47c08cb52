// Stand-in for the studio host: one parameter of a job context.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;

public class ContextParameterTypeImpl extends MinimalEObjectImpl.Container implements ContextParameterType {
}
