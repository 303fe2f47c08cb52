// Stand-in for the studio host: the Spark palette of the designer.
package org.talend.repository.spark.editor;

import org.talend.core.model.components.ComponentCategory;
import org.talend.designer.bigdata.common.BigDataComponentsHandler;

public class SparkComponentsHandler extends BigDataComponentsHandler {

    @Override
    public ComponentCategory extractComponentsCategory() {
        return ComponentCategory.CATEGORY_4_SPARK;
    }
}
