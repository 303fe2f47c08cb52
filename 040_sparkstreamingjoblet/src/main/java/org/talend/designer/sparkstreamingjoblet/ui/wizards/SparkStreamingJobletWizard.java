/*
 * Wizard that creates a Spark Streaming joblet in the repository. The constructors replace the
 * inherited process item with a streaming joblet item bound to the inherited property. addPages
 * then installs a SparkStreamingJobletWizardPage, and performFinish reads the chosen framework
 * from that page while it builds and saves the item in one repository work unit. The optional
 * refactoring framework passes through to the page, which preselects it.
 */
package org.talend.designer.sparkstreamingjoblet.ui.wizards;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.talend.commons.exception.LoginException;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.CorePlugin;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.routines.RoutinesUtil;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.RoutinesParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.wizards.NewJobletWizard;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletPropertiesFactory;
import org.talend.repository.RepositoryWorkUnit;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;

public class SparkStreamingJobletWizard extends NewJobletWizard {

    /**
     * Null unless given; it is passed to the page, which uses it to preselect and lock the
     * framework combo.
     */
    private final String refactoringFramework;

    public SparkStreamingJobletWizard(IPath apath) {
        this(apath, null);
    }

    public SparkStreamingJobletWizard(IPath apath, String refactoringFramework) {
        super(apath);
        this.refactoringFramework = refactoringFramework;
        // The item gets an empty byte array as its icon and the inherited property, which
        // performFinish later fills with an id and a label.
        processItem = SparkStreamingJobletPropertiesFactory.eINSTANCE.createSparkStreamingJobletProcessItem();
        ByteArray ba = PropertiesFactory.eINSTANCE.createByteArray();
        processItem.setIcon(ba);
        processItem.setProperty(property);

    }

    /**
     * isCreate is set after delegation, so the refactoring framework is null on this path.
     */
    public SparkStreamingJobletWizard(IPath apath, boolean isCreate) {
        this(apath);
        this.isCreate = isCreate;
    }

    @Override
    public JobletProcessItem createJobletItem() {
        return SparkStreamingJobletPropertiesFactory.eINSTANCE.createSparkStreamingJobletProcessItem();
    }

    @Override
    public boolean performFinish() {
        IRepositoryService service = CorePlugin.getDefault().getRepositoryService();
        IProxyRepositoryFactory factory = service.getProxyRepositoryFactory();

        // All repository writes below happen inside this single work unit.
        factory.executeRepositoryWorkUnit(new RepositoryWorkUnit("create Spark Streaming Joblet") { //$NON-NLS-1$ 

                    @Override
                    protected void run() throws LoginException, PersistenceException {
                        try {
                            // The id comes from the repository before saving, and the label copies
                            // the property's display name.
                            property.setId(repositoryFactory.getNextId());
                            property.setLabel(property.getDisplayName());
                            // generate the default parameters setting
                            ParametersType parameterType = TalendFileFactory.eINSTANCE.createParametersType();
                            // Routine dependencies taken from the preferences become the joblet's
                            // default routine parameters.
                            List<RoutinesParameterType> dependenciesInPreference = RoutinesUtil.createDependenciesInPreference();
                            parameterType.getRoutinesParameter().addAll(dependenciesInPreference);
                            JobletProcess process = JobletFactory.eINSTANCE.createJobletProcess();
                            process.setParameters(parameterType);
                            processItem.setJobletProcess(process);
                            // The cast requires mainPage to be the page built in addPages; the
                            // text of its framework combo becomes the FRAMEWORK additional
                            // property.
                            if (null != processItem && null != processItem.getProperty()) {
                                // get Framework and add to additionProperties
                                processItem.getProperty().getAdditionalProperties().put("FRAMEWORK", //$NON-NLS-1$
                                        ((SparkStreamingJobletWizardPage) mainPage).getFramework());
                            }
                            // The item is saved under the destination path chosen on the main
                            // page.
                            repositoryFactory.create(processItem, mainPage.getDestinationPath());

                        } catch (PersistenceException e) {
                            // A persistence failure is shown in an error dialog and is not
                            // rethrown.
                            MessageDialog.openError(getShell(), "New Spark Joblet failure", e.getMessage()); //$NON-NLS-1$
                        }
                    }
                });

        if (processItem != null) {
            return true;
        }
        return false;
    }

    public void addPages() {
        // Passes isCreate and the refactoring framework, so the page can choose which combos to
        // show and whether the framework can be changed.
        mainPage = new SparkStreamingJobletWizardPage(property, path, isCreate, refactoringFramework);
        addPage(mainPage);
        setWindowTitle("New Spark Streaming Joblet");
    }
}
