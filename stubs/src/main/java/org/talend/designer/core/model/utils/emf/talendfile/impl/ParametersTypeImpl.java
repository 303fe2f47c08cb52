// Stand-in for the studio host: the saved parameters of a job.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;

public class ParametersTypeImpl extends MinimalEObjectImpl.Container implements ParametersType {

    private final EList<ElementParameterType> elementParameter = new BasicEList<>();

    @Override
    public EList<ElementParameterType> getElementParameter() {
        return elementParameter;
    }

    private final EList<RoutinesParameterType> routinesParameter = new BasicEList<>();

    @Override
    public EList<RoutinesParameterType> getRoutinesParameter() {
        return routinesParameter;
    }
}
