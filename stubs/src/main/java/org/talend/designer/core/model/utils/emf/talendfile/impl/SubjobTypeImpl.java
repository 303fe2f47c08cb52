// Stand-in for the studio host: the saved form of a subjob: its parameters.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;

public class SubjobTypeImpl extends MinimalEObjectImpl.Container implements SubjobType {

    private final EList<ElementParameterType> elementParameter = new BasicEList<>();

    @Override
    public EList<ElementParameterType> getElementParameter() {
        return elementParameter;
    }
}
