/*
 * Shows the build options for the export type chosen on the publish page and writes every edit
 * straight back to that page. createControl first has the publish page restore its stored values.
 * refreshForExportType then disposes the current fields and builds either the Docker image fields
 * or the Microservice check boxes. Each edit calls validate, which asks the publish page to check
 * the options and copies its error message and completeness onto this page.
 */
package org.talend.designer.publish.esb.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.repository.i18n.Messages;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage.JobExportType;

/**
 * The options of the build type chosen on the publish page: the Microservice options (Prometheus metrics, zip
 * archive) or the Docker image options. The values live in the publish page; this page shows and edits them, and
 * the publish page checks them.
 */
public class PublishServiceOptionsWizardPage extends WizardPage {

    /**
     * Owns every option value; this page keeps none of its own and reads each initial value from
     * it.
     */
    private final PublishServiceWizardPage publishPage;

    /**
     * Null until createControl runs; refreshForExportType relies on that to do nothing before the
     * page is shown.
     */
    private Composite container;

    PublishServiceOptionsWizardPage(PublishServiceWizardPage publishPage) {
        super("PublishServiceOptionsWizardPage"); //$NON-NLS-1$
        this.publishPage = publishPage;
        setTitle("Build Options"); //$NON-NLS-1$
        setWizard(publishPage.getWizard());
    }

    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        setControl(container);
        // Restored before the fields are built, so they open with the stored values and not the
        // defaults.
        publishPage.restoreOptionValues();
        refreshForExportType();
    }

    /**
     * Rebuilds the fields for the build type now chosen on the publish page.
     */
    public void refreshForExportType() {
        // Called from outside when the export type changes; before createControl or after disposal
        // there is nothing to rebuild.
        if (container == null || container.isDisposed()) {
            return;
        }
        // The old fields are disposed first, so switching between Docker and Microservice does not
        // leave both sets in the grid.
        for (Control child : container.getChildren()) {
            child.dispose();
        }
        if (publishPage.getExportType() == JobExportType.MSESB_STANDALONE_IMAGE) {
            createDockerOptions();
        } else {
            createMicroserviceOptions();
        }
        // Lays out the container and its nested host composite again, because the new children
        // have never been sized.
        container.layout(true, true);
        validate();
    }

    private void createMicroserviceOptions() {
        // Each check box writes its state to the publish page on every toggle.
        final Button prometheus = createCheck("Enable Prometheus metrics endpoint", //$NON-NLS-1$
                publishPage.isEnablePrometheusMetricsEndpoint());
        prometheus.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                publishPage.setEnablePrometheusMetricsEndpoint(prometheus.getSelection());
            }
        });
        final Button zip = createCheck("Export as ZIP", publishPage.isExportAsZip()); //$NON-NLS-1$
        zip.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                publishPage.setExportAsZip(zip.getSelection());
            }
        });
    }

    private Button createCheck(String text, boolean selected) {
        Button button = new Button(container, SWT.CHECK);
        button.setText(text);
        button.setSelection(selected);
        button.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        return button;
    }

    private void createDockerOptions() {
        createCheck("Enable Prometheus metrics endpoint", publishPage.isEnablePrometheusMetricsEndpoint()) //$NON-NLS-1$
                .addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // The listener takes the button from the event, since this check box has
                        // no local variable.
                        publishPage.setEnablePrometheusMetricsEndpoint(((Button) e.widget).getSelection());
                    }
                });
        new Label(container, SWT.NONE).setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.dockerHost")); //$NON-NLS-1$
        Composite hostComposite = new Composite(container, SWT.NONE);
        hostComposite.setLayout(new GridLayout(3, false));
        hostComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        Button localRadio = new Button(hostComposite, SWT.RADIO);
        localRadio.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.localHost")); //$NON-NLS-1$
        // Local and remote share one SWT radio group; local starts selected exactly when the
        // stored host is not remote.
        localRadio.setSelection(!publishPage.isRemoteDockerHost());
        final Button remoteRadio = new Button(hostComposite, SWT.RADIO);
        remoteRadio.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.remoteHost")); //$NON-NLS-1$
        remoteRadio.setSelection(publishPage.isRemoteDockerHost());
        final Text hostText = new Text(hostComposite, SWT.BORDER);
        hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        hostText.setText(publishPage.getDockerHost());
        hostText.setEnabled(publishPage.isRemoteDockerHost());
        hostText.addModifyListener(e -> {
            publishPage.setDockerHost(hostText.getText());
            validate();
        });
        // Only the remote radio has a listener. SWT also sends a selection event to the radio
        // being deselected, so choosing local lands here too with getSelection false, which clears
        // the remote flag and disables the host field.
        remoteRadio.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                publishPage.setRemoteDockerHost(remoteRadio.getSelection());
                hostText.setEnabled(remoteRadio.getSelection());
                validate();
            }
        });
        final Text image = createText("JavaJobScriptsExportWSWizardPage.DOCKER.imageLabel", publishPage.getImageName(), SWT.NONE); //$NON-NLS-1$
        image.addModifyListener(listener(() -> publishPage.setImageName(image.getText())));
        final Text tag = createText("JavaJobScriptsExportWSWizardPage.DOCKER.tagLabel", publishPage.getImageTag(), SWT.NONE); //$NON-NLS-1$
        tag.addModifyListener(listener(() -> publishPage.setImageTag(tag.getText())));
        final Text registry = createText("JavaJobScriptsExportWSWizardPage.DOCKER.registryLabel", publishPage.getRegistry(), SWT.NONE); //$NON-NLS-1$
        registry.addModifyListener(listener(() -> publishPage.setRegistry(registry.getText())));
        final Text username = createText("JavaJobScriptsExportWSWizardPage.DOCKER.registryUsername", publishPage.getUsername(), SWT.NONE); //$NON-NLS-1$
        username.addModifyListener(listener(() -> publishPage.setUsername(username.getText())));
        // SWT.PASSWORD masks the typed characters; the text is passed to the publish page as
        // typed.
        final Text password = createText("JavaJobScriptsExportWSWizardPage.DOCKER.registryPassword", publishPage.getPassword(), SWT.PASSWORD); //$NON-NLS-1$
        password.addModifyListener(listener(() -> publishPage.setPassword(password.getText())));
    }

    /**
     * Adds a label and a filling text field as one row of the two-column grid; value must not be
     * null, since SWT's setText rejects null.
     */
    private Text createText(String labelKey, String value, int style) {
        new Label(container, SWT.NONE).setText(Messages.getString(labelKey));
        Text text = new Text(container, SWT.BORDER | style);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        text.setText(value);
        return text;
    }

    /**
     * Wraps a setter so that each keystroke first updates the publish page and then revalidates.
     */
    private ModifyListener listener(Runnable setter) {
        return e -> {
            setter.run();
            validate();
        };
    }

    private void validate() {
        // The publish page decides validity and sets its own error message; the message is copied
        // here so it shows on this page, and a null message clears it.
        boolean valid = publishPage.validateOptionsPage();
        setErrorMessage(publishPage.getErrorMessage());
        setPageComplete(valid);
    }

    /**
     * Stores the Microservice options; the publish page stores the Docker options itself.
     */
    public void storeValues() {
        publishPage.storeMicroserviceOptionValues();
    }
}
