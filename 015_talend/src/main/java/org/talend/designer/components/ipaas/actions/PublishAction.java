/*
 * Contributes a repository context-menu action that publishes the selected job, route or services
 * item to the cloud. init enables the action only for a single, supported, non-deleted selection
 * whose process item passes the export check, and it stores the node, item and shell in fields for
 * doRun to use. doRun stops jobs that contain tAction* components. It then asks for cloud settings
 * while only the defaults are stored, saves all editors, and opens the publish wizard for the
 * stored node.
 */
package org.talend.designer.components.ipaas.actions;

import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.actions.wizards.PublishWizard;
import org.talend.designer.components.ipaas.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.components.ipaas.util.ValidationUtil;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

/**
 * The three fields are written by init and read by doRun, so a run relies on the state left by the
 * most recent init.
 */
public class PublishAction extends AContextualAction {

    private static final String LABEL = "Publish to Cloud";

    private Shell shell;

    private IRepositoryNode node;

    private Item item;

    public PublishAction() {
        setText(LABEL);
        setImageDescriptor(PluginActivator.getImageDescriptor("icons/publish_ipaas.png"));
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Disabling first means every early return leaves the action off; only a selection that
        // passes all checks reaches setEnabled(true).
        setEnabled(false);
        if (selection.size() != 1) {
            return;
        }
        // The node is stored before the checks, so it can hold a rejected selection while the
        // action stays disabled.
        node = (IRepositoryNode) selection.getFirstElement();
        if (node.getObjectType() == null || !isSupported(node.getObjectType())) {
            return;
        }
        ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        if (ERepositoryStatus.DELETED == factory.getStatus(node.getObject())) {
            return;
        }
        item = node.getObject().getProperty().getItem();
        // Only process items go through the export validation; other item types skip it.
        if (item instanceof ProcessItem && !ValidationUtil.canExport((ProcessItem) item)) {
            return;
        }

        setEnabled(true);
        // The shell is recorded only when the action is enabled, and it parents every dialog
        // opened by doRun.
        shell = viewer.getTree().getShell();
    }

    /**
     * Accepts the three job types from isJob, routes, and any type whose type string equals
     * "SERVICES".
     */
    private static boolean isSupported(ERepositoryObjectType type) {
        if (!isJob(type) && type != ERepositoryObjectType.PROCESS_ROUTE && !"SERVICES".equals(type.getType())) {
            return false;
        }
        return true;
    }

    private static boolean isJob(ERepositoryObjectType type) {
        if (type != ERepositoryObjectType.PROCESS && type != ERepositoryObjectType.PROCESS_MR
                && type != ERepositoryObjectType.PROCESS_STORM) {
            return false;
        }
        return true;
    }

    @Override
    protected void doRun() {
        if(item instanceof ProcessItem && ValidationUtil.hasActionComponent((ProcessItem) item)) {
            MessageDialog.openWarning(shell,"Unsupported components",
                "The Job cannot be published because it contains a " +
                "tAction* component. tAction* components are no longer supported.");
            return;
        }

        try {
            // When the stored settings are still the defaults, the preference page opens, and the
            // check is repeated after it closes. If the user cancels or leaves the defaults, the
            // publish stops with a warning.
            if (TalendCloudPreferencesUtil.getInstance().isDefaultPreference()) {
                String pageId = "org.talend.designer.components.ipaas.preferences.PreferencePage";
                PreferencesUtil.createPreferenceDialogOn(shell, pageId, new String[] { pageId }, 1).open();
                if (TalendCloudPreferencesUtil.getInstance().isDefaultPreference()) {
                    MessageDialog.openWarning(shell, "No credentials", "Talend Cloud settings (username or password or URL) are not set");
                    return;
                }
            }
        } catch (StorageException e) {
            // A storage failure is logged and reported, but the method still goes on to save the
            // editors and open the wizard.
            ExceptionHandler.log(e.getMessage());
            ExceptionHandler.process(e);
        }

        // make sure the job is saved before export job
        getWorkbench().saveAllEditors(true);

        // The wizard gets the node captured by init.
        Wizard wizard = new PublishWizard(node);
        wizard.setWindowTitle(LABEL);

        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.open();
    }
}
