/*
 * Limits the editor palette to map-reduce components by returning that category to the shared Big
 * Data handler.
 */
package org.talend.designer.mapreduce.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.designer.bigdata.common.BigDataComponentsHandler;

public class MapRedComponentsHandler extends BigDataComponentsHandler {

    @Override
    public ComponentCategory extractComponentsCategory() {
        return ComponentCategory.CATEGORY_4_MAPREDUCE;
    }

}
