/*
 * Context-menu action that publishes one selected repository item, a job, route or service, to the
 * cloud. init enables the action only for a single, supported, non-deleted node and remembers the
 * node, its item and the tree's shell; doRun relies on these fields, so it must follow a
 * successful init. doRun passes a chain of gates in order: no tAction* components, cloud settings
 * present, optional git and context checks with a publish-anyway dialog, and an existing
 * environment. It then builds the wizard, asks about unsaved editors and finally opens the wizard.
 */
package org.talend.designer.publish.cloud.actions;

import java.util.LinkedHashMap;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.gmf.util.DisplayUtils;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.services.IGitInfoService;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.services.IGITProviderService;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.actions.wizards.EnvironmentInfoDialog;
import org.talend.designer.publish.cloud.actions.wizards.PublishWizard;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.designer.publish.cloud.ui.PublishWarningMessageDialog;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.designer.publish.cloud.util.WorkspaceEnvUtil;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

/**
 * Action to open the {@link PublishWizard}.
 *
 *
 */
public class PublishAction extends AContextualAction {

    /**
     * Used both as the menu text and as the wizard window title.
     */
    private static final String LABEL = "Publish to Cloud";

    private Shell shell;

    private IRepositoryNode node;

    private Item item;

    public PublishAction() {
        super();
        setText(LABEL);
        setImageDescriptor(PluginActivator.getImageDescriptor("icons/publish_ipaas.png")); //$NON-NLS-1$
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Disabled first so that every early return below leaves the action unavailable.
        setEnabled(false);
        if (selection.size() != 1) {
            return;
        }

        Object selectedObject = selection.getFirstElement();

        // The node is stored even when later checks disable the action.
        node = (IRepositoryNode) selectedObject;

        if (null == node.getObjectType()) {
            return;
        }
        if (!isSupported(node.getObjectType())) {
            return;
        }
        if (ERepositoryStatus.DELETED == (ProxyRepositoryFactory.getInstance().getStatus(node.getObject()))) {
            return;
        }
        item = node.getObject().getProperty().getItem();
        setEnabled(true);
        // The tree's shell becomes the parent of every dialog opened in doRun.
        this.shell = viewer.getTree().getShell();
    }

    private static boolean isSupported(ERepositoryObjectType type) {
        // Services are matched by type name rather than by constant, so any type whose getType()
        // is "SERVICES" qualifies.
        if (isJob(type) || type == ERepositoryObjectType.PROCESS_ROUTE || "SERVICES".equals(type.getType())) { //$NON-NLS-1$
            return true;
        }
        return false;

    }

    private static boolean isJob(ERepositoryObjectType type) {
        // PROCESS, PROCESS_MR and PROCESS_STORM count as jobs. This also decides which wizard
        // doRun opens.
        if (type == ERepositoryObjectType.PROCESS || type == ERepositoryObjectType.PROCESS_MR
                || type == ERepositoryObjectType.PROCESS_STORM) {
            return true;
        }
        return false;

    }

    @Override
    protected void doRun() {
        // This gate has no override: a process item with a tAction* component is never published.
        if ((item instanceof ProcessItem) && ValidationUtil.hasActionComponent((ProcessItem) item)) {
            MessageDialog.openWarning(shell, "Unsupported components",
                    "The Job cannot be published because it contains a tAction* component. tAction* components are no longer supported.");
            return;
        }

        try {
            // With only default settings and no cloud login, the preference page opens modally. If
            // the settings are still default after it closes, publishing stops.
            if (TalendCloudPreferencesUtil.getInstance().isDefaultPreference()
                    && !TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
                PreferencesUtil.createPreferenceDialogOn(shell,
                        "org.talend.designer.publish.cloud.preferences.PreferencePage", //$NON-NLS-1$
                        new String[] { "org.talend.designer.publish.cloud.preferences.PreferencePage" }, 1).open(); //$NON-NLS-1$
                if (TalendCloudPreferencesUtil.getInstance().isDefaultPreference()) {
                    MessageDialog.openWarning(shell, "No access token", "Talend Cloud settings (token or URL) are not set");
                    return;
                }
            }
        } catch (StorageException e) {
            // A storage failure is logged, and publishing then continues as if the settings were
            // present.
            ExceptionHandler.log(e.getMessage());
            ExceptionHandler.process(e);
        }

        try {
            boolean isContextValueMatchType = true;
            boolean isPushedToRemote = true;
            boolean isContextPasswordType = false;
            // When the skip preference is set, all three flags keep their passing defaults, so no
            // warning dialog appears.
            boolean isSkipCheck = TalendCloudPreferencesUtil.getInstance().skipCheckCommitStatus();
            if (!isSkipCheck) {
                isContextValueMatchType = isContextValueMatchType();
                isPushedToRemote = isPushedToRemote();
                isContextPasswordType = isContextPasswordType();
            }
            // Any failed check shows one dialog listing the problems. Button id 0 means publish
            // anyway and id 1 means cancel, and cancel is the default button.
            if (!isContextValueMatchType || !isPushedToRemote || isContextPasswordType) {
                LinkedHashMap<String, Integer> buttonLabelToIdMap = new LinkedHashMap<String, Integer>();
                buttonLabelToIdMap.put(Messages.BUTTON_LABEL_PUBLISH_ANYWAY, 0);
                buttonLabelToIdMap.put(IDialogConstants.CANCEL_LABEL, 1);

                PublishWarningMessageDialog dialog = new PublishWarningMessageDialog(shell,
                        Messages.DIALOG_TITLE_CHECK_WARNING, MessageDialog.WARNING, buttonLabelToIdMap, 1, isSkipCheck,
                        isPushedToRemote, isContextValueMatchType, isContextPasswordType);

                dialog.open();
                // Any non-zero return code, including closing the dialog, cancels the publish.
                if (dialog.getReturnCode() != 0) {
                    return;
                }
                // A ticked toggle stores the skip preference and flushes it at once, so later runs
                // skip these checks.
                if (dialog.isToggleState()) {
                    PluginActivator.getDefault().getPreferenceStore()
                            .setValue("check_commit_status_skip", true); //$NON-NLS-1$
                    InstanceScope.INSTANCE.getNode(PluginActivator.getDefault().getBundle().getSymbolicName()).flush();
                }
            }
        } catch (Exception e) {
            // Any failure during the checks, such as a git or persistence error, is shown to the
            // user and aborts the publish.
            MessageBoxExceptionHandler.process(e, shell);

            return;
        }

        // Without an environment for the node, only an info dialog is shown and nothing is
        // published.
        if (!WorkspaceEnvUtil.isEnvironmentExist(node)) {
            EnvironmentInfoDialog infoDialog = new EnvironmentInfoDialog(shell);
            infoDialog.open();
            return;
        }

        Wizard wizard = null;
        // Routes and services use the registered IIPaasService's wizard when that service exists.
        // Jobs, and every type when the service is absent, use PublishWizard.
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IIPaasService.class)
                && (!isJob(node.getObjectType()) || node.getObjectType().getType().equals("SERVICES"))) {
            IIPaasService service = (IIPaasService) GlobalServiceRegister.getDefault().getService(IIPaasService.class);
            wizard = service.getWizard(node);
        } else {
            wizard = new PublishWizard(node);
        }
        wizard.setWindowTitle(LABEL);
        WizardDialog dialog = new WizardDialog(shell, wizard);

        // Unsaved editors anywhere in the workbench prompt a confirmation. Only Continue (index 0)
        // goes on to open the wizard.
        if (checkDirtyPart(getWorkbench())) {
            MessageDialog messageDialog = new MessageDialog(DisplayUtils.getDefaultShell(false), "", null,
                    Messages.PUBLISH_EDITORS_NOT_SAVED, MessageDialog.CONFIRM,
                    new String[] { "Continue", IDialogConstants.CANCEL_LABEL }, 0);
            if (messageDialog.open() != 0) {
                return;
            }
        }

        dialog.open();

    }

    private boolean isPushedToRemote() throws PersistenceException, Exception {
        // The project is resolved again by technical label to get the Project instance the git
        // services need.
        String projectTechName = ProjectManager.getInstance().getProject(item.getProperty()).getTechnicalLabel();
        org.talend.core.model.general.Project project = ProjectManager.getInstance()
                .getProjectFromProjectTechLabel(projectTechName);

        // Only remote git projects with both git services available are checked. Local projects,
        // non-git projects or missing services count as pushed.
        if (!project.isLocal() && IGITProviderService.get() != null && IGITProviderService.get().isGITProject(project)
                && !TalendCloudPreferencesUtil.getInstance().skipCheckCommitStatus() && IGitInfoService.get() != null) {

            if (!IGitInfoService.get().isPushedToRemote(item.getProperty())) {
                return false;
            }
        }

        return true;
    }

    private boolean isContextValueMatchType() {
        // Non-process items always pass this check.
        if (item instanceof ProcessItem && !ValidationUtil.isContextValueMatch((ProcessItem) item)) {
            return false;
        }

        return true;
    }

    private boolean isContextPasswordType() {
        if (item instanceof ProcessItem) {
            // Loads the process model from the item to inspect its context parameters. Non-process
            // items have none and return false.
            IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                    .getProcessFromProcessItem((ProcessItem) item);

            return PublishWizard.containsPasswordContextParameters(process);
        }
        return false;
    }

    /**
     * Returns true at the first dirty editor found in any page of any workbench window.
     */
    private boolean checkDirtyPart(IWorkbench workbench) {
        IEditorPart[] parts = null;
        for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                parts = page.getDirtyEditors();
                if (parts != null && parts.length > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
