/*
 * Supplies the property sheet with a new ApiModelToSchemaButtonController each time generate is
 * called. setDynamicProperty must be called first, because generate passes on the current dp
 * field, which is null until it is set.
 */
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.ApiModelToSchemaButtonController;

public class ApiModelToSchemaGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        return new ApiModelToSchemaButtonController(dp);
    }

    @Override
    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }
}
