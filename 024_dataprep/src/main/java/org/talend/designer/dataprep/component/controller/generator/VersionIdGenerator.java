/*
 * Creates VersionIdController instances for the property sheet, using the dynamic property held
 * from the last setDynamicProperty call.
 */
package org.talend.designer.dataprep.component.controller.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;
import org.talend.designer.core.ui.editor.properties.controllers.generator.IControllerGenerator;
import org.talend.designer.dataprep.component.controller.VersionIdController;

/**
 * Makes the VersionIdController of a preparation-version field for the dynamic property last set.
 */
public class VersionIdGenerator implements IControllerGenerator {

    /**
     * Null until setDynamicProperty is called, so calling generate before that passes null to the
     * controller.
     */
    private IDynamicProperty dp;

    @Override
    public AbstractElementPropertySectionController generate() {
        // Each call makes a new controller, and every controller shares the same dp.
        return new VersionIdController(dp);
    }

    @Override
    public void setDynamicProperty(IDynamicProperty dp) {
        this.dp = dp;
    }
}
