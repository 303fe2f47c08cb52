/*
 * Chooses the memo controller for SQL-style fields on each generate call. It first asks the
 * DsqlMemoExtensionManager singleton for a registered DsqlMemoControllerProvider; if one is
 * present, that provider builds the controller from dp, otherwise a plain SqlMemoController is
 * used. As in the other generators, setDynamicProperty must be called before generate.
 */
package org.talend.designer.core.ui.editor.properties.controllers.generator;

import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.properties.controllers.DsqlMemoControllerProvider;
import org.talend.designer.core.ui.editor.properties.controllers.DsqlMemoExtensionManager;
import org.talend.designer.core.ui.editor.properties.controllers.ISWTBusinessControllerUI;
import org.talend.designer.core.ui.editor.properties.controllers.SqlMemoController;

public class DsqlMemoGenerator implements IControllerGenerator {

    private IDynamicProperty dp;

    public DsqlMemoGenerator() {
        super();
    }

    @Override
    public ISWTBusinessControllerUI generate() {
        // The provider is looked up on every call rather than cached, so a provider that becomes
        // available later is used by the next generate call.
        final DsqlMemoControllerProvider dsqlMemoControllerProvider = DsqlMemoExtensionManager.getInstance()
                .getDsqlMemoControllerProvider();
        if (dsqlMemoControllerProvider != null) {
            return dsqlMemoControllerProvider.generateDsqlMemoController(this.dp);
        } else {
            // The fallback when no provider is available still receives the same dp, so callers
            // get a working memo controller either way.
            return new SqlMemoController(this.dp);
        }
    }

    @Override
    public void setDynamicProperty(final IDynamicProperty dp) {
        this.dp = dp;
    }

}
