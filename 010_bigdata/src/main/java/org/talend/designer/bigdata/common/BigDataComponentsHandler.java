package org.talend.designer.bigdata.common;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponentsHandler;

/**
 * Tells which palette the components of a kind of big-data job come from.
 */
public abstract class BigDataComponentsHandler implements IComponentsHandler {

    /**
     * Called to learn which category's palette the job's components are taken from.
     */
    public abstract ComponentCategory extractComponentsCategory();
}
