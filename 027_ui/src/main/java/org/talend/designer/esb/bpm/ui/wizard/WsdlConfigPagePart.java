/*
 * Provides the SOAP settings panel of the BPM import page: a Use default checkbox and text fields
 * for namespace, port type, operation and job name. Default values arrive through setDefaultInfo
 * and are copied into the fields by resetInfoToDefault. While the checkbox is ticked, the fields
 * are disabled and held at those defaults, and refreshTextsState keeps the cached useDefault flag
 * in step with the checkbox. Every text edit calls fireConfigChanged so the owning page can
 * revalidate; validate checks the fields in a fixed order, and commitWsdlInfoTo copies them into a
 * BPMProcessParameter and marks it as SOAP.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.utils.KeywordsValidator;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.repository.model.RepositoryConstants;

public class WsdlConfigPagePart extends AbstractConfigPagePart {

    private Group wsdlComposite;

    private Button useDefaultButton;

    /**
     * Cached checkbox state, updated only in refreshTextsState; isUseDefault returns this cached
     * value, not the widget's.
     */
    private boolean useDefault;

    private Text namespaceText;

    private Text portTypeText;

    private Text operationText;

    private Text jobText;

    public WsdlConfigPagePart(ConfigChangeListener configChangeListener) {
        super(configChangeListener);
    }

    public boolean isUseDefault() {
        return useDefault;
    }

    /**
     * Default field values, stored by setDefaultInfo and written into the text fields by
     * resetInfoToDefault.
     */
    private String defaultNamespace = "";

    private String defaultPortType = "";

    private String defaultOperation = "";

    private String defaultJob = "";

    @Override
    protected Composite createCompositePartUI(Composite parent) {

        // This GridData instance is used by the group; each text field gets its own.
        GridData textLayoutData = new GridData(GridData.FILL_HORIZONTAL);

        wsdlComposite = new Group(parent, SWT.NONE);
        wsdlComposite.setText(Messages.getString("WsdlConfigPagePart.WSDLCompoite")); //$NON-NLS-1$
        wsdlComposite.setLayoutData(textLayoutData);
        wsdlComposite.setLayout(new GridLayout(2, false));

        Label editLabel = new Label(wsdlComposite, SWT.NONE);
        editLabel.setText(Messages.getString("WsdlConfigPagePart.UseDefault"));
        useDefaultButton = new Button(wsdlComposite, SWT.CHECK);
        useDefaultButton.setToolTipText(Messages.getString("WsdlConfigPagePart.UseDefaultDesc"));
        useDefaultButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                refreshTextsState();
            }
        });

        Label serviceLabel = new Label(wsdlComposite, SWT.NONE);
        serviceLabel.setText(Messages.getString("WsdlConfigPagePart.Namespace")); //$NON-NLS-1$
        namespaceText = new Text(wsdlComposite, SWT.BORDER);
        namespaceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label portTypeLabel = new Label(wsdlComposite, SWT.NONE);
        portTypeLabel.setText(Messages.getString("WsdlConfigPagePart.PortType")); //$NON-NLS-1$
        portTypeText = new Text(wsdlComposite, SWT.BORDER);
        portTypeText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label operationLabel = new Label(wsdlComposite, SWT.NONE);
        operationLabel.setText(Messages.getString("WsdlConfigPagePart.Operation")); //$NON-NLS-1$
        operationText = new Text(wsdlComposite, SWT.BORDER);
        operationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label jobLabel = new Label(wsdlComposite, SWT.NONE);
        jobLabel.setText(Messages.getString("WsdlConfigPagePart.Job")); //$NON-NLS-1$
        jobText = new Text(wsdlComposite, SWT.BORDER);
        jobText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return wsdlComposite;
    }

    @Override
    protected void preloadFields() {
        // Programmatic setSelection fires no SelectionEvent, so refreshTextsState is called
        // directly to disable the fields and load the defaults.
        this.useDefaultButton.setSelection(true);
        refreshTextsState();
    }

    @Override
    public IStatus validate() {

        // namespace
        if (namespaceText.getText().trim().isEmpty()) {
            return createErrorStatus("WsdlConfigPagePart.NamespaceEmpty"); //$NON-NLS-1$
        }

        // PortType Name
        if (portTypeText.getText().trim().isEmpty()) {
            return createErrorStatus("WsdlConfigPagePart.PortTypeEmpty"); //$NON-NLS-1$
        }
        // Port type may only contain letters, digits and '_'; spaces and punctuation such as
        // '-', '.' or '|' are rejected.
        if (!portTypeText.getText().matches("\\w+")) { //$NON-NLS-1$
            return createErrorStatus("WsdlConfigPagePart.PortTypeInvalid"); //$NON-NLS-1$
        }

        // Job name
        String jobName = this.jobText.getText();
        // Job name must be non-blank, match the repository's process-name pattern, not be a
        // language keyword or "java", and not duplicate an existing job, which is checked last
        // through the inherited validateJobNameDuplicated.
        if (jobName.trim().isEmpty()) {
            return createErrorStatus("WsdlConfigPagePart.JobNameEmpty"); //$NON-NLS-1$
        }
        if (!jobName.matches(RepositoryConstants.getPattern(ERepositoryObjectType.PROCESS))) {
            return createErrorStatus("WsdlConfigPagePart.JobNameInvalid"); //$NON-NLS-1$
        }
        // The "java" check ignores case, so "Java" and "JAVA" are rejected as well.
        if (KeywordsValidator.isKeyword(jobName) || "java".equalsIgnoreCase(jobName)) { //$NON-NLS-1$
            return createErrorStatus("WsdlConfigPagePart.JobNameInvalidId"); //$NON-NLS-1$
        }

        return validateJobNameDuplicated(jobName);

    }

    public void commitWsdlInfoTo(BPMProcessParameter bPMProcessParameter) {
        bPMProcessParameter.setNamespace(namespaceText.getText());
        bPMProcessParameter.setPortTypeName(portTypeText.getText());
        bPMProcessParameter.setOperationName(operationText.getText());
        bPMProcessParameter.setJobName(jobText.getText());

        // The job path is rebuilt from the parameter's service name plus the new port type and
        // operation: service Svc, port type P and operation O give Svc/P/O.
        String path = bPMProcessParameter.getServiceName() + "/" + bPMProcessParameter.getPortTypeName() + "/" //$NON-NLS-1$ //$NON-NLS-2$
                + bPMProcessParameter.getOperationName();
        bPMProcessParameter.setJobPath(path);

        bPMProcessParameter.setSoap(true);
    }

    /**
     * If useDefault is true, then namespaceText, portTypeText, operationText and jobText are not editable.
     */
    public void refreshTextsState() {

        // Reads the checkbox into the cached flag. Ticking it overwrites the fields with the
        // defaults, while unticking keeps their current text for editing.
        useDefault = useDefaultButton.getSelection();
        namespaceText.setEnabled(!useDefault);
        portTypeText.setEnabled(!useDefault);
        operationText.setEnabled(!useDefault);
        jobText.setEnabled(!useDefault);

        if (useDefault) {
            resetInfoToDefault();
        }

    }

    /**
     * Resets the panel for a fresh load: ticks Use default, blanks the fields, then lets
     * refreshTextsState disable them and copy in whatever defaults are currently stored.
     */
    public void clearWsdlInfo() {
        useDefaultButton.setSelection(true);
        namespaceText.setText(""); //$NON-NLS-1$
        portTypeText.setText(""); //$NON-NLS-1$
        operationText.setText(""); //$NON-NLS-1$
        jobText.setText(""); //$NON-NLS-1$

        refreshTextsState();
    }

    @Override
    protected void initListeners() {

        // One listener serves all four fields. SWT also fires ModifyEvent on programmatic setText,
        // so resetInfoToDefault and clearWsdlInfo notify the page as well.
        ModifyListener modifyListener = new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                fireConfigChanged();
            }
        };

        namespaceText.addModifyListener(modifyListener);
        portTypeText.addModifyListener(modifyListener);
        operationText.addModifyListener(modifyListener);
        jobText.addModifyListener(modifyListener);

    }

    /**
     * Called after the page generates names for a selected process. It only stores the values;
     * resetInfoToDefault must follow to show them.
     */
    public void setDefaultInfo(BPMProcessParameter bPMProcessParameter) {
        this.defaultNamespace = bPMProcessParameter.getNamespace();
        this.defaultPortType = bPMProcessParameter.getPortTypeName();
        this.defaultOperation = bPMProcessParameter.getOperationName();
        this.defaultJob = bPMProcessParameter.getJobName();
    }

    /**
     * Overwrites the fields whether or not the checkbox is ticked.
     */
    public void resetInfoToDefault() {
        namespaceText.setText(defaultNamespace);
        portTypeText.setText(defaultPortType);
        operationText.setText(defaultOperation);
        jobText.setText(defaultJob);
    }
}
