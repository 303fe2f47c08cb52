/*
 * Supplies the inherited lookup with this plugin's bundle id and the relative "additional" path
 * where its extra JET files live.
 */
package org.talend.designer.publish.cloud;

import org.talend.designer.codegen.additionaljet.AbstractJetFileProvider;

public class JetFileProvider extends AbstractJetFileProvider {

    @Override
    protected String getBundleId() {
        return "org.talend.designer.components.publish.cloud";
    }

    @Override
    protected String getJetPath() {
        return "additional";
    }

}
