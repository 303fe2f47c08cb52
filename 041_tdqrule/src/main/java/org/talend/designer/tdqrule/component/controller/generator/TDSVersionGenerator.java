/*
 * Builds a TDSVersionController for the property sheet and hands it the dynamic property set most
 * recently. setDynamicProperty must be called before generate, or the controller receives null.
 */
package org.talend.designer.tdqrule.component.controller.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.generator.IControllerGenerator;
import org.talend.designer.tdqrule.component.controller.TDSVersionController;

public class TDSVersionGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        return new TDSVersionController(dp);
    }

    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }

}
