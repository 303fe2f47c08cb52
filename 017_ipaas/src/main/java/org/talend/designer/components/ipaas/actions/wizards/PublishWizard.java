/*
 * Wizard that collects publish options on a single page and, on finish, starts the publish in the
 * background. performFinish reads the page's choices and builds the publish action with the shared
 * inventory client and the accelerate preference. It then schedules that action as a user job. A
 * listener on the job then writes the chosen image and sources flags into the process metadata and
 * saves the item.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;

public class PublishWizard extends Wizard {

    private final IRepositoryNode node;

    private final InventoryClient client;

    private PublishWizardPage mainPage;

    public PublishWizard(IRepositoryNode node) {
        this.node = node;
        setDefaultPageImageDescriptor(PluginActivator.getImageDescriptor("icons/publish_ipaas_wiz.png"));
        // The same client instance is handed to the page and to the action, so both reach the
        // service through it.
        this.client = PluginActivator.getInventoryClient();
    }

    public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
    }

    @Override
    public void addPages() {
        mainPage = new PublishWizardPage(node, client);
        addPage(mainPage);
    }

    @Override
    public boolean performFinish() {
        // The flags go into finals because the listener below reads them after the wizard has
        // closed.
        final boolean exportSources = mainPage.getExportSources();
        final boolean exportImage = mainPage.getExportImage();
        PublishWizardAction action = new PublishWizardAction(node, mainPage.getPublishVersion(), mainPage.getWorkspace(),
                exportSources, exportImage, mainPage.getUpdateFlow(),
                PluginActivator.getDefault().getPreferenceStore().getBoolean("service_accelerate"),
                client);
        Job job = new PublishJob(mainPage.getDescription(), action);
        // Marking the job as a user job gets it a progress dialog, and PublishJob checks for that
        // dialog when it decides how to show its result.
        job.setUser(true);
        job.schedule();
        // done fires on every outcome, including failure and cancel, so the flags are saved
        // whatever the publish result.
        job.addJobChangeListener(new JobChangeAdapter() {

            @Override
            public void done(IJobChangeEvent event) {
                ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
                IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                        .getProcessFromProcessItem(processItem);
                MetadataUtil.setWithImage(process, exportImage);
                MetadataUtil.setWithSources(process, exportSources);
                try {
                    // The process model is serialized back into the item before the repository
                    // save; otherwise the metadata change would not be persisted.
                    processItem.setProcess(process.saveXmlFile());
                    ProxyRepositoryFactory.getInstance().save(processItem);
                } catch (Exception e) {
                    // Save failures go to the shared exception handler instead of escaping from
                    // the listener.
                    ExceptionHandler.process(e);
                }
            }
        });

        // Returning true closes the wizard at once; the job reports the outcome later.
        return true;
    }

}
