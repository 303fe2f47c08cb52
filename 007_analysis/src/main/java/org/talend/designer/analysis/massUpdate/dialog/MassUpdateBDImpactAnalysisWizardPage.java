package org.talend.designer.analysis.massUpdate.dialog;

/**
 * Impact page of a Hadoop cluster update; the jobs are those of all the cluster's connections.
 */
public class MassUpdateBDImpactAnalysisWizardPage extends MassUpdateImpactAnalysisWizardPage {

    public MassUpdateBDImpactAnalysisWizardPage() {
        // It behaves exactly as the parent page; only the type differs.
        super();
    }
}
