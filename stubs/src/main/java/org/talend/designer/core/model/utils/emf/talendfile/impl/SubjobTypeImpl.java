// Stand-in for the studio host: the saved form of a subjob: its parameters; its features are SubjobType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;

public class SubjobTypeImpl extends TalendFileObjectImpl implements SubjobType {

    private final EList<ElementParameterType> elementParameter = contained(ElementParameterType.class, "elementParameter"); //$NON-NLS-1$

    @Override
    public EList<ElementParameterType> getElementParameter() {
        return elementParameter;
    }

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("SubjobType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "elementParameter": return elementParameter; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "elementParameter": setAll(elementParameter, value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
