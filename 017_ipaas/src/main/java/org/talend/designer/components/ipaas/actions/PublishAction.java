/*
 * Contributes a repository context-menu action that publishes one job to a cloud service. init
 * runs on selection changes and enables the action only for a single, non-deleted process node
 * whose item passes the export check, and it caches that node and the tree's shell. doRun first
 * makes sure credentials are configured, opening the preference page once if they look unset. It
 * then saves open editors and hands the cached node to a publish wizard. The shell field is
 * assigned only when init enables the action, so doRun relies on an enabling init call having
 * happened first.
 */
package org.talend.designer.components.ipaas.actions;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.actions.wizards.PublishWizard;
import org.talend.designer.components.ipaas.util.ValidationUtil;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

public class PublishAction extends AContextualAction {

    private static final String LABEL = "Publish to Cloud";

    private Shell shell;

    private IRepositoryNode node;

    public PublishAction() {
        setText(LABEL);
        setImageDescriptor(PluginActivator.getImageDescriptor("icons/publish_ipaas.png"));
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Disabling first means every early return below leaves the action off; only a selection
        // that passes all checks reaches setEnabled(true).
        setEnabled(false);
        if (selection.size() != 1) {
            return;
        }
        // The node is stored before the checks, so after a rejected selection it may hold that
        // node while the action stays disabled.
        node = (IRepositoryNode) selection.getFirstElement();
        if (!getSupportedProcesses().contains(node.getObjectType())) {
            return;
        }
        // Deleted items are excluded even though their type is supported.
        if (ERepositoryStatus.DELETED == ProxyRepositoryFactory.getInstance().getStatus(node.getObject())) {
            return;
        }

        // The cast relies on the type check above, which lets only process object types through.
        ProcessItem processItem = (ProcessItem) node.getObject().getProperty().getItem();
        if (!ValidationUtil.canExport(processItem)) {
            return;
        }

        setEnabled(true);
        // The shell is captured here and reused by doRun as the parent of the preference, warning
        // and wizard dialogs.
        shell = viewer.getTree().getShell();
    }

    /**
     * The set is built afresh on each call; a type constant that is null in the running product is
     * left out, so null never enters the set used for membership tests.
     */
    private Set<ERepositoryObjectType> getSupportedProcesses() {
        Set<ERepositoryObjectType> processes = new HashSet<ERepositoryObjectType>();
        if (ERepositoryObjectType.PROCESS != null) {
            processes.add(ERepositoryObjectType.PROCESS);
        }

        if (ERepositoryObjectType.PROCESS_MR != null) {
            processes.add(ERepositoryObjectType.PROCESS_MR);
        }

        if (ERepositoryObjectType.PROCESS_STORM != null) {
            processes.add(ERepositoryObjectType.PROCESS_STORM);
        }

        return processes;
    }

    @Override
    protected void doRun() {
        // If credentials look unset, the preference page is opened once and the settings are read
        // again after it closes; the user is warned and publishing stops only if they are still
        // unset.
        if (isDefaultPreference()) {
            PreferencesUtil.createPreferenceDialogOn(shell,
                    "org.talend.designer.components.ipaas.preferences.PreferencePage",
                    new String[] { "org.talend.designer.components.ipaas.preferences.PreferencePage" }, 1).open();

            if (isDefaultPreference()) {
                MessageDialog.openWarning(shell, "No credentials",
                        "Integration Cloud settings (username or password or URL) are not set");
                return;
            }
        }

        // All editors are saved, with confirmation, before the wizard starts, so the published job
        // includes unsaved edits.
        getWorkbench().saveAllEditors(true);
        PublishWizard wizard = new PublishWizard(node);
        wizard.setWindowTitle(LABEL);
        WizardDialog dialog = new WizardDialog(shell, wizard);
        dialog.open();
    }

    // true when any setting is empty or all of them are still the defaults
    private boolean isDefaultPreference() {
        IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
        String url = store.getString("ipaas_service_url");
        String username = store.getString("service_username");
        String password = store.getString("service_password");

        // Example: a URL that is set, username "user@account" and password "secret" give hasEmpty
        // false and isDefaults false, so the method returns false and publishing proceeds. All
        // three at their defaults give true.
        boolean hasEmpty = url.isEmpty() || username.isEmpty() || password.isEmpty();
        boolean isDefaults = org.talend.designer.components.ipaas.preferences.PreferenceConstants.SERVICE_URL_DEFAULT.equals(url)
                && "user@account".equals(username) && "password".equals(password);
        if (!hasEmpty && !isDefaults) {
            return false;
        }
        return true;
    }

}
