/*
 * Defines the repository action that creates a new MapReduce (big data batch) job through
 * NewMapRedJobWizard and then opens it in the MapReduce editor. init enables it only for a single
 * selected job-designs top node or a non-deleted MapReduce job folder in the current main project,
 * and never for read-only users. doRun calls createWizard, which builds the wizard for the
 * selected folder's repository path, or with no path when invoked from the toolbar. It then calls
 * openWizardDialog, which on completion saves the created process with its FRAMEWORK property and
 * opens the editor.
 */
package org.talend.designer.mapreduce.actions;

import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.commons.ui.runtime.image.OverlayImageProvider;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.ui.projectsetting.ProjectSettingManager;
import org.talend.designer.mapreduce.editor.MapRedProcessEditorInput;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.designer.mapreduce.ui.EMRProcessImage;
import org.talend.designer.mapreduce.wizards.IProcessWizardHandler;
import org.talend.designer.mapreduce.wizards.NewMapRedJobWizard;
import org.talend.designer.runprocess.ItemCacheManager;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.IRepositoryService;
import org.talend.repository.model.RepositoryConstants;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;
import org.talend.repository.ui.actions.AContextualAction;
import org.talend.repository.view.di.viewer.tester.JobTopNodesPropertyTester;

public class CreateMapReduceJobAction extends AContextualAction implements IIntroAction, IProcessWizardHandler {

    /**
     * Tells whether a node is the top job-designs node, which is accepted without the folder
     * content-type checks.
     */
    private JobTopNodesPropertyTester jobTopNodesTester;

    public CreateMapReduceJobAction() {
        super();
        jobTopNodesTester = new JobTopNodesPropertyTester();

        this.setText(Messages.getString("CreateMapReduceJob.action.createBigDataBatchJob")); //$NON-NLS-1$
        this.setToolTipText(Messages.getString("CreateMapReduceJob.action.createBigDataBatchJob.tooltips")); //$NON-NLS-1$

        Image processMrImg = ImageProvider.getImage(EMRProcessImage.PROCESS_BATCH_GENERIC_ICON);
        this.setImageDescriptor(OverlayImageProvider.getImageWithNew(processMrImg));
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Requires exactly one selected element; read-only users are rejected next regardless of
        // the selection.
        boolean canWork = !selection.isEmpty() && selection.size() == 1;
        IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        if (factory.isUserReadOnlyOnCurrentProject()) {
            canWork = false;
        }
        if (canWork) {
            Object o = selection.getFirstElement();
            RepositoryNode node = (RepositoryNode) o;
            // Top job-designs nodes skip the folder checks but must still belong to the current
            // main project.
            if (jobTopNodesTester.isJobDesignsNode(node)) {
                if (!ProjectManager.getInstance().isInCurrentMainProject(node)) {
                    canWork = false;
                }
            } else {
                switch (node.getType()) {
                case SYSTEM_FOLDER:
                case SIMPLE_FOLDER:
                    // Folders qualify only when they hold MapReduce jobs and their backing object,
                    // if any, is not deleted; any other node type disables the action.
                    ERepositoryObjectType nodeType = (ERepositoryObjectType) node
                            .getProperties(IRepositoryNode.EProperties.CONTENT_TYPE);
                    if (!MRProcessRepositoryObjectType.mapReduceProcessType.equals(nodeType)) {
                        canWork = false;
                    }
                    if (node.getObject() != null && node.getObject().isDeleted()) {
                        canWork = false;
                    }
                    break;
                default:
                    canWork = false;
                }
            }
            // Final check rejects any remaining node outside the current main project, so folders
            // shown from other projects stay disabled.
            if (canWork && !ProjectManager.getInstance().isInCurrentMainProject(node)) {
                canWork = false;
            }
        }
        setEnabled(canWork);
    }

    @Override
    protected void doRun() {
        // A null wizard, returned for a missing selection or a system-folder path, means no dialog
        // is opened.
        IWizard mrJobWiard = createWizard();
        if (mrJobWiard == null) {
            return;
        }

        openWizardDialog(mrJobWiard);
    }

    @Override
    public IWizard createWizard() {
        IRepositoryNode node = null;
        NewMapRedJobWizard mrJobWizard = null;
        // From the toolbar there is no selected folder, so the wizard gets a null path.
        if (isToolbar()) {
            mrJobWizard = new NewMapRedJobWizard(null);
        } else {
            ISelection selection = getSelection();
            if (selection == null)
                return null;
            Object obj = ((IStructuredSelection) selection).getFirstElement();
            node = (IRepositoryNode) obj;
            ItemCacheManager.clearCache();
            IRepositoryService service = DesignerPlugin.getDefault().getRepositoryService();
            // The repository path of the selected node decides where the new job is created; paths
            // that RepositoryConstants reports as system folders yield no wizard.
            IPath path = service.getRepositoryPath(node);
            if (RepositoryConstants.isSystemFolder(path.toString())) {
                return null;
            }
            mrJobWizard = new NewMapRedJobWizard(path);
        }
        return mrJobWizard;
    }

    @Override
    public void openWizardDialog(IWizard wizard) {
        WizardDialog dlg = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
        // Everything below runs only when the user finishes the wizard; cancelling skips it.
        if (dlg.open() == WizardDialog.OK) {
            updateRepoSearchFilter(null);
            // The cast assumes the wizard came from createWizard; a null process means the wizard
            // produced no item, so nothing is saved or opened.
            ProcessItem processItem = ((NewMapRedJobWizard) wizard).getProcess();
            if (processItem == null) {
                return;
            }

            Property property = processItem.getProperty();
            // FRAMEWORK is read from the item before the editor input is built, then written onto
            // the loaded process and back onto the item property so both carry the same value when
            // the save below runs.
            Object frameworkObj = property.getAdditionalProperties().get("FRAMEWORK");

            try {
                MapRedProcessEditorInput fileEditorInput = new MapRedProcessEditorInput(processItem, false, true, false);
                // add framework info.
                fileEditorInput.getLoadedProcess().getAdditionalProperties().put("FRAMEWORK", frameworkObj);
                property.getAdditionalProperties().put("FRAMEWORK", frameworkObj);

                fileEditorInput.saveProcess(null, null, true);
                // The repository node is looked up by the saved item's property id and attached to
                // the input before the editor opens.
                IRepositoryNode repositoryNode = RepositoryNodeUtilities.getRepositoryNode(fileEditorInput.getItem()
                        .getProperty().getId(), false);
                fileEditorInput.setRepositoryNode(repositoryNode);
                IWorkbenchPage page = getActivePage();
                // The editor id selects the MapReduce process editor for this input.
                page.openEditor(fileEditorInput, "org.talend.designer.mapreduce.editor", true);

                // Project-level settings are applied to the loaded process only after the editor
                // has opened.
                ProjectSettingManager.defaultUseProjectSetting(fileEditorInput.getLoadedProcess());
            } catch (PartInitException e) {
                // Editor-opening failures go to the general handler, while save failures are
                // reported through a message box.
                ExceptionHandler.process(e);
            } catch (PersistenceException e) {
                MessageBoxExceptionHandler.process(e);
            }
        }

    }

    @Override
    public void run(IIntroSite site, Properties params) {
    }
}
