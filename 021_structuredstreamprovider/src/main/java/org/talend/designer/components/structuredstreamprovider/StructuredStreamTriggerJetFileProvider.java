/*
 * Points code generation at the JET templates kept under the "resources" folder of this plugin's
 * own bundle.
 */
package org.talend.designer.components.structuredstreamprovider;

import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;

public class StructuredStreamTriggerJetFileProvider extends AbstractJetFileProvider {

    @Override
    protected String getBundleId() {
        return "org.talend.designer.components.structuredstreamprovider";
    }

    @Override
    protected String getJetPath() {
        return "resources";
    }

}
