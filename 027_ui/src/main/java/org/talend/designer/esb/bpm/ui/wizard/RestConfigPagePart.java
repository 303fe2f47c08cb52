/*
 * Builds a hidden group with REST endpoint, URI pattern and job name fields, and reports their
 * validity through the `AbstractConfigPagePart` mechanism. Each edit calls `fireConfigChanged` so
 * the listener can re-run `validate`. `setProcessName` derives the endpoint and job name from a
 * process name, and `commitRestInfoTo` writes the values into a `BPMProcessParameter` and marks it
 * as non-SOAP.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.ui.i18n.Messages;

public class RestConfigPagePart extends AbstractConfigPagePart {

    /**
     * Prefix that both `preloadFields` and `setProcessName` put in front of the endpoint path.
     */
    private static final String SERVICE_PATH = "/services/";

    private Text endpointText;

    private Text uripatternText;

    private Text jobText;

    public RestConfigPagePart(ConfigChangeListener configChangeListener) {
        super(configChangeListener);
    }

    @Override
    public Composite createCompositePartUI(Composite parent) {

        // This GridData is used by the group; each text field gets its own instance.
        GridData textLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        textLayoutData.grabExcessHorizontalSpace = true;

        Group restComposite = new Group(parent, SWT.SHADOW_IN);
        restComposite.setText(Messages.getString("RestConfigPagePart.RestConfiguration"));
        restComposite.setLayoutData(textLayoutData);
        restComposite.setLayout(new GridLayout(2, false));

        Label endPointLabel = new Label(restComposite, SWT.NONE);
        endPointLabel.setText(Messages.getString("RestConfigPagePart.RestEndpoint"));
        endpointText = new Text(restComposite, SWT.SINGLE | SWT.BORDER);
        endpointText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label uriPatternLabel = new Label(restComposite, SWT.NONE);
        uriPatternLabel.setText(Messages.getString("RestConfigPagePart.UriPattern"));
        uripatternText = new Text(restComposite, SWT.SINGLE | SWT.BORDER);
        uripatternText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label jobLabel = new Label(restComposite, SWT.NONE);
        jobLabel.setText(Messages.getString("WsdlConfigPagePart.Job"));

        jobText = new Text(restComposite, SWT.SINGLE | SWT.BORDER);
        jobText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The group is created hidden, so the owner must make it visible to show the REST fields.
        restComposite.setVisible(false);
        return restComposite;
    }

    @Override
    IStatus validate() {
        // The null checks cover a call made before the UI exists. Whitespace-only input counts as
        // empty, and the first failing field decides the error.
        if (endpointText == null || endpointText.getText().trim().isEmpty()) {
            return createErrorStatus("RestConfigPagePart.EndpointInvalid");
        }
        if (uripatternText == null || uripatternText.getText().trim().isEmpty()) {
            return createErrorStatus("RestConfigPagePart.UriPatternInvalid");
        }
        if (jobText == null || jobText.getText().trim().isEmpty()) {
            return createErrorStatus("WsdlConfigPagePart.JobNameEmpty");
        }
        // The duplicate check uses the trimmed job name, while `commitRestInfoTo` stores the
        // untrimmed text.
        return validateJobNameDuplicated(jobText.getText().trim());
    }

    public void commitRestInfoTo(BPMProcessParameter bpmParam) {
        bpmParam.setEndpointURI(endpointText.getText());
        bpmParam.setUriPattern(uripatternText.getText());
        bpmParam.setJobName(jobText.getText());
        // The job path is copied from the service name already stored in `bpmParam`, so that must
        // be set before this call.
        bpmParam.setJobPath(bpmParam.getServiceName());
        bpmParam.setSoap(false);
    }

    @Override
    protected void initListeners() {
        ModifyListener modifyListener = new ModifyListener() {

            public void modifyText(ModifyEvent e) {
                fireConfigChanged();
            }

        };
        endpointText.addModifyListener(modifyListener);
        uripatternText.addModifyListener(modifyListener);
        jobText.addModifyListener(modifyListener);

    }

    @Override
    protected void preloadFields() {
        // Placeholder values until `setProcessName` runs. For example, `setProcessName("Order")`
        // gives endpoint "/services/Order" and job "RS_Order".
        endpointText.setText(SERVICE_PATH + "...");
        uripatternText.setText("/");
    }

    public void setProcessName(String processName) {
        endpointText.setText(SERVICE_PATH + processName);
        jobText.setText("RS_" + processName);
    }

}
