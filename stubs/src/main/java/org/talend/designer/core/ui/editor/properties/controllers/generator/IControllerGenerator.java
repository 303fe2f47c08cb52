// Stand-in for the studio host: makes the controller of one kind of property-sheet field.
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.ISWTBusinessControllerUI;
import org.talend.designer.core.ui.editor.properties.controllers.AbstractElementPropertySectionController;

public interface IControllerGenerator {

    ISWTBusinessControllerUI generate();

    void setDynamicProperty(IDynamicProperty dp);
}
