/*
 * Builds a new ApiResponseMapperButtonController from the stored dynamic property on each generate
 * call. Its return type is the concrete controller class, and setDynamicProperty must run first,
 * or dp is null.
 */
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.ApiResponseMapperButtonController;

public class ApiResponseMapperButtonGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    @Override
    public ApiResponseMapperButtonController generate() {
        return new ApiResponseMapperButtonController(dp);
    }

    @Override
    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }
}
