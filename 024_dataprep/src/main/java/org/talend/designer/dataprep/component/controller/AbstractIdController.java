package org.talend.designer.dataprep.component.controller;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;

/**
 * Base of the data-preparation id controllers: a property-sheet controller made for one dynamic property.
 */
public abstract class AbstractIdController extends AbstractElementPropertySectionController {

    /**
     * Adds nothing to its parent; subclasses hand their dynamic property through this constructor.
     */
    public AbstractIdController(final IDynamicProperty dp) {
        super(dp);
    }
}
