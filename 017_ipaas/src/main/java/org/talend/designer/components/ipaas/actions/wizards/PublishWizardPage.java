/*
 * Collects the settings for publishing a process item through an inventory client: the version to
 * publish, the target workspace and three export flags. The constructor resolves the process from
 * the repository node. createControl builds the widgets, then defers a load that queries the
 * client to fill the workspace list, preselect a workspace and propose a version. Modify listeners
 * are attached only after that load ends, whether it succeeds or fails, so the programmatic
 * filling does not trigger validation. validateFields sets the error message and page completion,
 * and the public getters hand the chosen values to the wizard.
 */
package org.talend.designer.components.ipaas.actions.wizards;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Version;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.designer.components.ipaas.util.ActionModelCreator;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.designer.components.ipaas.util.ValidationUtil;
import org.talend.designer.components.ipaas.util.VersionUtil;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;

public class PublishWizardPage extends WizardPage {

    /**
     * Workspace type whose labels never get the owner's full name appended, even when another user
     * owns it.
     */
    private static final String SHARED_WORKSPACE = "Shared"; //$NON-NLS-1$

    private final ProcessItem processItem;

    private final IProcess2 process;

    private final InventoryClient client;

    private Text lastPublishedVersionText;

    private Text publishWithVersionText;

    private ComboViewer workspaceCombo;

    private Button sourcesButton;

    private Button imageButton;

    private Button updateFlowButton;

    /**
     * Map key in collectEnvironments for workspaces whose environment id is null, so they form one
     * group of their own.
     */
    private static final String DEFAULT_WORKSPACE_ID = ""; //$NON-NLS-1$

    /**
     * Compares environments
     */
    private static class EnvironmentComparator implements Comparator<Collection<Workspace>> {

        /**
         * Orders environment groups by the environment name of each group's first workspace,
         * ignoring case. Each group must be non-empty, which holds because collectEnvironments
         * creates a group only when adding to it.
         */
        @Override
        public int compare(Collection<Workspace> o1, Collection<Workspace> o2) {
            String name1 = o1.iterator().next().getEnvironmentName();
            String name2 = o2.iterator().next().getEnvironmentName();
            // True when exactly one name is null; the null side sorts first, so comparing null
            // with "Dev" gives -1.
            if (name1 == null ^ name2 == null) {
                return name1 == null ? -1 : 1;
            }

            if (name1 == null && name2 == null) {
                return 0;
            }

            return name1.compareToIgnoreCase(name2);
        }

    }

    /**
     * The node's item is cast to ProcessItem, so a node holding any other item type fails here.
     * The process model is loaded once and reused for the metadata lookups.
     */
    public PublishWizardPage(IRepositoryNode node, InventoryClient client) {
        super("PublishWizardPage");
        this.processItem = (ProcessItem) node.getObject().getProperty().getItem();
        this.process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(this.processItem);
        this.client = client;
        String label = node.getObject().getLabel();
        setTitle(label);
        setDescription(MessageFormat.format("Publish {0} to Cloud", label)); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {

        // The given parent is registered as the page control, and the fields are laid out in a
        // two-column container inside it.
        setControl(parent);

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout layout = new GridLayout(2, false);
        container.setLayout(layout);

        new Label(container, SWT.NONE).setText("Last Cloud Version"); //$NON-NLS-1$

        lastPublishedVersionText = new Text(container, SWT.READ_ONLY | SWT.BORDER);
        lastPublishedVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(container, SWT.NONE).setText("Publish With Version"); //$NON-NLS-1$

        publishWithVersionText = new Text(container, SWT.BORDER);
        publishWithVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Rejects the whole insertion if any character is not a digit or '.'. Pasting "1.2a"
        // inserts nothing, while deletions carry empty text and pass.
        publishWithVersionText.addVerifyListener(new VerifyListener() {

            public void verifyText(VerifyEvent e) {
                final String string = e.text;
                for (int i = 0; i < string.length(); i++) {
                    char ch = string.charAt(i);
                    if (('0' <= ch && ch <= '9') || ch == '.') {
                        continue;
                    }

                    e.doit = false;
                    return;
                }
            }
        });

        new Label(container, SWT.NONE).setText("Workspace"); //$NON-NLS-1$
        workspaceCombo = new ComboViewer(container);
        workspaceCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        workspaceCombo.setContentProvider(ArrayContentProvider.getInstance());
        workspaceCombo.setLabelProvider(new WorkspaceLabelProvider());

        sourcesButton = new Button(container, SWT.CHECK);
        sourcesButton.setText("Export Action Sources"); //$NON-NLS-1$
        sourcesButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        imageButton = new Button(container, SWT.CHECK);
        imageButton.setText("Export Action Screenshot"); //$NON-NLS-1$
        imageButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        updateFlowButton = new Button(container, SWT.CHECK);
        updateFlowButton.setText("Update corresponding job flow"); //$NON-NLS-1$
        updateFlowButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        // The update-flow box starts checked but hidden; initFields shows it only for standalone
        // items that already have a published version.
        updateFlowButton.setSelection(true);
        updateFlowButton.setVisible(false);

        // Loading is deferred until after control creation and run through the wizard container
        // without forking and without cancel, so it stays on the UI thread that initFields needs
        // in order to set widget values.
        getContainer().getShell().getDisplay().asyncExec(new Runnable() {

            @Override
            public void run() {
                try {
                    getContainer().run(false, false, new IRunnableWithProgress() {

                        public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                            try {
                                initFields();
                            } catch (InventoryException e) {
                                // Wraps the checked inventory error so it can leave the runnable,
                                // then it is unwrapped below for the message.
                                throw new InvocationTargetException(e);
                            }
                        }
                    });
                    validateFields();
                } catch (InvocationTargetException e) {
                    Throwable t = e.getCause();
                    // Falls back to the exception class name when the cause has no message, and
                    // blocks finishing the page.
                    setErrorMessage(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
                    setPageComplete(false);
                } catch (InterruptedException e) {
                    // do Nothing
                } finally {
                    // Runs in finally so user edits are still validated after a failed load.
                    initListener();
                }
            }
        });

    }

    /**
     * The workspaces for the process id and group id fill the combo in environment-grouped order.
     * The code then picks the workspace with the highest last published version, fetches the
     * latest action version, and sets the default selection, the checkboxes and the version fields
     * from these values.
     */
    private void initFields() throws InventoryException {
        String latestVersion = null;
        String id = MetadataUtil.getId(this.process);
        String groupId = MetadataUtil.getGroupId(this.process);

        Collection<Workspace> list = this.client.getAvailableWorkspacesInfo(id, groupId);
        workspaceCombo.setInput(collectEnvironments(list));

        Workspace latestPublishWorkspace = null;
        for (Workspace w : list) {
            if (w.getLastPublishedVersion() == null) {
                continue;
            }

            if (latestPublishWorkspace == null) {
                latestPublishWorkspace = w;
                continue;
            }

            // OSGi versions compare segment by segment as numbers, so "1.10.0" beats "1.9.0",
            // unlike a string comparison. Workspaces never published are skipped.
            Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
            if (Version.parseVersion(w.getLastPublishedVersion()).compareTo(v) > 0) {
                latestPublishWorkspace = w;
            }
        }

        // Without a process id the latest version stays null, which leaves the last-version field
        // empty and selects the fallback workspace.
        if (id != null) {
            latestVersion = this.client.getLatestActionVersion(id, groupId);
        }
        // Preselects only when the newest published workspace holds exactly the latest action
        // version: 1.2.0 against 1.2.0 selects it, but 1.2.0 against 1.3.0 selects nothing. The
        // "Personal" fallback applies only when one of the two values is missing.
        if (latestPublishWorkspace != null && latestVersion != null) {
            Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
            if (Version.parseVersion(latestVersion).compareTo(v) == 0) {
                workspaceCombo.setSelection(new StructuredSelection(latestPublishWorkspace));
            }
        } else {
            for (Workspace w : list) {
                if ("Personal".equals(w.getName())) { //$NON-NLS-1$
                    workspaceCombo.setSelection(new StructuredSelection(w));
                    break;
                }
            }
        }

        // Export checkboxes start from flags stored in the process metadata.
        boolean withSources = MetadataUtil.getWithSources(this.process);
        boolean withImage = MetadataUtil.getWithImage(this.process);
        imageButton.setSelection(withImage);
        sourcesButton.setSelection(withSources);

        if (ActionModelCreator.isStandalone(this.processItem)) {
            // without a latest version, don't show the option to update the flow
            if (latestVersion != null) {
                updateFlowButton.setVisible(true);
            }
        }

        if (latestVersion != null) {
            lastPublishedVersionText.setText(latestVersion);
        }

        // The proposal is derived from the latest version, which may be null when nothing was
        // published yet.
        publishWithVersionText.setText(VersionUtil.getPublishVersion(latestVersion));
    }

    /**
     * Revalidates on workspace changes, version edits and screenshot toggles. The sources box has
     * no listener because it does not affect validation.
     */
    private void initListener() {
        ModifyListener modifyListener = new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                validateFields();
            }
        };
        workspaceCombo.getCombo().addModifyListener(modifyListener);
        publishWithVersionText.addModifyListener(modifyListener);
        imageButton.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                validateFields();
            }
        });
    }

    /**
     * Checks run in order and the first failure wins: workspace chosen, then version against the
     * last published one, then presence of a screenshot when one is requested. A null message
     * means the page is complete.
     */
    private void validateFields() {
        String errorMessage;
        // The emptiness test must come first because getWorkspace dereferences the first element.
        // The environment header entries from collectEnvironments are created without setting an
        // id, which is what the second test guards against.
        if (workspaceCombo.getSelection().isEmpty() || getWorkspace() == null) {
            errorMessage = "Select workspace to use"; //$NON-NLS-1$
        } else {
            // An empty last-version field is passed as an empty string when no version has been
            // published.
            errorMessage = ValidationUtil.isPublishVersionValid(getPublishVersion(), lastPublishedVersionText.getText());
        }

        if (errorMessage == null && getExportImage()) {
            if (MetadataUtil.getScreenshot(this.process) == null) {
                errorMessage = "requested screenshot is absent"; //$NON-NLS-1$
            }
        }

        setErrorMessage(errorMessage);
        setPageComplete(errorMessage == null);
    }

    public String getPublishVersion() {
        return publishWithVersionText.getText();
    }

    /**
     * Requires a non-empty selection; with nothing selected the first element is null and the cast
     * result cannot be dereferenced.
     */
    public String getWorkspace() {
        return ((Workspace) ((IStructuredSelection) workspaceCombo.getSelection()).getFirstElement()).getId();
    }

    public boolean getExportSources() {
        return sourcesButton.getSelection();
    }

    public boolean getExportImage() {
        return imageButton.getSelection();
    }

    /**
     * Reports the box state even while it is hidden, so it is true unless the user unchecked a
     * visible box.
     */
    public boolean getUpdateFlow() {
        return updateFlowButton.getSelection();
    }

    /**
     * Builds combo labels, comparing each owner against the local part of the configured service
     * user name.
     */
    private static class WorkspaceLabelProvider extends LabelProvider {

        /**
         * The first group is greedy, so it takes everything before the last '@'.
         */
        private static final Pattern PATTERN_USERNAME = Pattern.compile("^(.*)@(.*)$");

        private String username;

        public WorkspaceLabelProvider() {
            IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
            if (store.contains("service_username")) { //$NON-NLS-1$
                username = store.getString("service_username"); //$NON-NLS-1$
            } else {
                username = "user@account";
            }

            // The fallback "user@account" becomes "user"; a name without '@' is kept whole.
            Matcher m = PATTERN_USERNAME.matcher(username);
            if (m.matches()) {
                username = m.group(1);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
         */
        @Override
        public String getText(Object element) {
            // A workspace owned by someone else that is not Shared gets the owner's full name in
            // parentheses. Entries with both an id and an environment id are indented four spaces
            // so they appear under their environment header, which has no id.
            Workspace w = (Workspace) element;
            String text = w.getName();
            if (w.getOwner() != null && !username.equals(w.getOwner()) && w.getOwnerFullName() != null
                    && !SHARED_WORKSPACE.equals(w.getType())) {
                text += " (" + w.getOwnerFullName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (w.getId() != null && w.getEnvironmentId() != null) {
                text = "    " + text; //$NON-NLS-1$
            }
            return text;
        }

    }

    /**
     * Groups workspaces by environment id, sorts the groups by environment name, and flattens
     * them. A synthetic header workspace carrying only the environment id and name goes before
     * each group's members, so the combo shows each environment followed by its workspaces.
     */
    private static Collection<Workspace> collectEnvironments(Collection<Workspace> workspaces) {
        Map<String, Collection<Workspace>> environments = new HashMap<String, Collection<Workspace>>();
        for (Workspace w : workspaces) {
            String environmentId = w.getEnvironmentId() != null ? w.getEnvironmentId() : DEFAULT_WORKSPACE_ID;
            Collection<Workspace> ws = environments.get(environmentId);
            if (ws == null) {
                ws = new ArrayList<Workspace>();
                environments.put(environmentId, ws);
            }
            ws.add(w);
        }

        // The map's iteration order does not matter because the groups are sorted here; groups
        // with equal names keep no defined order.
        List<Collection<Workspace>> sort = new ArrayList(environments.values());
        Collections.sort(sort, new EnvironmentComparator());

        Collection<Workspace> result = new ArrayList<Workspace>();
        for (Collection<Workspace> entry : sort) {

            Workspace environment = null;
            for (Workspace w : entry) {
                // At most one header per group, created at the first member whose environment id
                // differs from the default key.
                if (environment == null && !DEFAULT_WORKSPACE_ID.equals(w.getEnvironmentId())) {
                    environment = new Workspace();
                    environment.setEnvironmentId(w.getEnvironmentId());
                    environment.setName(w.getEnvironmentName());
                    result.add(environment);
                }
                result.add(w);
            }
        }

        return result;
    }
}
