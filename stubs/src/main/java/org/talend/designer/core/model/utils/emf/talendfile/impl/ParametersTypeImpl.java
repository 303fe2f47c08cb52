// Stand-in for the studio host: the saved parameters of a job; its features are ParametersType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;

public class ParametersTypeImpl extends TalendFileObjectImpl implements ParametersType {

    private final EList<ElementParameterType> elementParameter = contained(ElementParameterType.class, "elementParameter"); //$NON-NLS-1$

    @Override
    public EList<ElementParameterType> getElementParameter() {
        return elementParameter;
    }

    private final EList<RoutinesParameterType> routinesParameter = contained(RoutinesParameterType.class, "routinesParameter"); //$NON-NLS-1$

    @Override
    public EList<RoutinesParameterType> getRoutinesParameter() {
        return routinesParameter;
    }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ParametersType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "elementParameter": return elementParameter; //$NON-NLS-1$
        case "routinesParameter": return routinesParameter; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "elementParameter": setAll(elementParameter, value); return; //$NON-NLS-1$
        case "routinesParameter": setAll(routinesParameter, value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
