/*
 * Points the inherited JET file provider at the mdmTrigger resource folder inside the bundle of
 * the owning plugin.
 */
package org.talend.designer.components.tomprovider;

import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;

public class MDMTriggerJetFileProvider extends AbstractJetFileProvider {

    @Override
    protected String getBundleId() {
        // Reuses the plugin's own ID constant, so the two stay in step.
        return TomComponentsProviderPlugin.PLUGIN_ID;
    }

    @Override
    protected String getJetPath() {
        return "resources/mdmTrigger";
    }
}
