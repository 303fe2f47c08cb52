/*
 * Wizard page for a Spark Streaming joblet that adds framework selection to the generic joblet
 * page. When creating, createFrameworkPart builds a single framework combo; otherwise it builds a
 * job type combo plus a framework combo, and in both cases it then calls initFramework. A
 * refactoring framework, when given, is preselected if the combo lists it, and it locks the
 * framework combo. getFramework gives the wizard the chosen value at finish, and
 * updateFrameworkIcon picks the page image from the job type and the framework.
 */
package org.talend.designer.sparkstreamingjoblet.ui.wizards;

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
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.utils.JobImageUtil;
import org.talend.designer.joblet.ui.wizards.NewJobjetWizardPage;

public class SparkStreamingJobletWizardPage extends NewJobjetWizardPage {

    /**
     * Set only by the four-argument constructor, where it may still be null; when it is null, the
     * framework combo stays enabled unless the page is read-only.
     */
    private final String refactoringFramework;

    protected SparkStreamingJobletWizardPage(Property property, IPath path) {
        this(property, path, false, null);
    }

    protected SparkStreamingJobletWizardPage(Property property, IPath path, boolean isCreate) {
        this(property, path, isCreate, null);
    }

    protected SparkStreamingJobletWizardPage(Property property, IPath path, boolean isCreate, String refactoringFramework) {
        super("WizardPage", property, path); //$NON-NLS-1$ 
        this.isCreate = isCreate;
        this.refactoringFramework = refactoringFramework;

    }

    /**
     * This variant never has a refactoring framework.
     */
    public SparkStreamingJobletWizardPage(String pageName, Property property, IPath path, boolean readonly, boolean editPath,
            String string) {
        super(pageName, property, path, readonly, editPath, string);
        refactoringFramework = null;
    }

    @Override
    public ERepositoryObjectType getRepositoryObjectType() {
        return ERepositoryObjectType.SPARK_STREAMING_JOBLET;
    }

    // on creation only the framework is chosen; otherwise the joblet type is shown as well
    @Override
    protected void createFrameworkPart(Composite parent) {

        if (isCreate) {
            Label typeLabel = new Label(parent, SWT.NONE);
            typeLabel.setText("Framework"); //$NON-NLS-1$
            // Read-only combo preselected with the first listed framework; the creation branch
            // shows no job type combo, so jobTypeCCombo is not set here.
            framework = new CCombo(parent, SWT.BORDER);
            framework.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            framework.setEditable(false);
            String[] itemToDispaly = ConvertJobsUtil.JobStreamingFramework.getFrameworkToDispaly();
            framework.setItems(itemToDispaly);
            framework.setText(framework.getItem(0));
        } else {
            Label label = new Label(parent, SWT.NONE);
            label.setText("Joblet Type"); //$NON-NLS-1$
            jobTypeCCombo = new CCombo(parent, SWT.BORDER);
            jobTypeCCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            jobTypeCCombo.setEditable(false);

            String[] itemToDisaply = ConvertJobsUtil.JobType.getJobTypeToDispaly();
            jobTypeCCombo.setItems(itemToDisaply);
            // Preset to the BIGDATASTREAMING display name and enabled only when the page is not
            // read-only.
            jobTypeCCombo.setText(ConvertJobsUtil.JobType.BIGDATASTREAMING.getDisplayName());
            jobTypeCCombo.setEnabled(!readOnly);

            label = new Label(parent, SWT.NONE);
            label.setText("Framework"); //$NON-NLS-1$
            framework = new CCombo(parent, SWT.BORDER);
            framework.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            framework.setEditable(false);
            String[] itemToDispaly = ConvertJobsUtil.JobStreamingFramework.getFrameworkToDispaly();
            framework.setItems(itemToDispaly);
            framework.setText(framework.getItem(0));

            // Runs after the first item is selected, so a refactoring framework missing from the
            // list leaves item 0 selected.
            initializeRefactoringFramework();

            // The combo is locked when the page is read-only or when a refactoring framework was
            // supplied, even if that value was not in the list.
            framework.setEnabled(!readOnly && refactoringFramework == null);
        }
        initFramework();
    }

    /**
     * Selects the refactoring framework if the combo offers it.
     */
    private void initializeRefactoringFramework() {
        if (refactoringFramework == null) {
            return;
        }
        // indexOf returns -1 for a value the combo does not list, so such a value is ignored.
        if (framework.indexOf(refactoringFramework) >= 0) {
            framework.setText(refactoringFramework);
        }
    }

    @Override
    protected void updateFrameworkIcon(String framework) {
        // Falls back to the streaming job type when no job type combo exists, as in the creation
        // branch.
        String joblet_Type = ConvertJobsUtil.JobType.BIGDATASTREAMING.getDisplayName();
        if (jobTypeCCombo != null) {
            joblet_Type = jobTypeCCombo.getText();
        }
        IImage image = JobImageUtil.getWizardIcon(joblet_Type, framework);
        // The page image is left unchanged when no icon matches.
        if (image != null) {
            ImageDescriptor descriptor = ImageProvider.getImageDesc(image);
            setImageDescriptor(descriptor);
        }
    }

    public String getFramework() {
        // Before the combo is built, the first display framework is returned, which is the same
        // one the combo preselects.
        if (framework != null) {
            return framework.getText();
        }
        return ConvertJobsUtil.JobStreamingFramework.getFrameworkToDispaly()[0];
    }

}
