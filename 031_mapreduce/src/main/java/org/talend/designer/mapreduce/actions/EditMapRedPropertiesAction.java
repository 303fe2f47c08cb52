/*
 * Context-menu action that opens a properties wizard for one Big Data batch job selected in the
 * repository tree, then refreshes the places that show its name or settings. init decides whether
 * the action is enabled and caches the selected node in a field. doRun builds the wizard from the
 * current selection through createWizard and passes it to openWizardDialog. When the dialog closes
 * with OK, the cached node is refreshed, any open editor whose input has the same node id
 * refreshes its title, and the job settings view redraws its current tab. Because openWizardDialog
 * reads the cached node, init must have run on the same selection before doRun.
 */
package org.talend.designer.mapreduce.actions;

import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.IESBService;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryManager;
import org.talend.core.model.update.RepositoryUpdateManager;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.ui.editor.RepositoryEditorInput;
import org.talend.core.services.IUIRefresher;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.designer.mapreduce.ui.EMRProcessImage;
import org.talend.designer.mapreduce.wizards.EditMapRedPropertiesWizard;
import org.talend.designer.mapreduce.wizards.IProcessWizardHandler;
import org.talend.metadata.managment.ui.wizard.PropertiesWizard;
import org.talend.repository.ProjectManager;
import org.talend.repository.RepositoryPlugin;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryService;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.model.RepositoryNodeUtilities;
import org.talend.repository.ui.actions.AContextualAction;
import org.talend.repository.ui.views.IJobSettingsView;

public class EditMapRedPropertiesAction extends AContextualAction implements IIntroAction, IProcessWizardHandler {

    private static final String ACTION_EDIT_MRJOB_PROP = Messages
            .getString("EditMapRedPropertiesAction.act.editProps.forBigDataBatch"); //$NON-NLS-1$

    private static final String ACTION_EDIT_MRJOB_PROP_TOOLTIPS = Messages
            .getString("EditMapRedPropertiesAction.act.editPropsTooltip.forBigDataBatch"); //$NON-NLS-1$

    /**
     * Node cached by init. openWizardDialog uses it for the refreshes after the wizard closes, so
     * it only holds a value once init has run with a one-element selection.
     */
    private RepositoryNode node;

    public EditMapRedPropertiesAction() {
        super();
        setText(ACTION_EDIT_MRJOB_PROP);
        setToolTipText(ACTION_EDIT_MRJOB_PROP_TOOLTIPS);
        setImageDescriptor(ImageProvider.getImageDesc(EMRProcessImage.EDIT_ICON));
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Only a selection of exactly one element can enable the action; an empty or multi-element
        // selection leaves it disabled.
        boolean canWork = !selection.isEmpty() && selection.size() == 1;

        IProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        // A user who is read-only on the current project never gets the action enabled, whatever
        // is selected.
        if (factory.isUserReadOnlyOnCurrentProject()) {
            canWork = false;
        }

        if (canWork) {
            Object o = selection.getFirstElement();

            // The cast assumes the tree only yields RepositoryNode elements. The node is kept in
            // the field even when a later check disables the action.
            this.node = (RepositoryNode) o;
            // Folders and other non-element node types fall to the default branch and disable the
            // action. An element qualifies only when its object type string equals the map-reduce
            // process type.
            switch (node.getType()) {
            case REPOSITORY_ELEMENT:
                if (!MRProcessRepositoryObjectType.mapReduceProcessType.getType().equals(
                        node.getObjectType().getType())) {
                    canWork = false;
                } else {

                    IRepositoryService service = DesignerPlugin.getDefault().getRepositoryService();
                    IProxyRepositoryFactory repFactory = service.getProxyRepositoryFactory();
                    if (repFactory.isPotentiallyEditable(node.getObject())) {
                        setText(ACTION_EDIT_MRJOB_PROP);
                    }
                }
                break;
            default:
                canWork = false;
            }
            if (canWork) {
                // A job whose repository status is DELETED cannot be edited; a node with no object
                // skips this test.
                if (node.getObject() != null
                        && ProxyRepositoryFactory.getInstance().getStatus(node.getObject()) == ERepositoryStatus.DELETED) {
                    canWork = false;
                }
            }
            if (canWork) {
                // Nodes that do not belong to the current main project are excluded, so only its
                // own jobs can be edited.
                if (!ProjectManager.getInstance().isInCurrentMainProject(node)) {
                    canWork = false;
                }
            }
            if (canWork) {
                // The last check decides the result: a node that is not the last version leaves
                // the action disabled.
                canWork = isLastVersion(node);
            }
        }

        setEnabled(canWork);
    }

    @Override
    public IWizard createWizard() {
        ISelection selection = getSelection();
        // Reads the selection again instead of using the cached field, so the wizard is built for
        // whatever is selected when the action runs. The casts assume a structured selection whose
        // first element is a RepositoryNode.
        final Object obj = ((IStructuredSelection) selection).getFirstElement();
        final RepositoryNode node = (RepositoryNode) obj;
        IRepositoryViewObject object = node.getObject();
        final IPath path = RepositoryNodeUtilities.getPath(node);
        final String label = object.getLabel();
        // create the wizard
        PropertiesWizard wizard = new EditMapRedPropertiesWizard(object, path, true);

        return wizard;
    }

    @Override
    public void openWizardDialog(IWizard wizard) {
        // Display.getCurrent() returns a display only on the UI thread, so this must be called
        // from that thread; the active shell becomes the dialog's parent.
        Shell activeShell = Display.getCurrent().getActiveShell();
        WizardDialog dlg = new WizardDialog(activeShell, wizard);
        // Refreshes happen only when the user finishes the wizard; cancelling leaves the tree,
        // editors and views untouched.
        if (dlg.open() == Window.OK) {

            refresh(node);

            // refresh the name shown by the open editor
            IEditorPart part = getCorrespondingEditor(node);
            if (part != null && part instanceof IUIRefresher) {
                ((IUIRefresher) part).refreshName();
            }

            RepositoryPlugin.getDefault().getDesignerCoreService();
            // Looks up the job settings view by its id in the active page; if that view is not
            // open, findView returns null and no refresh is done.
            IViewPart jobSettingView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .findView("org.talend.designer.core.ui.views.jobsettings.JobSettingsView");
            if (jobSettingView != null && jobSettingView instanceof IJobSettingsView) {
                ((IJobSettingsView) jobSettingView).refreshCurrentViewTab();
            }

            // If editing routine

            if (node.getObjectType() == ERepositoryObjectType.ROUTINES) {
                RepositoryManager.syncRoutineAndJoblet(ERepositoryObjectType.ROUTINES);
            }
            // If editing Service
            if (node.getObjectType().getType().equals("SERVICES")) {
                ConnectionItem connectionItem = (ConnectionItem) node.getObject().getProperty().getItem();
                RepositoryUpdateManager.updateServices(connectionItem);
                if (GlobalServiceRegister.getDefault().isServiceRegistered(IESBService.class)) {

                    IESBService service = GlobalServiceRegister.getDefault().getService(IESBService.class);
                    if (null != service) {
                        service.refreshComponentView(connectionItem);
                    }
                }
            }
        }
    }

    protected IEditorPart getCorrespondingEditor(RepositoryNode node) {
        // Scans every editor open in the active page and returns the first one whose
        // RepositoryEditorInput has the same id as the node; editors with other input types are
        // skipped.
        IEditorReference[] eidtors = getActivePage().getEditorReferences();
        for (IEditorReference editor : eidtors) {
            try {
                // An editor whose input cannot be restored throws PartInitException, which is
                // ignored so the scan moves on to the next editor.
                IEditorInput input = editor.getEditorInput();
                if (input instanceof RepositoryEditorInput) {
                    RepositoryEditorInput repositoryInput = (RepositoryEditorInput) input;
                    // A node without an id never matches any editor.
                    if (node.getId() == null || !node.getId().equals(repositoryInput.getId())) {
                        continue;
                    }
                    IPath path = repositoryInput.getFile().getLocation();
                    // Passing false returns the editor only if it is already instantiated, so a
                    // matching editor that was never restored yields null.
                    return editor.getEditor(false);
                }
            } catch (PartInitException e) {
            }
        }
        return null;
    }

    @Override
    public void run(IIntroSite site, Properties params) {

    }

    @Override
    protected void doRun() {
        // createWizard in this class always returns a new wizard, so the null check matters only
        // for subclasses that override it.
        IWizard mrJobWiard = createWizard();
        if (mrJobWiard == null) {
            return;
        }
        openWizardDialog(mrJobWiard);
    }

}
