/*
 * Builds a preference page with a grid layout that edits the account username, password, service
 * URL and accelerate flag held in the plugin's preference store, and lets the user test the
 * service before saving. The Test Connection handler reads the current, unsaved text of the
 * editors and runs an InventoryClient status request in a modal progress dialog off the UI thread.
 * It turns the returned service map, or the wrapped exception, into a coloured message on the
 * status label. The URL and accelerate editors start hidden, and the Advanced check box shows them
 * through switchAdvanced. The handler uses urlField and statusLabel, which createFieldEditors
 * assigns after the listener is created, so they are set by the time a click can happen.
 */
package org.talend.designer.components.ipaas.preferences;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.ws.rs.NotAuthorizedException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.client.InventoryClient;

public class PreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public static final String ID = "org.talend.designer.components.ipaas.preferences.PreferencePage";
	private StringFieldEditor urlField;
	private BooleanFieldEditor accelerateUpload;
	/**
	 * Shows the result of the last connection test. It is created after the button whose listener
	 * writes to it, but the listener only runs on a later click.
	 */
	private Label statusLabel;

	public PreferencePage() {
		super(GRID);
	}
	
	@Override
	public void init(IWorkbench workbench) {
		// Binds the page to the plugin's store, so the field editors load and save the keys that
		// PreferenceInitializer gives defaults.
		setPreferenceStore(PluginActivator.getDefault().getPreferenceStore());
	}
	
	@Override
	protected void createFieldEditors() {
		// Username
		StringFieldEditor usernameField = new StringFieldEditor(PreferenceConstants.SERVICE_USERNAME, "Account Username", getFieldEditorParent());
		addField(usernameField);
		
		// Password
		final StringFieldEditor passwordField = new StringFieldEditor(PreferenceConstants.SERVICE_PASSWORD, "Account Password", getFieldEditorParent());
		// Masks the typed characters in the text box only; the value stored is the same string the
		// user entered.
		passwordField.getTextControl(getFieldEditorParent()).setEchoChar('*');
		addField(passwordField);
		
		// Test connection button
		Button testConnection = new Button(getFieldEditorParent(), SWT.PUSH);
		testConnection.setText("Test Connection");
		testConnection.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clears the colour left by an earlier test, so the interim text uses the default
				// foreground.
				statusLabel.setForeground(null);
				statusLabel.setText("Checking...");
				// Values come from the editors and not the store, so unsaved edits are tested, and
				// the URL is trimmed the same way doStore trims it.
				final String url = urlField.getStringValue().trim();
				final String username = usernameField.getStringValue();
				final String password = passwordField.getStringValue();
				ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
				try {
					// Carries the status map out of the worker thread, because the anonymous
					// runnable can only capture effectively final locals.
					final AtomicReference<Map<String, Boolean>> result = new AtomicReference<Map<String, Boolean>>();
					// The first argument forks the work to another thread and the second disables
					// cancel, so the dialog blocks the page until getStatus returns or fails.
					dialog.run(true, false, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							InventoryClient client = new InventoryClient(url, username, password);
							try {
								result.set(client.getStatus());
							} catch (Exception ex) {
								// Any failure, runtime exceptions included, is wrapped so that
								// dialog.run rethrows it to the catch below with the original as
								// its cause.
								throw new InvocationTargetException(ex);
							}
						}
					});
					StringBuilder warning = new StringBuilder();
					Map<String, Boolean> status = result.get();
					// Only services mapped to false are reported, so an empty map or a map of all
					// true values gives "Service available". For {ACCOUNT_MANAGER=false, X=false}
					// the text is "Account Manager is not available; unknown service found: X",
					// ordered as the map iterates.
					for (Map.Entry<String, Boolean> entry : status.entrySet()) {
						if (!entry.getValue()) {
							String serviceName;
							if ("ACCOUNT_MANAGER".equals(entry.getKey())) {
								serviceName = "Account Manager";
							} else if ("ARTIFACT_MANAGER".equals(entry.getKey())) {
								serviceName = "Artifact Manager";
							} else if ("WORKSPACE_SERVICE".equals(entry.getKey())) {
								serviceName = "Workspace Service";
							} else {
								serviceName = null;
							}
							// Puts the separator before every reported entry except the first.
							if (warning.length() > 0) {
								warning.append("; ");
							}
							if (serviceName != null) {
								warning.append(serviceName).append(" is not available");
							} else {
								warning.append("unknown service found: ").append(entry.getKey());
							}
						}
					}
					if (warning.length() > 0) {
						statusLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_RED));
						statusLabel.setText(warning.toString());
					} else {
						statusLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
						statusLabel.setText("Service available");
					}
				} catch (InvocationTargetException ex) {
					statusLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
					Throwable t = ex.getCause();
					String message;
					// Branches are checked in order: service errors show their message, or the
					// class name if the message is null. 401 and 403 show the standard reason
					// phrases "Unauthorized" and "Forbidden", and anything else shows a generic
					// text.
					if (t instanceof InventoryException) {
						message = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
					} else if (t instanceof NotAuthorizedException) {
						message = Response.Status.UNAUTHORIZED.getReasonPhrase();
					} else if (t instanceof WebApplicationException && Response.Status.FORBIDDEN.getStatusCode() == ((WebApplicationException) t).getResponse().getStatusInfo().getStatusCode()) {
						message = Response.Status.FORBIDDEN.getReasonPhrase();
					} else {
						message = "Problem with connection to Integration Cloud";
					}
					statusLabel.setText(message);
				} catch (InterruptedException ex) {
					// ignore
				}
			}
		});
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(testConnection);
		
		// Status label (for test connection)
		statusLabel = new Label(getFieldEditorParent(), SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(statusLabel);
		
		// Advanced toggle Button
		Button button = new Button(getFieldEditorParent(), SWT.CHECK);
		button.setText("Advanced");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Shows or hides the advanced editors to match the box's new checked state.
				switchAdvanced(((Button) e.widget).getSelection());
			}
		});
		GridDataFactory.fillDefaults().span(2, 1).applyTo(button);
		
		// URL of service (advanced)
		urlField = new StringFieldEditor(PreferenceConstants.SERVICE_URL, "Service URL", getFieldEditorParent()) {
			// Only storing is overridden, so a URL typed with surrounding spaces is saved trimmed,
			// while loading and defaults work as in StringFieldEditor.
			@Override
			protected void doStore() {
				// Trims the URL before storing it.
				getPreferenceStore().setValue(getPreferenceName(), getTextControl().getText().trim());
			}
		};
		addField(urlField);
		
		// Accelerate publish checkbox (advanced)
		accelerateUpload = new BooleanFieldEditor(PreferenceConstants.SERVICE_ACCELERATE, "Accelerate publish", getFieldEditorParent());
		addField(accelerateUpload);
		
		// The advanced editors start hidden, which matches the Advanced box being unchecked when
		// it is created.
		switchAdvanced(false);
	}

	/**
	 * Changes only widget visibility; the editors stay registered, so hidden values are still
	 * loaded, stored and reset along with the page.
	 */
	private void switchAdvanced(boolean advanced) {
		urlField.getLabelControl(getFieldEditorParent()).setVisible(advanced);
		urlField.getTextControl(getFieldEditorParent()).setVisible(advanced);
		accelerateUpload.getDescriptionControl(getFieldEditorParent()).setVisible(advanced);
	}
}
