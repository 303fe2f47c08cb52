/*
 * Supplies a CampaignController to the property-section framework through generate, handing it the
 * dynamic property stored earlier by setDynamicProperty.
 */
package org.talend.designer.datastewardship.component.controller.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.generator.IControllerGenerator;
import org.talend.designer.datastewardship.component.controller.CampaignController;

public class CampaignGenerator implements IControllerGenerator {

    /**
     * Stays null until setDynamicProperty runs, so calling generate first passes null to the
     * controller.
     */
    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        return new CampaignController(dp);
    }

    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }

}
