/*
 * Marks a reference element that is titled "Variables" when it is built, gives its type as
 * "Reference" and provides no tooltip text.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.ecore.EClass;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.ReferenceContextDataElement;

public class ReferenceContextDataElementImpl extends DataElementImpl implements ReferenceContextDataElement {

    protected ReferenceContextDataElementImpl() {
        super();
        // Every instance starts with this title, and a later setTitle call can replace it.
        setTitle("Variables");
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.REFERENCE_CONTEXT_DATA_ELEMENT;
    }

    public String getToolTipText() {
        return null;
    }

    public String getTypeString() {
        return "Reference"; //$NON-NLS-1$
    }
} // ReferenceContextDataElementImpl
