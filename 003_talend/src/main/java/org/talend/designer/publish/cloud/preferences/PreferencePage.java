/*
 * Eclipse preference page for the cloud publishing connection: an access-token field, a connection
 * test, an advanced service-URL chooser and a skip-commit-status check box. init loads the store,
 * the URL table from PreferenceInitializer and whether the current login connection is a cloud
 * one. In a cloud connection, createContents builds only the check box and help link, and the
 * other widgets are used only on paths that check isCloudConnection first. After building the
 * widgets, initValues fills them from stored or default values and manageListeners wires events.
 * performOk writes the values back and sends the token to TalendCloudPreferencesUtil instead of
 * the plain store.
 */
package org.talend.designer.publish.cloud.preferences;

import jakarta.ws.rs.NotAuthorizedException;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Response.Status;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.talend.core.service.ICloudSignOnService;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.repository.ui.login.LoginHelper;

/**
 * Preference page use to set Talend Cloud access and connection test.
 */
public class PreferencePage extends org.eclipse.jface.preference.PreferencePage implements IWorkbenchPreferencePage {

    public static final String ID = "org.talend.designer.publish.cloud.preferences.PreferencePage"; //$NON-NLS-1$

    /**
     * Singleton accessor for the token; its calls can throw the Equinox secure-storage
     * StorageException.
     */
    private TalendCloudPreferencesUtil preferencesUtil;

    /**
     * Set once in init. When true, the token, authentication, connection-test and service-URL
     * widgets are never created and stay null.
     */
    private boolean isCloudConnection = false;

    /**
     * Rows of {display name, URL} taken from PreferenceInitializer's cache. init replaces the last
     * row's URL with the stored one, so that row stands for a user-edited URL.
     */
    private String[][] serviceUrls;

    private IPreferenceStore preferencesStore;

    private Composite cpoStack;

    private Link lnkTalendCloudHelp;

    private Composite cpoToken;

    private Composite cpoUsernamePwd;

    private Combo cboAuthentication;

    private StackLayout stlCpoStack;

    private Text txtToken;

    private Label lblStatus;

    private Combo cboServiceUrls;

    private Label lblServiceUrls;

    private Text txtUrl;

    /**
     * Service URL read from the store in init, before any widget exists.
     */
    private String url;

    private Button testConnection;

    private Button skipCheckCommitStatus;

    private Button chkAdvancedConf;

    public PreferencePage() {
        super();
    }

    /**
     * @param title
     */
    public PreferencePage(String title) {
        super(title);
    }

    /**
     * @param title
     * @param image
     */
    public PreferencePage(String title, ImageDescriptor image) {
        super(title, image);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench )
     */
    public void init(IWorkbench workbench) {
        preferencesUtil = TalendCloudPreferencesUtil.getInstance();
        preferencesStore = PluginActivator.getDefault().getPreferenceStore();
        setPreferenceStore(preferencesStore);
        serviceUrls = PreferenceInitializer.getServiceUrls();
        url = getPreferenceStore().getString(PreferenceConstants.SERVICE_URL);
        // Writes into the array cached by PreferenceInitializer, so later getServiceUrls calls
        // also see the stored URL in the last row. Needs a non-null table with at least one row,
        // or this line throws.
        serviceUrls[serviceUrls.length - 1][1] = url;
        isCloudConnection = LoginHelper.isCloudConnection(LoginHelper.getInstance().getCurrentSelectedConnBean());
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents (org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        Composite cpoMain = new Composite(parent, SWT.NONE);
        GridLayout gdlCpoMain = new GridLayout(1, false);
        gdlCpoMain.marginHeight = 0;
        gdlCpoMain.marginWidth = 0;
        cpoMain.setLayout(gdlCpoMain);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cpoMain);

        if (!isCloudConnection) {
            Composite cpoTop = new Composite(cpoMain, SWT.NONE);
            GridLayout gdlCpoTop = new GridLayout(2, false);
            gdlCpoTop.marginHeight = 0;
            gdlCpoTop.marginWidth = 0;
            cpoTop.setLayout(gdlCpoTop);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(cpoTop);

            Label lblAuthentType = new Label(cpoTop, SWT.NONE);
            lblAuthentType.setText(Messages.AUTHENTICATION);

            cboAuthentication = new Combo(cpoTop, SWT.BORDER | SWT.READ_ONLY);
        	// The combo holds a single item and is disabled, so index 0 (token) is the only
        	// possible choice.
        	cboAuthentication.setItems(new String[] { Messages.ACCESS_TOKEN });
        	cboAuthentication.setEnabled(false);
        	GridDataFactory.fillDefaults().grab(true, false).applyTo(cboAuthentication);
        	
            cpoStack = new Composite(cpoTop, SWT.NONE);
            // temporary layout which will be replaced
            cpoStack.setLayout(new StackLayout());
            GridDataFactory.fillDefaults().grab(true, false).span(2, 1).applyTo(cpoStack);

            // Kept in a field so updateDisplay can change its topControl.
            stlCpoStack = new StackLayout();
            cpoStack.setLayout(stlCpoStack);

            cpoToken = new Composite(cpoStack, SWT.NONE);
            GridLayout gdlCpoToken = new GridLayout(2, false);
            gdlCpoToken.marginHeight = 0;
            gdlCpoToken.marginWidth = 0;
            cpoToken.setLayout(gdlCpoToken);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(cpoToken);
            Label lblToken = new Label(cpoToken, SWT.NONE);
            lblToken.setText(Messages.ACCESS_TOKEN);
            // SWT.PASSWORD masks the typed token.
            txtToken = new Text(cpoToken, SWT.BORDER | SWT.PASSWORD);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(txtToken);

            Composite cpoConnectionTest = new Composite(cpoMain, SWT.NONE);
            GridLayout gdlCpoConnectionTest = new GridLayout(2, false);
            gdlCpoConnectionTest.marginHeight = 0;
            gdlCpoConnectionTest.marginWidth = 0;
            cpoConnectionTest.setLayout(gdlCpoConnectionTest);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(cpoConnectionTest);

            testConnection = new Button(cpoConnectionTest, SWT.PUSH);
            testConnection.setText(Messages.CONNECTION_TEST);
            GridDataFactory.fillDefaults().applyTo(testConnection);

            lblStatus = new Label(cpoConnectionTest, SWT.NONE);
            GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(lblStatus);
        }

        Composite cpoAdvancedConf = new Composite(cpoMain, SWT.NONE);
        GridLayout gdlCpoAdvancedConf = new GridLayout(2, false);
        gdlCpoAdvancedConf.marginHeight = 0;
        gdlCpoAdvancedConf.marginWidth = 0;
        cpoAdvancedConf.setLayout(gdlCpoAdvancedConf);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(cpoAdvancedConf);

        if (!isCloudConnection) {
            chkAdvancedConf = new Button(cpoAdvancedConf, SWT.CHECK);
            chkAdvancedConf.setText(Messages.ADVANCED);
            GridDataFactory.fillDefaults().span(2, 1).applyTo(chkAdvancedConf);

            lblServiceUrls = new Label(cpoAdvancedConf, SWT.NONE);
            lblServiceUrls.setText(Messages.SERVICE_URL);

            cboServiceUrls = new Combo(cpoAdvancedConf, SWT.BORDER | SWT.READ_ONLY);
            // Item i is inserted at index i, so a combo selection index addresses the same row of
            // serviceUrls.
            for (int i = 0; i < serviceUrls.length; i++) {
                cboServiceUrls.add(serviceUrls[i][0], i);
            }
            GridDataFactory.fillDefaults().grab(true, false).applyTo(cboServiceUrls);

            txtUrl = new Text(cpoAdvancedConf, SWT.BORDER);
            GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(txtUrl);
        }

        // Built in both modes, unlike the widgets above, so performOk can always read it.
        skipCheckCommitStatus = new Button(cpoAdvancedConf, SWT.CHECK);
        skipCheckCommitStatus.setText(Messages.BUTTON_CHECK_STATUS_SKIP);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(skipCheckCommitStatus);

        Composite cpoBottom = new Composite(cpoMain, SWT.NONE);
        GridLayout gdlCpoBottom = new GridLayout(2, false);
        gdlCpoBottom.marginHeight = 0;
        gdlCpoBottom.marginWidth = 0;
        cpoBottom.setLayout(gdlCpoBottom);

        lnkTalendCloudHelp = new Link(cpoBottom, SWT.NONE);
        lnkTalendCloudHelp.setText(Messages.LINK_TO_HELP_CONNECT_TO_TALEND_CLOUD);

        // initValues needs every widget created above; listeners are attached only after the
        // initial values are in place.
        initValues();
        manageListeners();

        return cpoMain;
    }

    /**
     * loads preference values, and migrate from old store if needed.
     */
    private void initValues() {
        // Stored values are loaded when preferencesUtil reports they are not all defaults, or when
        // the cloud sign-on service exists and reports signing in via the cloud. Otherwise the
        // defaults are shown.
        if (!preferencesUtil.isValuesAllDefaults()
                || (ICloudSignOnService.get() != null && ICloudSignOnService.get().isSignViaCloud())) {
            migrateToSecureAndInit();
        } else {
            initValuesToDefault();
        }
        if (!isCloudConnection) {
            updateDisplay();
            // The URL widgets' visibility follows the restored check box state.
            switchAdvanced(chkAdvancedConf.getSelection());
        }
    }

    private void migrateToSecureAndInit() {
        try {
            if (!isCloudConnection) {
                boolean useTokenAuthentication = preferencesStore
                        .getBoolean(PreferenceConstants.USE_TOKEN_AUTHENTICATION);
            	if (useTokenAuthentication && !isCloudConnection) {
                    cboAuthentication.select(0);
                }
                // Reading the token may throw StorageException, which skips the remaining steps
                // and shows an error message.
                txtToken.setText(preferencesUtil.getServiceToken());
                // Selects the first row whose URL equals the stored one, falling back to the first
                // row; setText on a read-only combo selects the matching item.
                updateComboServiceUrlsForValue(url);
                // Example: with stored u3 the rows are {A,u1},{B,u2},{Custom,u3}, only the last
                // matches, so advanced is ticked. With stored u1, row A matches first, so it stays
                // off.
                chkAdvancedConf.setSelection(cboServiceUrls.getSelectionIndex() == serviceUrls.length - 1);
                // Shows the stored URL and enables editing only when the last row is selected.
                setUrl(url);
            }
            // Read in both modes, since the check box always exists.
            skipCheckCommitStatus.setSelection(preferencesStore.getBoolean(PreferenceConstants.CHECK_COMMIT_STATUS_SKIP));
        } catch (StorageException e) {
            setErrorMessage(Messages.ERROR_PROBLEM_ACCESSING_SECURE_STORAGE + e.getMessage());
        }
    }

    private void initValuesToDefault() {
        if (!isCloudConnection) {
            boolean useTokenAuthentication = preferencesStore
                    .getDefaultBoolean(PreferenceConstants.USE_TOKEN_AUTHENTICATION);
            if (useTokenAuthentication) {
                cboAuthentication.select(0);
            }
            txtUrl.setText(preferencesStore.getDefaultString(PreferenceConstants.SERVICE_URL));
            txtToken.setText(""); //$NON-NLS-1$
            chkAdvancedConf.setSelection(false);
            // Uses the stored url field, not the default URL, to pick the combo row.
            updateComboServiceUrlsForValue(url);
            // Overwrites the default URL written into txtUrl above with the stored url, and
            // enables the field only if the last row is selected.
            setUrl(url);
        }
        skipCheckCommitStatus.setSelection(preferencesStore.getDefaultBoolean(PreferenceConstants.CHECK_COMMIT_STATUS_SKIP));
    }

    protected void updateDisplay() {
        // Both branches show the token composite, since token is the only authentication choice.
        switch (cboAuthentication.getSelectionIndex()) {
        case 0:
            // token
            stlCpoStack.topControl = cpoToken;
            break;
        default:
            stlCpoStack.topControl = cpoToken;
            break;
        }
        // layout() is needed for the StackLayout to show the new topControl.
        cpoStack.layout();
        // Clears any earlier connection-test result.
        lblStatus.setText(""); //$NON-NLS-1$
    }

    /**
     * Only visibility changes: hidden widgets keep their values, and performOk still saves
     * txtUrl's text.
     */
    private void switchAdvanced(boolean advanced) {
        lblServiceUrls.setVisible(advanced);
        cboServiceUrls.setVisible(advanced);
        txtUrl.setVisible(advanced);
    }

    /**
     * Registers the listeners of the page widgets.
     */
    private void manageListeners() {
        if (!isCloudConnection) {
            cboAuthentication.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    updateDisplay();
                }
            });

            testConnection.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    testConnection();
                }

            });

            chkAdvancedConf.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // The event source is chkAdvancedConf, so its new selection drives the URL
                    // widgets.
                    switchAdvanced(((Button) e.widget).getSelection());
                }
            });

            cboServiceUrls.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Maps the chosen display name back to its URL. The status is cleared because
                    // the previous test used another URL.
                    setUrl(getValueForName(cboServiceUrls.getText()));
                    lblStatus.setText(""); //$NON-NLS-1$
                }

            });
        }
        lnkTalendCloudHelp.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Program.launch hands the help target to the operating system's associated
                // program.
                Program.launch(Messages.URL_TO_CONNECT_TO_TALEND_CLOUD_ONLINE_HELP);
            }

        });
    }

    /**
     * Tests the URL and token currently typed, not the saved ones, and reports the outcome in
     * lblStatus.
     */
    protected void testConnection() {
        // null restores the default color after an earlier red or green result.
        lblStatus.setForeground(null);
        lblStatus.setText(Messages.CHECKING);

        final String url = txtUrl.getText().trim();
        if (!isCloudConnection) {
            cboAuthentication.getSelectionIndex();
        }
        final String token = txtToken.getText();

        ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
        try {
            // Carries the status map out of the worker thread that dialog.run starts.
            AtomicReference<Map<String,Boolean>> result = new AtomicReference<>();
            // fork=true runs the request off the UI thread, and cancelable=false offers no cancel.
            // run returns only when the request ends and rethrows its failure as
            // InvocationTargetException.
            dialog.run(true, false, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.worked(IProgressMonitor.UNKNOWN);

                    InventoryClient clientToken = new InventoryClient(url, token);
                    try {
                	result.set(clientToken.getStatus());
                    } catch (Exception ex) {
                        // Wrapping lets the catch below inspect the original exception through
                        // getCause.
                        throw new InvocationTargetException(ex);
                    }
                }
            });
            StringBuilder warning = new StringBuilder();
            Map<String,Boolean> status = result.get();
            // Each service reported false adds one message: known keys map to localized names and
            // others are shown with their raw key. Example: {ACCOUNT_MANAGER=false,
            // WORKSPACE_SERVICE=true, X=false} gives the account-manager message, then "; ", then
            // the unknown-service message followed by X, in the map's iteration order.
            for (Entry<String, Boolean> entry : status.entrySet()) {
        	if (!entry.getValue()) {
        	    String serviceName = null;
        	    if ("ACCOUNT_MANAGER".equals(entry.getKey())) {
        		serviceName = Messages.ACCOUNT_MANAGER;
        	    }
        	    else if ("ARTIFACT_MANAGER".equals(entry.getKey())) {
        		serviceName = Messages.ARTIFACT_MANAGER;
        	    }
        	    else if ("WORKSPACE_SERVICE".equals(entry.getKey())) {
        		serviceName = Messages.WORKSPACE_SERVICE;
        	    }
        	    // A separator precedes every message except the first.
        	    if (warning.length() > 0) {
            		warning.append("; ");
            	    }
        	    if (serviceName != null) {
        		warning.append(serviceName).append(Messages.IS_NOT_AVAILABLE);
        	    }
        	    else {
        		warning.append(Messages.UNKNOWN_SERVICE_FOUND).append(entry.getKey());
        	    }
        	}
            }
            
            // Any unavailable service shows dark red. An all-true or empty map shows dark green
            // with the success message.
            if (warning.length() > 0) {
        	lblStatus.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
        	lblStatus.setText(warning.toString());
            } else {
        	lblStatus.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
        	lblStatus.setText(Messages.SERVICE_AVAILABLE);
            }
        } catch (InvocationTargetException ex) {
            lblStatus.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
            String message = null;
            // NotAuthorizedException is a WebApplicationException subclass, so it is checked
            // before the generic 403 test. Any other cause gets the generic connection message.
            Throwable t = ex.getCause();
            if (t instanceof InventoryException) {
                // Falls back to the class name when the exception has no message.
                message = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
            } else if (t instanceof NotAuthorizedException) {
                message = Status.UNAUTHORIZED.getReasonPhrase();
            } else if (t instanceof WebApplicationException
                    && Status.FORBIDDEN.getStatusCode() == ((WebApplicationException) t).getResponse().getStatusInfo()
                            .getStatusCode()) {
                message = Status.FORBIDDEN.getReasonPhrase();
            } else {
                message = Messages.PROBLEM_WITH_CONNECTION_TO_TALEND_CLOUD;
            }
            lblStatus.setText(message);
        } catch (InterruptedException e1) {
        }
    }

    /**
     * Editing is allowed only for the last row, the custom URL; for example, with three rows only
     * selection index 2 enables the field.
     */
    private void setUrl(String url) {
        txtUrl.setEnabled(cboServiceUrls.getSelectionIndex() == serviceUrls.length - 1);
        txtUrl.setText(url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        // Storage errors set an error message, but the method still returns super.performOk().
        try {
            if (!isCloudConnection) {
                preferencesStore.setValue(PreferenceConstants.USE_TOKEN_AUTHENTICATION,
                        cboAuthentication.getSelectionIndex() == 0);
                preferencesStore.setValue(PreferenceConstants.SERVICE_URL, txtUrl.getText().trim());
                // Only a placeholder reaches the plain store; the actual token is written two
                // lines below through TalendCloudPreferencesUtil.
                preferencesStore.setValue(PreferenceConstants.SERVICE_TOKEN, "savedInSecuredStore"); //$NON-NLS-1$
                preferencesStore.setValue(PreferenceConstants.CHECK_COMMIT_STATUS_SKIP, skipCheckCommitStatus.getSelection());
                TalendCloudPreferencesUtil.getInstance().setServiceToken(txtToken.getText());
            } else {
                preferencesStore.setValue(PreferenceConstants.CHECK_COMMIT_STATUS_SKIP, skipCheckCommitStatus.getSelection());
                // In a cloud connection the saved token is cleared.
                TalendCloudPreferencesUtil.getInstance().setServiceToken("");
            }
        } catch (StorageException e) {
            setErrorMessage(Messages.ERROR_PROBLEM_ACCESSING_SECURE_STORAGE + e.getMessage());
        } catch (IOException e) {
            setErrorMessage(Messages.ERROR_PROBLEM_WRITTING_TO_SECURE_STORAGE + e.getMessage());
        }
        return super.performOk();
    }

    @Override
    protected void performDefaults() {
        super.performDefaults();
        initValuesToDefault();
        // the service url widgets only exist outside of a cloud connection
        if (!isCloudConnection) {
            // When no row's URL is empty, the first row is selected. setUrl then shows its URL,
            // which is also the default URL set by PreferenceInitializer.
            updateComboServiceUrlsForValue(""); //$NON-NLS-1$
            setUrl(getValueForName(cboServiceUrls.getText()));
            updateDisplay();
            switchAdvanced(chkAdvancedConf.getSelection());
        }
    }

    /**
     * Linear search by display name. An unknown name returns the first row's URL, so at least one
     * row must exist.
     */
    private String getValueForName(String name) {
        for (int i = 0; i < serviceUrls.length; i++) {
            String[] entry = serviceUrls[i];
            if (name.equals(entry[0])) {
                return entry[1];
            }
        }
        return serviceUrls[0][1];
    }

    /**
     * The first match wins when several rows share a URL. With no match the first row is chosen,
     * and with no rows the combo is left unchanged; value must not be null.
     */
    private void updateComboServiceUrlsForValue(String value) {
        for (int i = 0; i < serviceUrls.length; i++) {
            if (value.equals(serviceUrls[i][1])) {
                cboServiceUrls.setText(serviceUrls[i][0]);
                return;
            }
        }
        if (serviceUrls.length > 0) {
            cboServiceUrls.setText(serviceUrls[0][0]);
        }
    }
}
