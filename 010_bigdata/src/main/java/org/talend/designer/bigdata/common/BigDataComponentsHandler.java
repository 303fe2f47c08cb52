package org.talend.designer.bigdata.common;

import org.talend.core.model.components.ComponentCategory;

/**
 * Tells which palette the components of a kind of big-data job come from.
 */
public abstract class BigDataComponentsHandler {

    public abstract ComponentCategory extractComponentsCategory();
}
