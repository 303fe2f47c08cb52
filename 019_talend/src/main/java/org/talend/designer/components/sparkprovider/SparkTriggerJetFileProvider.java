/*
 * Supplies a fixed bundle id and the relative path "resources" to the inherited JET file provider
 * logic, which uses them to find template files.
 */
package org.talend.designer.components.sparkprovider;

import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;

public class SparkTriggerJetFileProvider extends AbstractJetFileProvider {

    @Override
    protected String getBundleId() {
        return "org.talend.designer.components.sparkprovider"; //$NON-NLS-1$
    }

    @Override
    protected String getJetPath() {
        return "resources"; //$NON-NLS-1$
    }
}
