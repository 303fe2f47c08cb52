/*
 * Lets the user choose where BPM process definitions come from: a BAR archive on disk or a running
 * Bonita engine reached over HTTP. The radio buttons set `type`, which decides both the fields
 * `validate` requires and the loader that `getBpmArtifactModels` runs. Every text edit re-runs
 * `validate` to set page completion. `getNextPage` copies the widget values into the shared
 * `BPMProcessParameter`, and the loaders read the credentials, path and address from that object
 * rather than from the widgets, so `setValues` must run before loading. Each load rebuilds
 * `bpmArtifactModels` as one root model holding process models whose data lists map Bonita data
 * class names to Talend type ids.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

import org.bonitasoft.engine.api.ApiAccessType;
import org.bonitasoft.engine.api.LoginAPI;
import org.bonitasoft.engine.api.ProcessAPI;
import org.bonitasoft.engine.api.TenantAPIAccessor;
import org.bonitasoft.engine.bpm.bar.ProcessDefinitionBARContribution;
import org.bonitasoft.engine.bpm.data.DataDefinition;
import org.bonitasoft.engine.bpm.process.DesignProcessDefinition;
import org.bonitasoft.engine.bpm.process.ProcessDefinition;
import org.bonitasoft.engine.bpm.process.ProcessDeploymentInfo;
import org.bonitasoft.engine.exception.BonitaException;
import org.bonitasoft.engine.search.Order;
import org.bonitasoft.engine.search.SearchOptions;
import org.bonitasoft.engine.search.SearchOptionsBuilder;
import org.bonitasoft.engine.search.SearchResult;
import org.bonitasoft.engine.session.APISession;
import org.bonitasoft.engine.util.APITypeManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.talend.core.model.metadata.types.JavaType;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessData;
import org.talend.designer.esb.bpm.core.wsdl.BPMProcessParameter;
import org.talend.designer.esb.bpm.core.wsdl.BPMWSDLGenerator;
import org.talend.designer.esb.bpm.ui.BPMUIActivator;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMArtifactModel;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMProcessModel;
import org.talend.designer.esb.bpm.ui.wizard.model.BPMRootModel;
import org.talend.designer.esb.bpm.ui.wizard.util.CompositeUtil;

public class ProcessSourceSelectPage extends WizardPage implements SelectionListener {
    
    /**
     * Directory where `readProcessDefinition` writes the extracted design XML before deserializing
     * it.
     */
    private static final String TMP_DIR = System.getProperty("java.io.tmpdir");
    
    /**
     * Source-type codes. They are also passed to `parameters.setSourceType`, so they are the
     * values the parameter object receives.
     */
    private static final int FROM_BAR_FILE = 0;
    
    private static final int FROM_RUNTIME = 1;

    /**
     * Shown in the runtime group title and given to every `BPMRootModel` this page builds.
     */
    private static final String CURRENT_VERSION = "6.5.2";

    private Text usernameText;
    
    /**
     * Starts as `FROM_BAR_FILE` to match `fromBarFile.setSelection(true)`, which sets the radio
     * without firing `widgetSelected`.
     */
    private int type = FROM_BAR_FILE;
    
    private Button fromBarFile;
    
    private Button fromRuntime;
    
    private Composite fileSelectionComposite;
    
    private Text fileText;
    
    /**
     * Shared with the wizard. This page writes the credentials, BAR path, address and source type
     * into it, and the loaders read them back from it.
     */
    private BPMProcessParameter parameters;
    
    /**
     * The same list instance is returned by every `getBpmArtifactModels` call, and each load
     * clears and refills it, so a caller holding a reference sees the latest contents.
     */
    private ArrayList<BPMArtifactModel> bpmArtifactModels = new ArrayList<BPMArtifactModel>();
    
    private Group sourceGroup;

    private Group restConfigGroup;
    
    private Text httpAddressText;
    
    private Text passwordText;
    
    private ProcessDefinitionBARContribution barContribution = new ProcessDefinitionBARContribution();

    protected ProcessSourceSelectPage(String pageName, BPMProcessParameter parameters) {
        super(pageName);
        this.parameters = parameters;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        setTitle(Messages.getString("ProcessSourceSelectPage.Title"));
        setMessage(Messages.getString("ProcessSourceSelectPage.Message"));
        Composite composite = new Composite(parent, SWT.NONE);
        this.setControl(composite);
        composite.setLayout(new GridLayout(1, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        createSourceGroup(composite);
        
        Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Must run after `createSourceGroup`, because `createRuntimeGroup` ends with
        // `initListeners`, which registers a listener on `fileText`, created only in the source
        // group.
        createRuntimeGroup(composite);
    }

    private void createRuntimeGroup(Composite parent) {
        restConfigGroup = new Group(parent, SWT.NONE);
        restConfigGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The group title is formatted with `CURRENT_VERSION` as its argument.
        restConfigGroup.setText(Messages.getString("ProcessSourceSelectPage.RuntimeConfiguration", CURRENT_VERSION));
        restConfigGroup.setLayout(new GridLayout(4, false));
        
        new Label(restConfigGroup, SWT.NONE).setText(Messages.getString("ProcessSourceSelectPage.HttpAddress"));
        httpAddressText = new Text(restConfigGroup, SWT.BORDER);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // In the 4-column grid the address field spans the three columns after its label. Username
        // and password, each with its label, then share the next row.
        gridData.horizontalSpan = 3;
        httpAddressText.setLayoutData(gridData);
        
        new Label(restConfigGroup, SWT.NONE).setText(Messages.getString("ProcessSourceSelectPage.Username"));
        usernameText = new Text(restConfigGroup, SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        usernameText.setLayoutData(gridData);
        
        new Label(restConfigGroup, SWT.NONE).setText(Messages.getString("ProcessSourceSelectPage.Password"));
        passwordText = new Text(restConfigGroup, SWT.PASSWORD|SWT.BORDER);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        passwordText.setLayoutData(gridData);
        
        Hyperlink hyperlink = new Hyperlink(restConfigGroup, SWT.NONE);
        hyperlink.setText(Messages.getString("ProcessSourceSelectPage.ConfigRuntimePref"));
        hyperlink.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE));
        hyperlink.setUnderlined(true);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
        // Spanning all four columns puts the link on its own row, aligned to the right.
        gridData.horizontalSpan = 4;
        hyperlink.setLayoutData(gridData);
        
        hyperlink.addHyperlinkListener(new IHyperlinkListener() {
            public void linkActivated(HyperlinkEvent e) {
                PreferenceDialog d = new PreferenceDialog(getShell(), PlatformUI.getWorkbench().getPreferenceManager());
                // Opens the workbench preferences with the Bonita page preselected by its node id.
                d.setSelectedNode("org.talend.designer.esb.bpm.ui.preferences.bonita");
                d.open();
            }

            public void linkEntered(HyperlinkEvent e) {
                ((Hyperlink)e.widget).setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
            }

            public void linkExited(HyperlinkEvent e) {
                ((Hyperlink)e.widget).setCursor(null);                
            }
        });

        // Listeners are added before `initFields`. Its `setText` calls fire modify events, so
        // `validate` sets the initial completion state and error message from the stored
        // preferences.
        initListeners();
        initFields();
    }

    private void createSourceGroup(Composite parent) {
        sourceGroup = new Group(parent, SWT.NONE);
        GridData sourceGroupLayout = new GridData(GridData.FILL_HORIZONTAL);
        sourceGroup.setLayoutData(sourceGroupLayout);
        sourceGroup.setText(Messages.getString("ProcessSourceSelectPage.SourceOption"));
        sourceGroup.setLayout(new GridLayout(1, false));
        
        fromBarFile = new Button(sourceGroup, SWT.RADIO);
        fromBarFile.setText(Messages.getString("ProcessSourceSelectPage.FromBar"));
        Label label = new Label(sourceGroup, SWT.RIGHT);
        GridData data = new GridData();
        data.horizontalIndent = 20;
        label.setLayoutData(data);
        label.setText(Messages.getString("ProcessSourceSelectPage.FromBarDesc"));
        
        fileSelectionComposite = new Composite(sourceGroup, SWT.NONE);
        fileSelectionComposite.setLayout(new GridLayout(1, false));
        GridData compositeLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        fileSelectionComposite.setLayoutData(compositeLayoutData);
        // `fileText` holds the BAR path typed in or picked through the browse control.
        fileText = CompositeUtil.createFileBrowseComposite(fileSelectionComposite, Messages.getString("ProcessSourceSelectPage.BarFile"), SWT.DEFAULT);

        fromRuntime = new Button(sourceGroup, SWT.RADIO);
        fromRuntime.setText(Messages.getString("ProcessSourceSelectPage.FromRuntime"));
        label = new Label(sourceGroup, SWT.RIGHT);
        data = new GridData();
        data.horizontalIndent = 20;
        label.setLayoutData(data);
        label.setText(Messages.getString("ProcessSourceSelectPage.FromRuntimeDesc"));
        
        fromBarFile.addSelectionListener(this);
        fromRuntime.addSelectionListener(this);
        // `setSelection` does not fire a selection event, so the file composite stays at its
        // natural height and `type` keeps its initial value.
        fromBarFile.setSelection(true);
    }

    /**
     * Runs the loader for the current `type`, then records the type in `parameters`. Any failure
     * propagates to the caller, leaving the type unrecorded.
     */
    public ArrayList<BPMArtifactModel> getBpmArtifactModels() throws ClassNotFoundException, IOException, BonitaException {
        switch(type) {
        case FROM_BAR_FILE:
            loadArtifactFromBarFile();
            break;
        case FROM_RUNTIME:
            loadArtifactFromRuntime();
            break;
        }
        parameters.setSourceType(type);
        return bpmArtifactModels;
    }

    private void initFields() {
        IPreferenceStore store = BPMUIActivator.getDefault().getPreferenceStore();
        // The runtime login fields are prefilled from the plug-in preference store under these
        // keys.
        String username = store.getString("USERNAME");
        String password = store.getString("PASSWORD");
        String httpAddress = store.getString("SERVICE_URI");
        
        passwordText.setText(noNull(password));
        usernameText.setText(noNull(username));
        httpAddressText.setText(httpAddress);
    }

    private void initListeners() {
        ModifyListener listener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPageComplete(validate());
            }
        };
        usernameText.addModifyListener(listener );
        passwordText.addModifyListener(listener);
        fileText.addModifyListener(listener);
        httpAddressText.addModifyListener(listener);
    }

    /**
     * Checks run in order and the first failure sets its message and returns false. Username and
     * password are required in both modes, while the address is required only in runtime mode.
     * Example: in BAR mode with path "a.bar" and no such file, the result is `BarFileNotExist`
     * even if the username is also empty.
     */
    private boolean validate() {
        if (type == FROM_BAR_FILE && fileText.getText().isEmpty()) {
            setErrorMessage(Messages.getString("ProcessSourceSelectPage.BarFileEmpty"));
            return false;
        }
        // This existence check hits the file system on every keystroke in any of the four fields.
        if (type == FROM_BAR_FILE && !fileText.getText().isEmpty() && !new File(fileText.getText()).exists()) {
            setErrorMessage(Messages.getString("ProcessSourceSelectPage.BarFileNotExist"));
            return false;
        }
        String username = usernameText.getText();
        if (username.isEmpty()) {
            setErrorMessage(Messages.getString("ProcessSourceSelectPage.UsernameEmpty"));
            return false;
        }
        String password = passwordText.getText();
        if (password.isEmpty()) {
            setErrorMessage(Messages.getString("ProcessSourceSelectPage.PwdEmpty"));
            return false;
        }
        if (type == FROM_RUNTIME) {
            String httpAddress = httpAddressText.getText();
            if (httpAddress.isEmpty()) {
                setErrorMessage(Messages.getString("ProcessSourceSelectPage.RESTAddressError"));
                return false;
            }
        }
        // Clearing the error message lets the wizard show the page as complete.
        setErrorMessage(null);
        return true;
    }
    
    private void tryResteasyProviderFactory() {
    }

    private void loadArtifactFromRuntime() throws BonitaException {
        // Cleared first so that repeated loads replace the list instead of appending to it.
        bpmArtifactModels.clear();
            
        // This sets a JVM-wide system property before the Bonita client API is used.
        System.setProperty("bonita.home", ".");
            
        APISession apiSession = null;
        LoginAPI tenantLoginAPI = null;
            
        String username = parameters.getUserName();
        String password = parameters.getPassword();
        String applicationUrl = parameters.getHttpAddress();
                
        Map<String, String> map = new HashMap<String, String>();
        // A null address falls back to a local URL, but an empty string is passed through
        // unchanged.
        map.put("server.url", applicationUrl == null ? "http://localhost:8080/bonita": applicationUrl);
        map.put("application.name", "");
        // This is a static setting, so it applies to the `TenantAPIAccessor` calls that follow and
        // to any other Bonita client use in the JVM.
        APITypeManager.setAPITypeAndParams(ApiAccessType.HTTP, map);
        tenantLoginAPI=TenantAPIAccessor.getLoginAPI();
                
        // A failed login throws `BonitaException` to the caller before any model is added, leaving
        // the list empty.
        apiSession = tenantLoginAPI.login(username, password);
        
        ProcessAPI processAPI = TenantAPIAccessor.getProcessAPI(apiSession);
        // Asks for the first page of up to 100 deployments, newest deployment first, so any
        // deployments beyond 100 are not listed.
        SearchOptions searchOptions = new SearchOptionsBuilder(0, 100).sort("deploymentDate", Order.DESC)
                .done();
        SearchResult<ProcessDeploymentInfo> searchProcessDeploymentInfos = processAPI.searchProcessDeploymentInfos(searchOptions);
        // All runtime processes go under a single root model, which carries the same label as the
        // BAR case.
        BPMRootModel bpmRootModel = new BPMRootModel("Bar File Artifact", CURRENT_VERSION);
        List<ProcessDeploymentInfo> searchResult = searchProcessDeploymentInfos.getResult();
        for(ProcessDeploymentInfo info : searchResult) {
            // Each deployment costs one extra engine call to fetch its design definition. Only the
            // top-level container's data definitions are read.
            DesignProcessDefinition definition = processAPI.getDesignProcessDefinition(info.getProcessId());
            BPMProcessModel bpmProcessModel = new BPMProcessModel(definition.getName(), definition.getVersion());
            
            List<DataDefinition> dataDefinitions = definition.getFlowElementContainer().getDataDefinitions();
            bpmProcessModel.setDataList(loadProcessData(dataDefinitions));
            
            bpmRootModel.getProcesses().add(bpmProcessModel);
        }
        bpmArtifactModels.add(bpmRootModel);
        
        // Ends the session once the whole list has been built.
        tenantLoginAPI.logout(apiSession);
        
    }

    /**
     * Only the process-design.xml entry of the archive is read, so each BAR yields exactly one
     * process model. A missing file throws, so that the page loading the list reports it.
     */
    private void loadArtifactFromBarFile() throws IOException, ClassNotFoundException, BonitaException {
        // Cleared up front so that a throw below leaves an empty list instead of stale models.
        bpmArtifactModels.clear();

        setErrorMessage(null);
        // The path comes from `parameters`, not from `fileText`, so it reflects the last
        // `setValues` or radio selection.
        File file = new File(parameters.getBarFilePath());
        if (!file.exists()) {
            throw new IOException(Messages.getString("ProcessSourceSelectPage.BarFileNotExist"));
        }
        
        // The deserialized definition is cast to the design type so its name, version and data can
        // be read.
        DesignProcessDefinition definition = (DesignProcessDefinition) readProcessDefinition(file);
        
        List<DataDefinition> dataDefinitions = definition.getFlowElementContainer().getDataDefinitions();
        BPMRootModel bpmRootModel = new BPMRootModel("Bar File Artifact", CURRENT_VERSION);
        BPMProcessModel bpmProcessModel = new BPMProcessModel(definition.getName(), definition.getVersion());
        bpmProcessModel.setDataList(loadProcessData(dataDefinitions));
        bpmRootModel.getProcesses().add(bpmProcessModel);
        bpmArtifactModels.add(bpmRootModel);
    }
    
    /**
     * Builds one `BPMProcessData` per data definition, in the same order, holding the name, the
     * Talend type id and the WSDL type derived from the same class name. Empty input gives an
     * empty list.
     */
    private List<BPMProcessData> loadProcessData(List<DataDefinition> dataDefinitions) {
        List<BPMProcessData> dataList = new ArrayList<BPMProcessData>();
        
        for(DataDefinition data : dataDefinitions) {
            // This local `type` shadows the source-type field inside the loop.
            String type = data.getClassName();
            String talendType = convertTypeToTalendType(type);
            BPMProcessData bpmProcessData = new BPMProcessData(data.getName(), talendType);
            bpmProcessData.setWsdlType(BPMWSDLGenerator.INSTANCE.getTypeValue(type));
            dataList.add(bpmProcessData);
        }
        return dataList;
    }

    private String noNull(String value) {
        if(value == null) {
            return "";
        } else {
            return value;
        }
    }
    
    /**
     * Copies all four fields whichever source is selected.
     */
    public void setValues() {
        parameters.setPassword(passwordText.getText());
        parameters.setUserName(usernameText.getText());
        parameters.setBarFilePath(fileText.getText());
        parameters.setHttpAddress(httpAddressText.getText());
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // Selecting the BAR radio also pushes the current path into `parameters`, so a later load
        // uses it without `setValues`.
        if (e.widget == fromBarFile) {
            type = FROM_BAR_FILE;
            parameters.setBarFilePath(fileText.getText());
        } else {
            type = FROM_RUNTIME;
        }
        parameters.setSourceType(type);
        if (e.widget == fromBarFile) {
            // Showing the file composite sets its height hint and minimum to its preferred height,
            // while the runtime branch sets both to 0 to collapse it. The parent is then laid out
            // again to apply the change.
            GridData layoutData = (GridData)fileSelectionComposite.getLayoutData();
            layoutData.heightHint = fileSelectionComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
            layoutData.minimumHeight = layoutData.heightHint;
            fileSelectionComposite.setLayoutData(layoutData);
            fileSelectionComposite.getParent().layout();
        } else {
            GridData layoutData = (GridData)fileSelectionComposite.getLayoutData();
            layoutData.heightHint = 0;
            layoutData.minimumHeight = 0;
            fileSelectionComposite.setLayoutData(layoutData);
            fileSelectionComposite.getParent().layout();
        }
        // A fresh layout data plus a relayout lets the source group resize to match the changed
        // child.
        sourceGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        sourceGroup.getParent().layout();
        // Re-validates because the required fields depend on `type`.
        setPageComplete(validate());
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage() {
        // Pushes the widget values into `parameters` before the wizard moves on.
        setValues();
        return super.getNextPage();
    }
    
    /**
     * Resolves the type by simple name, then by canonical name. If neither matches, it falls back
     * by exact name: "Attachment" or "Java_object" give `id_Object`, and any other unknown name,
     * such as "com.x.Foo", gives `id_String`.
     */
    private String convertTypeToTalendType(String type) {
        JavaType javaType = JavaTypesManager.getJavaTypeFromName(type);
        if(javaType == null) {
            javaType = JavaTypesManager.getJavaTypeFromCanonicalName(type);
        }
        if(javaType == null) {
            if(type.matches("Attachment|Java_object")) {
                return "id_Object";
            }
            return "id_String";
        } else {
            return javaType.getId();
        }

    }
    
    /**
     * Extracts the `process-design.xml` entry to a temp file and deserializes it from there. The
     * `finally` block closes the streams and deletes the temp file whether or not deserialization
     * succeeds.
     */
    private ProcessDefinition readProcessDefinition(File barFile) throws IOException, BonitaException {
        DesignProcessDefinition processDefinition = null;
        ZipFile zipFile = null;
        InputStream zipInputStream = null;
        FileOutputStream outputStream = null;
        File processFile = null;
        try {
            zipFile = new ZipFile(barFile);
            zipInputStream = zipFile.getInputStream(zipFile.getEntry("process-design.xml"));
            // The millisecond prefix gives each extraction its own file name in the shared temp
            // directory.
            processFile = new File(TMP_DIR, System.currentTimeMillis() + "process-design.xml");
            
            outputStream = new FileOutputStream(processFile);
            
            int bytesRead = 0;
            byte buffer[] = new byte[100000];

            while (true) {
                bytesRead = zipInputStream.read(buffer);
                // `read` returns -1 only at end of stream, and any other count, including 0, is
                // written as-is.
                if (bytesRead > -1) {
                    outputStream.write(buffer, 0, bytesRead);
                } else {
                    break;
                }

            }
            // Flushed so the deserializer reads the complete file, while the stream itself stays
            // open until `finally`.
            outputStream.flush();
            processDefinition = barContribution.deserializeProcessDefinition(processFile);
            return processDefinition;
        } catch (IOException ex) {
            throw ex;
        } catch (BonitaException ex) {
            throw ex;
        } finally {
            if(outputStream != null ) {
                outputStream.close();
            }
            if(zipInputStream != null) {
                zipInputStream.close();
            }
            if (zipFile != null) {
                zipFile.close();
            }
            if (processFile != null) {
                processFile.delete();
            }
        }
    }
    
}
