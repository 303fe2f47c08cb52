/*
 * Supplies a GroupingCampaignController through generate, built from the dynamic property held in
 * dp, so setDynamicProperty must be called before generate for the controller to receive a real
 * property.
 */
package org.talend.designer.datastewardship.component.controller.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.generator.IControllerGenerator;
import org.talend.designer.datastewardship.component.controller.GroupingCampaignController;

public class GroupingCampaignGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        // Each call creates a new controller, and none is cached.
        return new GroupingCampaignController(dp);
    }

    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }

}
