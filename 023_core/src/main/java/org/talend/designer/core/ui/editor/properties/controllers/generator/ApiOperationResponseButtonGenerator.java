/*
 * Supplies the property sheet with a new ApiOperationResponseButtonController each time generate
 * is called. The controller receives whatever dp was last given to setDynamicProperty, so that
 * call must come before generate, or the controller gets null.
 */
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.ApiOperationResponseButtonController;

public class ApiOperationResponseButtonGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        return new ApiOperationResponseButtonController(dp);
    }

    @Override
    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }
}
