// Stand-in for the studio host: a context item.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.properties.ContextItem;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

/**
 * The context list is a plain BasicEList, so changes send no EMF notification.
 */
public class ContextItemImpl extends ItemImpl implements ContextItem {

    private final EList<ContextType> context = new BasicEList<>();

    @Override
    public EList<ContextType> getContext() {
        return context;
    }
}
