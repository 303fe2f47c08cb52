// Stand-in for the studio host: the saved form of one context of a job.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

public class ContextTypeImpl extends MinimalEObjectImpl.Container implements ContextType {

    private String name;

    private final EList<ContextParameterType> contextParameter = new BasicEList<>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        name = value;
    }

    @Override
    public EList<ContextParameterType> getContextParameter() {
        return contextParameter;
    }
}
