/*
 * Supplies the property sheet with a new ApiMemoController each time generate is called.
 * setDynamicProperty must be called first, since the controller is given whatever dp holds at that
 * moment, which is null until it is set.
 */
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.ApiMemoController;

public class ApiMemoGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    /**
     * Each call builds a separate controller that shares the same dp.
     */
    @Override
    public AbstractElementPropertySectionController generate() {
        return new ApiMemoController(dp);
    }

    @Override
    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }
}
