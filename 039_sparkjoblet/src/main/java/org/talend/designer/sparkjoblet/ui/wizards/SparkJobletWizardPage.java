/*
 * Wizard page for a Spark joblet's properties: it reports its repository type as Spark joblet and
 * builds the framework widgets. createFrameworkPart fills the inherited framework combo, and the
 * jobTypeCCombo too when not creating, with non-editable choices preset to the Spark framework and
 * the Big Data Batch type. updateFrameworkIcon then reads jobTypeCCombo if it was built, or falls
 * back to Big Data Batch, and picks the wizard icon from the type and framework. The isCreate
 * flag, set by the three-argument constructor, decides which widgets exist.
 */
package org.talend.designer.sparkjoblet.ui.wizards;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.commons.ui.runtime.image.IImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.utils.ConvertJobsUtil.JobBatchFramework;
import org.talend.core.repository.utils.ConvertJobsUtil.JobType;
import org.talend.core.utils.JobImageUtil;
import org.talend.designer.joblet.ui.wizards.NewJobjetWizardPage;

public class SparkJobletWizardPage extends NewJobjetWizardPage {

    protected SparkJobletWizardPage(Property property, IPath destinationPath) {
        super("WizardPage", property, destinationPath); //$NON-NLS-1$;
    }

    /**
     * Used by the creating wizard; the other constructors leave isCreate at its inherited value.
     */
    public SparkJobletWizardPage(Property property, IPath destinationPath, boolean isCreate) {
        super("WizardPage", property, destinationPath);
        this.isCreate = isCreate;
    }

    /**
     * Forwards the page name, read-only, path-editing and version arguments unchanged to the base
     * page.
     */
    public SparkJobletWizardPage(String pageName, Property property, IPath destinationPath, boolean readOnly,
            boolean editPath, String lastVersionFound) {
        super(pageName, property, destinationPath, readOnly, editPath, lastVersionFound);
    }

    @Override
    public ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.SPARK_JOBLET;
    }

    protected void createFrameworkPart(Composite parent) {
        // In creation mode only the framework choice is shown; otherwise both joblet type and
        // framework are shown and disabled when readOnly.
        if (isCreate) {

            Label label1 = new Label(parent, SWT.NONE);
            label1.setText("Framework");

            framework = new CCombo(parent, SWT.BORDER);
            framework.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            // Not editable, so the value can only be one of the listed items or one set from code.
            framework.setEditable(false);
            // The item list is built from the Spark framework display name, which is also the
            // preset value.
            framework.setItems(JobBatchFramework.getFrameworkToDispaly(JobBatchFramework.SPARKFRAMEWORK.getDisplayName()));
            framework.setText(JobBatchFramework.SPARKFRAMEWORK.getDisplayName());
        } else {

            Label lbljobTypecType = new Label(parent, SWT.NONE);
            lbljobTypecType.setText("Joblet Type");

            jobTypeCCombo = new CCombo(parent, SWT.BORDER);
            jobTypeCCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            jobTypeCCombo.setEditable(false);
            jobTypeCCombo.setItems(JobType.getJobTypeToDispaly());
            jobTypeCCombo.setText(JobType.BIGDATABATCH.getDisplayName());
            // Disabled on read-only pages so the type cannot be changed there.
            jobTypeCCombo.setEnabled(!this.readOnly);

            Label framewrokLabel = new Label(parent, SWT.NONE);
            framewrokLabel.setText("Framework");

            framework = new CCombo(parent, SWT.BORDER);
            framework.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            framework.setEditable(false);
            framework.setItems(JobBatchFramework.getFrameworkToDispaly(JobBatchFramework.SPARKFRAMEWORK.getDisplayName()));
            framework.setText(JobBatchFramework.SPARKFRAMEWORK.getDisplayName());
            framework.setEnabled(!this.readOnly);

        }
    }

    protected void updateFrameworkIcon(String framework) {
        // Big Data Batch is the fallback type when the type combo was never built, as in creation
        // mode.
        String jobType = JobType.BIGDATABATCH.getDisplayName();
        if (jobTypeCCombo != null) {
            jobType = jobTypeCCombo.getText();
        }
        IImage image = JobImageUtil.getWizardIcon(jobType, framework);
        // When no icon matches the type and framework, the page keeps its current image.
        if (image != null) {
            ImageDescriptor descriptor = ImageProvider.getImageDesc(image);
            this.setImageDescriptor(descriptor);
        }
    }

}
