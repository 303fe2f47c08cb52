// Stand-in for the studio host: the saved form of one context of a job; its features are ContextType's in the package.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

/**
 * Keeps a context's name and its contained list of parameters; unlike the generated talendfile
 * class, setName assigns the name without sending a change notification.
 */
public class ContextTypeImpl extends TalendFileObjectImpl implements ContextType {

    private String name;

    private final EList<ContextParameterType> contextParameter = contained(ContextParameterType.class, "contextParameter"); //$NON-NLS-1$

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

    @Override
    protected EClass eStaticClass() {
        return eClassNamed("ContextType"); //$NON-NLS-1$
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureName(featureID)) {
        case "name": return name; //$NON-NLS-1$
        case "contextParameter": return contextParameter; //$NON-NLS-1$
        default: return super.eGet(featureID, resolve, coreType);
        }
    }

    @Override
    public void eSet(int featureID, Object value) {
        switch (featureName(featureID)) {
        case "name": setName((String) value); return; //$NON-NLS-1$
        case "contextParameter": setAll(contextParameter, value); return; //$NON-NLS-1$
        default: super.eSet(featureID, value);
        }
    }
}
