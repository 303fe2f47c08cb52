/*
 * Builds a wizard page where the user picks a BPM process and sets it up as either a SOAP or a
 * REST service, keeping one shared BPMProcessParameter up to date. Three page parts (process
 * group, WSDL settings and REST settings) report edits through a single ConfigChangeListener. Each
 * report re-runs validate, which checks the load status, then the process part, then whichever
 * service part is shown, and on success commits that part's values into the parameter. When the
 * page becomes current, it asks the previous page for values and loads BPM artifacts in a
 * background job, then hands them to the process part on the UI thread and revalidates. Selecting
 * a process regenerates default names in the parameter and pushes them back into the WSDL part.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.core.model.properties.Property;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessData;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMArtifactModel;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMProcessModel;

/**
 * The one of wizard pages to import a BPM service from a BPM process. <br/>
 * The page is to choose the process, service endpoint information and corresponding assembly Job.<br/>
 * 
 */
public class SelectBPMProcessPage extends WizardPage {

    /**
     * Shared parameter object passed in by the caller; this page and its WSDL and REST parts write
     * process names, endpoint names, job name and path, and process data into it.
     */
    private BPMProcessParameter bPMProcessParameter;

    /**
     * Result of the last background process load. It is reset to OK each time the page is shown,
     * and an error here blocks validation and takes priority in the error message.
     */
    private IStatus loadStatus;

    /**
     * Status from the most recent part validation, kept so updatePageStatus can show its message.
     */
    private IStatus status;

    private Button radioSoap;

    private WsdlConfigPagePart wsdlConfigPagePart;

    private RestConfigPagePart restConfigPagePart;

    private ProcessGroupPagePart processGroupPagePart;

    private Composite restComposite;

    private Composite wsdlComposite;

    /**
     * One listener shared by all three page parts, created in the constructor so the parts can be
     * built before any controls exist.
     */
    private ConfigChangeListener configChangeListener;

    /**
     * Returns if the BPM imported is a SOAP Digital Service or not.
     * 
     * @return true if the SOAP radio is selected or not yet created
     */
    private boolean isSoapService() {
        if (radioSoap != null && !radioSoap.getSelection()) {
            return false;
        }
        return true;
    }

    public SelectBPMProcessPage(String pageName, BPMProcessParameter bpmProcessParameter) {
        super(pageName);
        this.bPMProcessParameter = bpmProcessParameter;

        setTitle(Messages.getString("SelectBPMProcessPage.Title")); //$NON-NLS-1$
        setMessage(Messages.getString("SelectBPMProcessPage.Message")); //$NON-NLS-1$

        // A plain edit only revalidates. A refresh request first rebuilds parameter values from
        // the currently selected process through reloadParamter, then revalidates.
        this.configChangeListener = new ConfigChangeListener() {

            @Override
            public void configChanged(ConfigChangeEvent e) {
                validatePageComplete();
            }

            @Override
            public void doRefreshConfig() {
                reloadParamter();
                validatePageComplete();
            }
        };

        this.wsdlConfigPagePart = new WsdlConfigPagePart(this.configChangeListener);
        this.restConfigPagePart = new RestConfigPagePart(this.configChangeListener);
        this.processGroupPagePart = new ProcessGroupPagePart(this.configChangeListener, bpmProcessParameter);

    }

    @Override
    public void createControl(Composite parent) {

        // Controls are stacked in one column: process selection, separator, SOAP/REST radios, then
        // the configuration area.
        Composite parentArea = new Composite(parent, SWT.NONE);
        parentArea.setLayout(new GridLayout(1, false));

        // Select process part
        processGroupPagePart.createCompositePart(parentArea);

        Label separator = new Label(parentArea, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Radio Button to choose SOAP or REST
        createServiceTypeRadios(parentArea);

        // Configuration Info part
        Composite parentCom = new Composite(parentArea, SWT.NONE);
        parentCom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // StackLayout shows one child at a time, so the WSDL and REST parts share the same space;
        // WSDL starts on top to match the SOAP radio being selected by default.
        parentCom.setLayout(new StackLayout());

        wsdlComposite = wsdlConfigPagePart.createCompositePart(parentCom);
        restComposite = restConfigPagePart.createCompositePart(parentCom);
        ((StackLayout) parentCom.getLayout()).topControl = wsdlComposite;

        // preloadFields fills the data tree from whatever process data the parameter already
        // holds, and the first validation then sets completion and the error message for the
        // initial state.
        setControl(parentArea);
        preloadFields();
        validatePageComplete();

    }

    private void createServiceTypeRadios(Composite parentArea) {

        Composite part = new Composite(parentArea, SWT.NONE);
        part.setLayout(new GridLayout(2, true));

        radioSoap = new Button(part, SWT.RADIO);
        radioSoap.setText(Messages.getString("SelectBPMProcessPage.SoapService")); //$NON-NLS-1$
        // Programmatic setSelection fires no SelectionEvent, which is why createControl sets the
        // stack's topControl itself.
        radioSoap.setSelection(true);

        Button radioRest = new Button(part, SWT.RADIO);
        radioRest.setText(Messages.getString("SelectBPMProcessPage.RestService")); //$NON-NLS-1$

        // the SOAP radio also gets a selection event when it is deselected
        SelectionListener listener = new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                switchServiceInfoGroup(isSoapService());
                validatePageComplete();
            }
        };

        // radioRest gets no listener of its own; because radioSoap fires on both selection and
        // deselection, clicking either radio reaches switchServiceInfoGroup.
        radioSoap.addSelectionListener(listener);

    }

    /**
     * Puts the matching part on top of the StackLayout and lays out the parent again; both
     * composites share one parent, so either getParent() call reaches it. The null checks skip the
     * switch if createControl has not built the parts yet.
     */
    protected void switchServiceInfoGroup(boolean isSoapService) {

        if (isSoapService && wsdlComposite != null) {

            StackLayout layout = (StackLayout) wsdlComposite.getParent().getLayout();
            layout.topControl = wsdlComposite;
            restComposite.getParent().layout();

        } else if (!isSoapService && restComposite != null) {
            StackLayout layout = (StackLayout) restComposite.getParent().getLayout();
            layout.topControl = restComposite;
            restComposite.getParent().layout();
        }
    }

    private void preloadFields() {

        // Shows the parameter's current process data list in the process part's data tree.
        processGroupPagePart.setDatasTVInput(bPMProcessParameter.getProcessDatas());
    }

    @Override
    public ImportFromBPMProcessWizard getWizard() {
        return (ImportFromBPMProcessWizard) super.getWizard();
    }

    /**
     * Every completion change also refreshes the error message, so callers only need
     * setPageComplete.
     */
    @Override
    public void setPageComplete(boolean complete) {
        super.setPageComplete(complete);

        updatePageStatus();
    }

    private void updatePageStatus() {
        // A load error wins over a validation error; with neither, the message is cleared.
        if ((loadStatus != null) && (loadStatus.getSeverity() != IStatus.OK)) {
            setErrorMessage(loadStatus.getMessage());
        } else if ((status != null) && (status.getSeverity() != IStatus.OK)) {
            setErrorMessage(status.getMessage());
        } else {
            setErrorMessage(null);
        }
    }

    /**
     * Checks stop at the first failure, and status keeps that failure for updatePageStatus. When
     * the visible SOAP or REST part passes, its values are also copied into the parameter here, so
     * each successful validation updates the parameter.
     */
    private boolean validate() {
        // process loading
        if (loadStatus != null && !loadStatus.isOK()) {
            return false;
        }

        status = processGroupPagePart.validate();
        if (!status.isOK()) {
            return false;
        }

        if (isSoapService()) {

            status = wsdlConfigPagePart.validate();
            if (!status.isOK()) {
                return false;
            }
            wsdlConfigPagePart.commitWsdlInfoTo(this.bPMProcessParameter);

        } else {

            status = restConfigPagePart.validate();
            if (!status.isOK()) {
                return false;
            }
            restConfigPagePart.commitRestInfoTo(bPMProcessParameter);

        }

        return true;
    }

    /**
     * Entered through the listener's doRefreshConfig.
     */
    protected void reloadParamter() {

        // compute from ProcessGroup
        BPMProcessModel selectedProcess = processGroupPagePart.getSelectedProcess();

        // if wsdl configuration info use default, then reload them all
        boolean useDefault = wsdlConfigPagePart.isUseDefault();
        // Names are regenerated when the WSDL defaults are in use or when no process name was set
        // yet. With custom WSDL values and an existing name, the user's edits are kept and only
        // the process data below is refreshed.
        if (useDefault) {
            setParameter(selectedProcess);
        } else {
            if (this.bPMProcessParameter.getProcessName() == null) {
                setParameter(selectedProcess);
            }
        }

        updateProcessDatas(selectedProcess);

        // update data tree
        processGroupPagePart.updateDatasTVCheckState();

    }

    /**
     * @param process
     */
    private void setParameter(BPMProcessModel process) {

        // A null selection leaves the parameter unchanged.
        if (process != null) {

            String name = process.getName();
            this.bPMProcessParameter.setProcessName(name);
            this.bPMProcessParameter.setNamespace("http://www.vendor.example/" + name + "/"); //$NON-NLS-1$//$NON-NLS-2$
            this.bPMProcessParameter.setPortTypeName(name + "PortType"); //$NON-NLS-1$
            this.bPMProcessParameter.setOperationName(name + "Operation"); //$NON-NLS-1$
            this.bPMProcessParameter.setServiceRequestElement(name + "OperationRequest"); //$NON-NLS-1$
            this.bPMProcessParameter.setServiceReponseElement(name + "OperationResponse"); //$NON-NLS-1$
            this.bPMProcessParameter.setProcessVersion(process.getVersion());
            // Example: a process named Order with service name Svc gives port type OrderPortType,
            // operation OrderOperation, job name OrderPortType_OrderOperation and job path
            // Svc/OrderPortType/OrderOperation. The service name was set earlier in setVisible.
            String path = bPMProcessParameter.getServiceName() + "/" + bPMProcessParameter.getPortTypeName() + "/" //$NON-NLS-1$ //$NON-NLS-2$
                    + bPMProcessParameter.getOperationName();
            String jobName = bPMProcessParameter.getPortTypeName() + "_" + bPMProcessParameter.getOperationName(); //$NON-NLS-1$
            this.bPMProcessParameter.setJobName(jobName);
            this.bPMProcessParameter.setJobPath(path);

            // The generated values become the WSDL part's defaults and are copied into its text
            // fields even when Use default is unticked.
            this.wsdlConfigPagePart.setDefaultInfo(this.bPMProcessParameter);
            this.wsdlConfigPagePart.resetInfoToDefault();
            this.restConfigPagePart.setProcessName(name);
        }
    }

    private void updateProcessDatas(BPMProcessModel process) {

        // A null process yields an empty list. The list returned by getProcessDatas is cleared and
        // refilled rather than replaced.
        List<BPMProcessData> datas = (process == null) ? new ArrayList<BPMProcessData>() : process.getDataList();
        bPMProcessParameter.getProcessDatas().clear();
        bPMProcessParameter.getProcessDatas().addAll(datas);

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        if (visible) {

            // Reset before loading so a previous load error does not linger.
            loadStatus = Status.OK_STATUS;
            ImportFromBPMProcessWizard ifbWizard = getWizard();
            Property serviceProperty = ifbWizard.getServiceProperty();
            // The service name feeds the job path built in setParameter and commitWsdlInfoTo.
            this.bPMProcessParameter.setServiceName(serviceProperty.getLabel());

            if (isCurrentPage()) {

                // WSDL fields are cleared and set back to Use default, and a placeholder process
                // is shown until the real list arrives.
                this.wsdlConfigPagePart.clearWsdlInfo();
                processGroupPagePart.showInitialFakeProcess();
                // The previous page is cast to ProcessSourceSelectPage; setValues runs on the UI
                // thread before the job reads its artifact models.
                final ProcessSourceSelectPage page = (ProcessSourceSelectPage) getPreviousPage();
                page.setValues();

                Job freshProcessInfoJob = new Job("Refresh Process Infomation") { //$NON-NLS-1$

                    ArrayList<BPMArtifactModel> newModels;

                    @Override
                    protected IStatus run(IProgressMonitor monitor) {
                        // getBpmArtifactModels runs off the UI thread. On failure the list is
                        // empty and loadStatus carries the error text, which validate then
                        // reports.
                        try {
                            newModels = page.getBpmArtifactModels();
                            loadStatus = Status.OK_STATUS;
                        } catch (Exception e) {
                            newModels = new ArrayList<BPMArtifactModel>(0);
                            loadStatus = createErrorStatus("Process load error, details: " + e.getMessage()); //$NON-NLS-1$
                            e.printStackTrace();
                        }

                        // Widgets may only be touched on the display thread, so the result is
                        // applied through syncExec, which waits for that update before the job
                        // returns.
                        getControl().getDisplay().syncExec(new Runnable() {

                            @Override
                            public void run() {
                                if (newModels != null) {
                                    processGroupPagePart.setProcesses(newModels);
                                }

                                validatePageComplete();
                            }
                        });
                        // The job itself always reports OK; load failures show up only through
                        // loadStatus on the page.
                        return Status.OK_STATUS;
                    }

                };
                freshProcessInfoJob.setPriority(Job.INTERACTIVE);
                freshProcessInfoJob.schedule();
            }
        } else {
            // Hiding the page marks it incomplete until it is shown and validated again.
            setPageComplete(false);
        }
    }

    /**
     * Newlines are replaced by spaces so a multi-line exception message appears on one line; a
     * null message becomes empty.
     */
    private Status createErrorStatus(String message) {
        return new Status(Status.ERROR, "org.talend.designer.esb.bpm.ui", //$NON-NLS-1$
                message == null ? "" : message.replace("\n", " ")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Single entry point for revalidation: runs validate and passes the result to setPageComplete,
     * which also updates the error message.
     */
    private void validatePageComplete() {
        setPageComplete(validate());
    }

}
