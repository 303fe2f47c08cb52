/*
 * Factory contract: turns a dynamic property into an ISWTBusinessControllerUI controller.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import org.talend.core.ui.properties.tab.IDynamicProperty;

public interface DsqlMemoControllerProvider {
    ISWTBusinessControllerUI generateDsqlMemoController(IDynamicProperty dp);
}
