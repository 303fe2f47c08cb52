package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.ContextDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Context Data Element</b></em>'. <!--
 * end-user-doc -->
 * 
 */
public class ContextDataElementImpl extends DataElementImpl implements ContextDataElement {

    /**
     * Every context element starts with the fixed title "Context" and the repository's context
     * image.
     */
    protected ContextDataElementImpl() {
        super();
        setTitle("Context"); //$NON-NLS-1$
        setImage(CoreImageProvider.getImage(ERepositoryObjectType.CONTEXT));
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.CONTEXT_DATA_ELEMENT;
    }

    /**
     * get the tool tip text
     * 
     * @return tool tip text
     */
    @Override
    public String getToolTipText() {
        return null;
    }
} // ContextDataElementImpl
