package org.talend.designer.analysis.massUpdate.dialog;

/**
 * Preview page of a Hadoop cluster update.
 */
public class MassUpdateBDPreviewWizardPage extends MassUpdatePreviewWizardPage {

    public MassUpdateBDPreviewWizardPage() {
        // It behaves exactly as the parent page; only the type differs.
        super();
    }
}
