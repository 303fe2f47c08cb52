/*
 * Wizard for a new Spark joblet, reusing the inherited joblet wizard state: property, processItem,
 * mainPage, path, isCreate and repositoryFactory. createJobletItem supplies a Spark joblet item
 * instead of the plain one, and addPages puts the Spark page into mainPage, whose destination path
 * performFinish later reads. Inside one repository work unit, performFinish assigns an id and
 * label, attaches a new joblet process carrying the preference routine dependencies, tags the
 * item's property with framework Spark and creates it in the repository.
 */
package org.talend.designer.sparkjoblet.ui.wizards;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.CorePlugin;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.routines.RoutinesUtil;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.wizards.NewJobletWizard;
import org.talend.designer.sparkjoblet.model.sparkJobletProperties.SparkJobletPropertiesFactory;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;

public class SparkJobletWizard extends NewJobletWizard {

    public SparkJobletWizard(IPath path) {
        super(path);
    }

    public SparkJobletWizard(IPath path, boolean isCreate) {
        // Delegates to the path constructor first, then stores the flag that addPages hands to the
        // page.
        this(path);
        this.isCreate = isCreate;
    }

    @Override
    public JobletProcessItem createJobletItem() {
        return SparkJobletPropertiesFactory.eINSTANCE.createSparkJobletProcessItem();
    }

    @Override
    public boolean performFinish() {
        IRepositoryService service = CorePlugin.getDefault().getRepositoryService();
        IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();
        // All repository writes of the finish step run inside this one work unit executed by the
        // proxy factory.
        factory.executeRepositoryWorkUnit(new RepositoryWorkUnit("create spark joblet") { //$NON-NLS-1$

            @Override
            protected void run() throws LoginException, PersistenceException {
                try {
                    // A new id from the repository factory is set before the item is created.
                    property.setId((SparkJobletWizard.this).repositoryFactory.getNextId());
                    // The label is taken from the display name entered on the page.
                    property.setLabel(property.getDisplayName());
                    // set parameters
                    ParametersType parameterType = TalendFileFactory.eINSTANCE.createParametersType();
                    // Routine dependencies from preferences become the joblet's initial routine
                    // parameters.
                    List<RoutinesParameterType> dependenciesInPreference = RoutinesUtil.createDependenciesInPreference();
                    parameterType.getRoutinesParameter().addAll(dependenciesInPreference);
                    JobletProcess process = JobletFactory.eINSTANCE.createJobletProcess();
                    process.setParameters(parameterType);
                    processItem.setJobletProcess(process);
                    if (processItem != null && processItem.getProperty() != null) {
                        // The FRAMEWORK entry in the property's additional properties records
                        // Spark as this joblet's framework.
                        processItem.getProperty().getAdditionalProperties().put("FRAMEWORK", "Spark"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                    (SparkJobletWizard.this).repositoryFactory.create(processItem, mainPage.getDestinationPath());

                } catch (PersistenceException e) {
                    // A persistence failure is shown to the user and not rethrown, so the work
                    // unit itself ends normally.
                    MessageDialog.openError(getShell(), "New Spark Joblet failure", e.getMessage());
                }
            }
        });
        // The result checks only that processItem is set; a persistence failure caught above does
        // not change it.
        if (processItem != null) {
            return true;
        }
        return false;
    }

    @Override
    public void addPages() {
        // Passes isCreate so the page can choose between showing only the framework or the joblet
        // type as well.
        mainPage = new SparkJobletWizardPage(property, path, this.isCreate);
        addPage(mainPage);
        setWindowTitle("New Spark Joblet");
    }
}
