// Stand-in for the studio host: a context of a job: its parameters.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

public class ContextTypeImpl extends MinimalEObjectImpl.Container implements ContextType {

    private final EList<ContextParameterType> contextParameter = new BasicEList<>();

    @Override
    public EList<ContextParameterType> getContextParameter() {
        return contextParameter;
    }
}
