/*
 * Builds a wizard page that gathers publish settings: a version string, an environment, a
 * workspace and, depending on the subclass, an artifact type, a screenshot flag and a
 * metrics-endpoint flag. createControl lays out the widgets and queues the page itself on the
 * display thread. run() then executes run(IProgressMonitor) through the wizard container, which
 * calls the subclass's initFields, and validates afterwards. Listeners are attached only after
 * that loading, so changes made while loading never reach them. Subclasses load data, validate and
 * rebuild the workspace list per environment; collectEnvironments groups workspaces by environment
 * for them.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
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
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.model.Workspace;

public abstract class AbstractPublishWizardPage extends WizardPage implements Runnable, IRunnableWithProgress {

    /**
     * Workspace type whose labels never get the owner's full name appended.
     */
    private static final String SHARED_WORKSPACE = "Shared"; //$NON-NLS-1$

    protected Text lastPublishedVersionText;

    protected Text publishWithVersionText;

    protected ComboViewer environmentCombo;

    protected ComboViewer workspaceCombo;

    protected Button imageButton;

    private ComboViewer artifactTypeCombo;

    private Button enablePrometheusMetricsEndpointButton;

    /**
     * Key under which workspaces with no environment id are grouped in collectEnvironments; it
     * also becomes that group's environment id.
     */
    private static final String DEFAULT_WORKSPACE_ID = ""; //$NON-NLS-1$

    /**
     * The page name serves as the title and fills the description's message pattern.
     */
    protected AbstractPublishWizardPage(String pageName) {
        super(pageName);
        setTitle(pageName);
        setDescription(MessageFormat.format(Messages.AbstractPublishWizardPage_PublicCloudDesciption, pageName));
    }

    @Override
    public void createControl(Composite parent) {
        // The parent composite itself is registered as the page control; all widgets live in the
        // child container below it.
        setControl(parent);

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Two columns: each row is a label followed by its field, and the checkboxes span both
        // columns.
        container.setLayout(new GridLayout(2, false));

        // Last published cloud version
        Label lbl = new Label(container, SWT.NONE);
        lbl.setText(Messages.AbstractPublishWizardPage_LastCloudVersion);
        lastPublishedVersionText = new Text(container, SWT.READ_ONLY | SWT.BORDER);
        lastPublishedVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Publish with version
        lbl = new Label(container, SWT.NONE);
        lbl.setText(Messages.AbstractPublishWizardPage_PublicWithVersion);
        publishWithVersionText = new Text(container, SWT.BORDER);
        publishWithVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Allowed character for version
        publishWithVersionText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                // e.text holds the inserted text, typed or pasted. If any character is not a digit
                // or '.', the whole insertion is refused, so pasting "1.2a" inserts nothing while
                // "1.2" goes through. Deletions carry empty text, so the loop never runs and they
                // are allowed.
                String string = e.text;
                for (int i = 0; i < string.length(); i++) {
                    char ch = string.charAt(i);
                    if ('0' <= ch && ch <= '9' || ch == '.') {
                        continue;
                    }

                    e.doit = false;
                    return;
                }
            }
        });

        // Environment
        lbl = new Label(container, SWT.NONE);
        lbl.setText(Messages.AbstractPublishWizardPage_Environment);

        environmentCombo = new ComboViewer(container);
        environmentCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        environmentCombo.setContentProvider(ArrayContentProvider.getInstance());
        // true shows environments by plain name; the workspace combo below passes false so other
        // users' workspaces get an owner suffix.
        environmentCombo.setLabelProvider(new WorkspaceLabelProvider(true));

        // Workspace
        lbl = new Label(container, SWT.NONE);
        lbl.setText(Messages.AbstractPublishWizardPage_Workspace);

        workspaceCombo = new ComboViewer(container);
        workspaceCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        workspaceCombo.setContentProvider(ArrayContentProvider.getInstance());
        workspaceCombo.setLabelProvider(new WorkspaceLabelProvider(false));

        // Artifact Type
        ArtifactType artifactType = getDefaultArtifactType();
        // The artifact type row exists only when the subclass gives a default. The combo lists
        // every ArtifactType but is disabled, so its selection stays that default.
        if (artifactType != null) {
            lbl = new Label(container, SWT.NONE);
            lbl.setText(Messages.AbstractPublishWizardPage_ArtifactType);

            artifactTypeCombo = new ComboViewer(container);
            artifactTypeCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            artifactTypeCombo.setContentProvider(ArrayContentProvider.getInstance());
            artifactTypeCombo.setLabelProvider(new ArtifactTypeLabelProvider());
            artifactTypeCombo.setInput(ArtifactType.values());
            artifactTypeCombo.setSelection(new StructuredSelection(artifactType));
            artifactTypeCombo.getCombo().setEnabled(false);
        }

        if (haveScreenshot()) {
            imageButton = new Button(container, SWT.CHECK);
            imageButton.setText(Messages.AbstractPublishWizardPage_ExportArtifactScreenshot);
            imageButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        }

        // When the default type is null this test is false, so the metrics checkbox is created
        // only for a MICROSERVICE default.
        if (artifactType == ArtifactType.MICROSERVICE) {
            enablePrometheusMetricsEndpointButton = new Button(container, SWT.CHECK);
            enablePrometheusMetricsEndpointButton.setText(Messages.AbstractPublishWizardPage_EnablePrometheusMetricsEndpoint);
            enablePrometheusMetricsEndpointButton.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        }

        // Defers run() to a later turn of the UI event loop, after createControl has returned.
        getContainer().getShell().getDisplay().asyncExec(this);
    }

    @Override
    public void run() {
        try {
            // fork=false runs run(IProgressMonitor) on the UI thread and cancelable=false gives no
            // cancel button. validateFields is reached only if loading did not throw.
            getContainer().run(false, false, this);
            validateFields();
        } catch (InvocationTargetException e) {
            // The cause is usually the InventoryException wrapped by run(IProgressMonitor). When
            // it has no message, the class name is shown instead, and the page cannot be finished.
            Throwable t = e.getCause();
            setErrorMessage(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
            setPageComplete(false);
        } catch (InterruptedException e) {
            // Nothing to do, cancelled
        } finally {
            // In finally, so the page reacts to edits even after a failed or interrupted load.
            // Each call to run() adds another set of listeners.
            initListener();
        }
    }

    @Override
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // IRunnableWithProgress allows only InvocationTargetException and InterruptedException, so
        // the checked InventoryException is wrapped here and unwrapped again in run().
        try {
            initFields();
        } catch (InventoryException e) {
            throw new InvocationTargetException(e);
        }
    }

    private void initListener() {
        // The workspace list is rebuilt before validation, so validateFields sees the workspaces
        // of the newly chosen environment.
        final ModifyListener modifyEnvListener = new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                modifyWorkspaceList();
                validateFields();
            }
        };

        final ModifyListener modifyListener = new ModifyListener() {

            @Override
            public void modifyText(final ModifyEvent e) {
                validateFields();
            }
        };

        environmentCombo.getCombo().addModifyListener(modifyEnvListener);
        workspaceCombo.getCombo().addModifyListener(modifyListener);
        publishWithVersionText.addModifyListener(modifyListener);
        // the screenshot checkbox only exists when the page supports screenshots
        if (imageButton != null) {
            imageButton.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    validateFields();
                }
            });
        }
    }

    protected abstract void modifyWorkspaceList();

    protected abstract ArtifactType getDefaultArtifactType();

    /**
     * Read only by the artifact type label provider to decide how MICROSERVICE is labelled.
     */
    protected abstract String getMicroserviceType();

    protected abstract boolean haveScreenshot();

    /**
     * Called on the UI thread through the wizard container, before any listener exists.
     */
    protected abstract void initFields() throws InventoryException;

    protected abstract void validateFields();

    protected abstract void initialCombo(String latestVersion, Map<String, Workspace> environments, Collection<Workspace> workspaceList);

    public String getPublishVersion() {
        return publishWithVersionText.getText();
    }

    public Workspace getEnvironment() {
        // Returns null when no environment is selected.
        return (Workspace) ((IStructuredSelection) environmentCombo.getSelection()).getFirstElement();
    }

    public String getWorkspace() {
        // Requires a selected workspace: an empty selection makes getFirstElement return null and
        // the getId call throws NullPointerException.
        return ((Workspace) ((IStructuredSelection) workspaceCombo.getSelection()).getFirstElement()).getId();
    }

    /**
     * Null when the page has no artifact type row.
     */
    public ArtifactType getArtifactType() {
        return artifactTypeCombo != null ? (ArtifactType) ((IStructuredSelection) artifactTypeCombo.getSelection())
                .getFirstElement() : null;
    }

    public boolean getExportImage() {
        // False when the page has no screenshot checkbox.
        return imageButton != null ? imageButton.getSelection() : false;
    }

    public boolean getEnablePrometheusMetricsEndpoint() {
        return enablePrometheusMetricsEndpointButton == null ? false : enablePrometheusMetricsEndpointButton.getSelection();
    }

    private class ArtifactTypeLabelProvider extends LabelProvider {

        @Override
        public String getText(Object element) {
            // MICROSERVICE gets the "Microservice" label only for the two microservice types
            // checked below; for any other type it falls through to toString(). OSGI always gets
            // its fixed label.
            if (ArtifactType.MICROSERVICE.equals(element)) {
                if ("REST_STANDALONE_MS".equals(getMicroserviceType()) //$NON-NLS-1$
                        || "ROUTE_STANDALONE_MICROSERVICE".equals(getMicroserviceType())) { //$NON-NLS-1$
                    return "Microservice"; //$NON-NLS-1$
                }
            } else if (ArtifactType.OSGI.equals(element)) {
                return "Talend Runtime (OSGi)"; //$NON-NLS-1$
            }
            return element == null ? null : element.toString();
        }

    }

    private static class WorkspaceLabelProvider extends LabelProvider {

        /**
         * The first group is greedy, so the split falls at the last '@': "a@b@c" gives "a@b".
         */
        private static final Pattern PATTERN_USERNAME = Pattern.compile("^(.*)@(.*)$");

        private String username;

        private boolean env;

        public WorkspaceLabelProvider(boolean env) {
            this.env = env;
            // Uses the "service_username" preference, or "user@account" when it is unset. Only the
            // part before the last '@' is kept, so "user@account" becomes "user"; a value without
            // '@' is kept whole.
            IPreferenceStore store = PluginActivator.getDefault().getPreferenceStore();
            if (store.contains("service_username")) { //$NON-NLS-1$
                this.username = store.getString("service_username"); //$NON-NLS-1$
            } else {
                this.username = "user@account"; //$NON-NLS-1$
            }
            Matcher m = PATTERN_USERNAME.matcher(username);
            if (m.matches()) {
                username = m.group(1);
            }
        }

        @Override
        public String getText(Object element) {
            Workspace w = (Workspace) element;
            String text = w.getName();
            if (env) {
                text = w.getName();
            } else {
                // The owner's full name is appended only for non-shared workspaces owned by
                // someone other than the stripped username. For example, name "Dev", owner "u2",
                // full name "User Two" gives "Dev (User Two)".
                if (w.getOwner() != null && !username.equals(w.getOwner()) && w.getOwnerFullName() != null
                        && !SHARED_WORKSPACE.equals(w.getType())) {
                    text += " (" + w.getOwnerFullName() + ")";
                }
            }
            return text;
        }
    }

    /**
     * Fills the caller's environments map, replacing any entry with the same key, and returns
     * workspaces grouped by environment id. For A(e1), B(no id), C(e1) it returns {"": [B], "e1":
     * [A, C]}; the TreeMap puts the "" group first.
     */
    protected static Map<String, List<Workspace>> collectEnvironments(Collection<Workspace> workspaces,
            Map<String, Workspace> environments) {
        Map<String, List<Workspace>> environmentWorkspacs = new TreeMap<>();

        for (Workspace w : workspaces) {
            String environmentId = w.getEnvironmentId() != null ? w.getEnvironmentId() : DEFAULT_WORKSPACE_ID;
            List<Workspace> ws = environmentWorkspacs.get(environmentId);
            if (ws == null) {
                ws = new ArrayList<>();
                environmentWorkspacs.put(environmentId, ws);

                // The environment's id and name come from the first workspace seen for that key;
                // its id is the key, so that the default group is found again under "".
                Workspace environment = new Workspace();
                environment.setEnvironmentId(w.getEnvironmentId());
                environment.setId(environmentId);
                environment.setName(w.getEnvironmentName());
                environments.put(environmentId, environment);
            }
            ws.add(w);
        }

        // Each group is ordered by name, ignoring case, with null names first.
        CloudWorkspaceComparator comparator = new CloudWorkspaceComparator();
        for (String envId : environmentWorkspacs.keySet()) {
            Collections.sort(environmentWorkspacs.get(envId), comparator);
        }

        return environmentWorkspacs;
    }
}
