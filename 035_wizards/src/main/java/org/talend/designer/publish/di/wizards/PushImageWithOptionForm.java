/*
 * Builds the options panel of a wizard page that builds a Docker image of a repository job or
 * route and pushes it to a registry, then turns the widget state into an ExportChoice map for the
 * export. addFields reads the item's BUILD_TYPE property: the two standalone microservice types
 * get a pair of checkboxes, and every other case gets the context, apply-to-children and
 * parameter-override controls. Both paths then add the Docker host, image, tag, registry and
 * credential fields. Host, registry and credentials are restored from the plugin preference store
 * when the form is built and written back by saveOptions, with the password stored encrypted.
 * Every text change reruns validation, which sets the page's error message and completion flag.
 */
package org.talend.designer.publish.di.wizards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Project;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.ItemResourceUtil;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.maven.tools.AggregatorPomsHelper;
import org.talend.designer.maven.utils.PomIdsHelper;
import org.talend.designer.publish.di.PublishPlugin;
import org.talend.designer.publish.di.dialog.ParametersValuesDialog;
import org.talend.designer.publish.di.manager.ExportJobManger;
import org.talend.repository.ProjectManager;
import org.talend.repository.i18n.Messages;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.remoteprovider.EncryptionHelper;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;
import org.talend.repository.utils.EmfModelUtils;

/**
 * The public entry points are the constructor, getExportChoiceMap, getExportChoiceMapForMSESBImage
 * and saveOptions; everything else is widget building and validation driven from addFields.
 */
public class PushImageWithOptionForm extends AbstractExportJobWithOptionForm {

    /**
     * Receives the error message and the page-complete flag from isOptionValid.
     */
    private WizardPage wizardPage;

    private Button contextButton;

    /**
     * Created only on the microservice path, so it stays null otherwise; only
     * getExportChoiceMapForMSESBImage reads it.
     */
    private Button enablePrometheusMetricsEndpointButton;

    /**
     * Created only by createOptions, so it stays null on the microservice path;
     * restoreWidgetValues checks for that before filling it.
     */
    private Combo contextCombo;

    private Button applyToChildrenButton;

    private Button setParametersValueButton;

    /**
     * Never shown; it records whether the last parameter dialog closed with OK, and
     * getExportChoiceMap reads its selection to decide whether parameter values are exported.
     */
    private Button setParametersValueButton2;

    private Composite optionsGroupComposite;

    private final ExportJobManger exportJobManger;

    /**
     * Null until the parameter dialog first closes with OK; afterwards it holds the overridden
     * values and is handed back to later dialogs.
     */
    private List<ContextParameterType> contextResultValuesList;

    private Button localRadio;

    private Button remoteRadio;

    private Label hostLabel;

    private Label imageLabel;

    private Label tagLabel;

    private Label registryLabel;

    private Label usernameLabel;

    private Label passwordLabel;

    private Text hostText;

    private Text imageText;

    private Text tagText;

    private Text registryText;

    private Text usernameText;

    private Text passwordText;

    /**
     * Plugin preference store that keeps the Docker host mode, host, registry, username and
     * encrypted password between wizard runs.
     */
    private IPreferenceStore preferenceStore;

    /**
     * Encrypts the password in saveOptions and decrypts it in restoreWidgetValues.
     */
    private EncryptionHelper encryptionHelper;

    /**
     * Read by getDefaultImageName to tell a route from a job when the item has no BUILD_TYPE
     * property.
     */
    private RepositoryNode node;

    public PushImageWithOptionForm(Composite parent, RepositoryNode node, WizardPage wizardPage) {
        super(parent, SWT.NONE);
        this.wizardPage = wizardPage;
        exportJobManger = new ExportJobManger(node);
        this.node = node;
        preferenceStore = PublishPlugin.getDefault().getPreferenceStore();
        encryptionHelper = EncryptionHelper.newInstance();
        // Called last, once exportJobManger, node, preferenceStore and encryptionHelper are set,
        // since addFields and the methods it calls read all four.
        setupForm();
    }

    @Override
    protected void addFields() {
        GridLayout layout = new GridLayout();
        optionsGroupComposite = new Composite(getParent(), SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        optionsGroupComposite.setLayoutData(gridData);

        optionsGroupComposite.setLayout(layout);
        // The same GridLayout instance is already attached, so setting marginWidth after setLayout
        // still removes the side margins.
        layout.marginWidth = 0;

        Group optionsGroup = new Group(optionsGroupComposite, SWT.NONE);
        optionsGroup.setLayout(layout);
        optionsGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        optionsGroup.setText("Options"); //$NON-NLS-1$
        optionsGroup.setFont(getParent().getFont());
        Font font = optionsGroup.getFont();
        optionsGroup.setLayout(new GridLayout(1, true));

        Composite left = new Composite(optionsGroup, SWT.NONE);
        gridData = new GridData(SWT.LEFT, SWT.TOP, true, false);
        left.setLayoutData(gridData);

        left.setLayout(new GridLayout(3, true));
        layout = new GridLayout();
        layout.verticalSpacing = 1;
        layout.marginHeight = 0;

        // This last setLayout replaces the layouts set above, so the group ends up with one
        // column, 1-pixel vertical spacing and no top or bottom margin.
        optionsGroup.setLayout(layout);

        // This is the same BUILD_TYPE test as in getExportChoiceMap, and the two must agree: that
        // method reads the context combo and parameter buttons only on the path where
        // createOptions built them. A missing item or a missing property falls back to
        // createOptions.
        ProcessItem item = exportJobManger.getProcessItem();
        if (item != null) {
            Object buildType = item.getProperty().getAdditionalProperties().get("BUILD_TYPE"); //$NON-NLS-1$
            if (buildType != null && Arrays
                    .asList(new String[] { "REST_STANDALONE_MS", "ROUTE_STANDALONE_MICROSERVICE" }) //$NON-NLS-1$ //$NON-NLS-2$
                    .contains(buildType)) {
                createESBMSImageOptions(optionsGroup, font);
            } else {
                createOptions(optionsGroup, font);
            }
        } else {
            createOptions(optionsGroup, font);
        }
        // Order matters: the Docker widgets must exist before restoreWidgetValues fills them and
        // validateOptions reads them. Listeners are added last so that the restored values do not
        // each trigger validation; validateOptions is called once explicitly instead.
        createDockerOptions();
        restoreWidgetValues();
        validateOptions();
        addOptionsListener();

    }

    /**
     * Adds only two checkboxes for the standalone microservice types; no context combo or
     * parameter controls are built, so those fields stay null.
     */
    private void createESBMSImageOptions(Group optionsGroup, Font font) {
        Composite parentComposite = new Composite(optionsGroup, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);

        parentComposite.setLayoutData(gridData);
        GridLayout layout = new GridLayout(2, true);
        layout.marginHeight = 0;

        contextButton = new Button(parentComposite, SWT.CHECK | SWT.LEFT);
        contextButton.setText("Only export the default context");//$NON-NLS-1$

        contextButton.setLayoutData(gridData);
        
        enablePrometheusMetricsEndpointButton = new Button(parentComposite, SWT.CHECK | SWT.LEFT);
        enablePrometheusMetricsEndpointButton.setText("Enable Prometheus metrics endpoint");//$NON-NLS-1$

        enablePrometheusMetricsEndpointButton.setLayoutData(gridData);

        // The two-column layout is attached after both buttons exist and places them side by side.
        parentComposite.setLayout(layout);
    }

    /**
     * Fills the context combo from the job's contexts, selecting the first one when any exist,
     * then loads the Docker settings from the preference store; the host field is enabled only in
     * remote mode.
     */
    private void restoreWidgetValues() {
        ProcessItem item = exportJobManger.getProcessItem();
        if (item != null) {
            if (contextCombo != null) {
                try {
                    // update process for combo
                    String id = item.getProperty().getId();
                    IRepositoryViewObject lastVersion = ProxyRepositoryFactory.getInstance().getLastVersion(id);
                    item = (ProcessItem) lastVersion.getProperty().getItem();
                } catch (PersistenceException e) {
                    // A repository read failure is rethrown unchecked, which aborts building the
                    // form.
                    throw new RuntimeException(e);
                }
                List<String> contextNames = exportJobManger.getJobContexts();
                contextCombo.setItems(contextNames.toArray(new String[contextNames.size()]));
                // With no contexts the combo stays empty with nothing selected, so
                // getExportChoiceMap later sends an empty contextName.
                if (contextNames.size() > 0) {
                    contextCombo.select(0);
                }
            }
        }

        // Missing preference keys come back as the store's defaults, false for booleans, so a
        // first run starts in local mode.
        boolean isRemote = preferenceStore.getBoolean("docker.is.remote.host"); //$NON-NLS-1$
        String remoteHost = preferenceStore.getString("docker.host"); //$NON-NLS-1$
        localRadio.setSelection(!isRemote);
        remoteRadio.setSelection(isRemote);
        hostText.setEnabled(isRemote);
        hostText.setText(remoteHost);

        registryText.setText(preferenceStore.getString("docker.push.registry")); //$NON-NLS-1$
        usernameText.setText(preferenceStore.getString("docker.push.username")); //$NON-NLS-1$
        String password = preferenceStore.getString("docker.push.password"); //$NON-NLS-1$
        // Only a non-blank stored value is decrypted; a blank one goes into the text field
        // unchanged.
        if (StringUtils.isNotBlank(password)) {
            password = encryptionHelper.decrypt(password);
        }
        passwordText.setText(password);
    }

    private void createOptions(Composite optionsGroup, Font font) {
        Composite parentComposite = new Composite(optionsGroup, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_BOTH);

        parentComposite.setLayoutData(gridData);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 0;
        layout.verticalSpacing = 3;

        parentComposite.setLayout(layout);

        contextButton = new Button(parentComposite, SWT.CHECK | SWT.LEFT);
        contextButton.setText("Context scripts");//$NON-NLS-1$
        // Context export starts on, which matches the combo and apply-to-children button starting
        // enabled.
        contextButton.setSelection(true); // Default always true

        contextButton.setFont(font);
        // Enables or disables the combo and apply-to-children button together with the checkbox;
        // getExportChoiceMap still reads the combo text while it is disabled.
        contextButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean selectContext = contextButton.getSelection();
                contextCombo.setEnabled(selectContext);
                applyToChildrenButton.setEnabled(selectContext);
            }

        });
        contextCombo = new Combo(parentComposite, SWT.READ_ONLY);
        contextCombo.setLayoutData(new GridData());

        // horizontalSpan 2 puts this checkbox on its own row of the two-column layout.
        applyToChildrenButton = new Button(parentComposite, SWT.CHECK | SWT.LEFT);
        applyToChildrenButton.setText("Apply Context to children");
        GridData applyToChildrenGD = new GridData();
        applyToChildrenGD.horizontalSpan = 2;
        applyToChildrenButton.setLayoutData(applyToChildrenGD);
        // A push button, not a checkbox: each click opens the parameter dialog.
        setParametersValueButton = new Button(parentComposite, SWT.NONE);
        setParametersValueButton.setText("Override parameter's values");
        setParametersValueButton.setSelection(false);
        setParametersValueButton2 = new Button(parentComposite, SWT.CHECK);
        setParametersValueButton2.setVisible(false);
        GridData gd = new GridData();
        gd.horizontalSpan = 3;
        setParametersValueButton2.setLayoutData(gd);
        setParametersValueButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // With no earlier result, the dialog starts from the values of the context
                // currently shown in the combo. Once a result exists, it gets an empty source list
                // plus that result, so changing the combo afterwards does not reload the values.
                List<ContextParameterType> contextValueList = new ArrayList<ContextParameterType>();
                if (contextResultValuesList == null) {
                    contextValueList = exportJobManger.getJobContextValues(contextCombo.getText());
                }

                ParametersValuesDialog dialog = new ParametersValuesDialog(getShell(), contextValueList, contextResultValuesList);
                int open = dialog.open();

                // OK stores the dialog's result and marks the hidden checkbox. Any other close
                // clears the mark but keeps the earlier list, which getExportChoiceMap then leaves
                // out of the map.
                if (open == Dialog.OK) {
                    contextResultValuesList = dialog.getContextResultValuesList();
                    setParametersValueButton2.setSelection(true);
                } else {
                    setParametersValueButton2.setSelection(false);
                }
            }
        });
    }

    /**
     * Lays out a three-column grid: the first row holds the host label, the local/remote radio
     * pair and the host text, and each later row holds a label plus a text field spanning the last
     * two columns.
     */
    private void createDockerOptions() {
        // docker composite
        Group optionsGroup = new Group(optionsGroupComposite, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(optionsGroup);

        optionsGroup.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.optionGroup")); //$NON-NLS-1$
        optionsGroup.setLayout(new GridLayout());

        // composite for docker options which is a grid with 3 columns
        Composite dockeOptionsComposite = new Composite(optionsGroup, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).span(3, 1).applyTo(dockeOptionsComposite);

        GridLayout dockerOptionsLayout = new GridLayout(3, false);
        dockerOptionsLayout.marginHeight = 0;
        dockerOptionsLayout.marginWidth = 0;

        dockeOptionsComposite.setLayout(dockerOptionsLayout);

        hostLabel = new Label(dockeOptionsComposite, SWT.NONE);
        hostLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.dockerHost")); //$NON-NLS-1$
        Composite hostComposite = new Composite(dockeOptionsComposite, SWT.NONE);
        hostComposite.setLayout(new GridLayout(2, false));
        localRadio = new Button(hostComposite, SWT.RADIO);
        localRadio.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.localHost")); //$NON-NLS-1$
        remoteRadio = new Button(hostComposite, SWT.RADIO);
        remoteRadio.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.remoteHost")); //$NON-NLS-1$

        hostText = new Text(dockeOptionsComposite, SWT.BORDER);
        GridData hostData = new GridData(GridData.FILL_HORIZONTAL);
        hostText.setLayoutData(hostData);

        imageLabel = new Label(dockeOptionsComposite, SWT.NONE);
        imageLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.imageLabel")); //$NON-NLS-1$
        imageText = new Text(dockeOptionsComposite, SWT.BORDER);
        // Image name and tag get computed defaults; registry, username and password stay empty
        // until restoreWidgetValues fills them from the preferences.
        imageText.setText(getDefaultImageName());
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(imageText);

        tagLabel = new Label(dockeOptionsComposite, SWT.NONE);
        tagLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.tagLabel")); //$NON-NLS-1$
        tagText = new Text(dockeOptionsComposite, SWT.BORDER);
        tagText.setText(getDefaultImageTag());
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(tagText);

        registryLabel = new Label(dockeOptionsComposite, SWT.NONE);
        registryLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.registryLabel")); //$NON-NLS-1$
        registryText = new Text(dockeOptionsComposite, SWT.BORDER);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(registryText);

        usernameLabel = new Label(dockeOptionsComposite, SWT.NONE);
        usernameLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.registryUsername")); //$NON-NLS-1$
        usernameText = new Text(dockeOptionsComposite, SWT.BORDER);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(usernameText);

        passwordLabel = new Label(dockeOptionsComposite, SWT.NONE);
        passwordLabel.setText(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.registryPassword")); //$NON-NLS-1$
        // SWT.PASSWORD masks the typed characters.
        passwordText = new Text(dockeOptionsComposite, SWT.PASSWORD | SWT.BORDER);
        GridDataFactory.fillDefaults().span(2, 1).grab(true, false).applyTo(passwordText);
    }

    private void addOptionsListener() {
        // One shared listener reruns the whole validation on any change to any of the six text
        // fields.
        ModifyListener optionListener = new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                validateOptions();
            }
        };
        hostText.addModifyListener(optionListener);
        imageText.addModifyListener(optionListener);
        tagText.addModifyListener(optionListener);
        registryText.addModifyListener(optionListener);
        usernameText.addModifyListener(optionListener);
        passwordText.addModifyListener(optionListener);

        // Only remoteRadio gets a listener. SWT sends a selection event to a radio button both
        // when it becomes selected and when it loses selection, so choosing Local also lands here,
        // disables the host field and revalidates without the host check.
        remoteRadio.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                hostText.setEnabled(remoteRadio.getSelection());
                validateOptions();
            }

        });
    }

    /**
     * Builds a default image name from the lower-cased project technical label, the item's folder
     * path and the item label, joined by slashes.
     */
    private String getDefaultImageName() {
        ProcessItem item = exportJobManger.getProcessItem();
        Object buildType = null;
        if (item != null) {
            Object buildTypeInProperties = null;
            if (item.getProperty() != null && item.getProperty().getAdditionalProperties() != null) {
                buildTypeInProperties = item.getProperty().getAdditionalProperties()
                        .get("BUILD_TYPE"); //$NON-NLS-1$
            }
            boolean isNodeProcessRoute = node.getObjectType() == ERepositoryObjectType.PROCESS_ROUTE;

            // A BUILD_TYPE property wins; only when it is absent does a route node count as ROUTE,
            // and a job without the property leaves buildType null.
            if (buildTypeInProperties == null && isNodeProcessRoute) {
                buildType = "ROUTE";
            }
            if (buildTypeInProperties != null && buildType == null) {
                buildType = buildTypeInProperties;
            }
        }

        // ROUTE selects pom-bundle.xml, ROUTE_STANDALONE_MICROSERVICE selects
        // pom-microservice.xml, and every other case, including REST_STANDALONE_MS and null,
        // selects pom.xml.
        if (buildType != null && buildType.equals("ROUTE")) { //$NON-NLS-1$
            AggregatorPomsHelper.getItemPomFolder(item.getProperty()).getFile("pom-bundle.xml"); //$NON-NLS-1$
        } else if (buildType != null && buildType.equals("ROUTE_STANDALONE_MICROSERVICE")) { //$NON-NLS-1$
            AggregatorPomsHelper.getItemPomFolder(item.getProperty())
                    .getFile("pom-microservice.xml"); //$NON-NLS-1$
        } else {
            AggregatorPomsHelper.getItemPomFolder(item.getProperty()).getFile("pom.xml"); //$NON-NLS-1$
        }

        Project project = ProjectManager.getInstance().getProject(item.getProperty());
        String projectName = project.getTechnicalLabel().toLowerCase();

        IPath jobFolderPathObj = ItemResourceUtil.getItemRelativePath(item.getProperty());
        String jobFolder = ""; //$NON-NLS-1$
        // Example: project label DEMO, relative path /jobs/etl/ and label LoadData. Strip removes
        // the outer slashes, one slash is appended to give jobs/etl/, and the method returns
        // demo/jobs/etl/loaddata; an empty path gives demo/loaddata.
        if (jobFolderPathObj != null && !StringUtils.isEmpty(jobFolderPathObj.toPortableString())) {
            jobFolder = jobFolderPathObj.toPortableString();
            jobFolder = StringUtils.strip(jobFolder, "/") + "/"; //$NON-NLS-1$ //$NON-NLS-2$
            jobFolder = jobFolder.toLowerCase();
        }
        String jobFolderPath = jobFolder;

        String jobName = item.getProperty().getLabel();
        if (jobName != null) {
            jobName = jobName.toLowerCase();
        }
        return projectName + "/" + jobFolderPath + jobName; //$NON-NLS-1$
    }

    /**
     * The default tag is the item's Maven version as computed by PomIdsHelper.
     */
    private String getDefaultImageTag() {
        return PomIdsHelper.getJobVersion(exportJobManger.getProcessItem().getProperty());
    }

    /**
     * Each call overwrites the page's error message and completion flag, so after a series of
     * checks the page state reflects the last field checked. A blank value, meaning empty or
     * whitespace only, sets an error naming that label and marks the page incomplete.
     */
    private boolean isOptionValid(Text text, String label) {
        boolean isValid = false;
        if (StringUtils.isBlank(text.getText())) {
            wizardPage.setErrorMessage(Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", label)); //$NON-NLS-1$
            wizardPage.setPageComplete(false);
            isValid = false;
        } else {
            wizardPage.setErrorMessage(null);
            wizardPage.setPageComplete(true);
            isValid = true;
        }

        return isValid;
    }

    /**
     * This is the choice map for the two microservice build types. Context export is always on,
     * the checkbox decides whether only the default context is exported, and no contextName,
     * children or parameter-override entries are added, because those widgets do not exist on this
     * path.
     */
    public Map<ExportChoice, Object> getExportChoiceMapForMSESBImage() {
        // An EnumMap keeps its keys in ExportChoice declaration order and rejects null keys.
        Map<ExportChoice, Object> exportChoiceMap = new EnumMap<ExportChoice, Object>(ExportChoice.class);
        
        // 1. build the image
        exportChoiceMap.put(ExportChoice.buildImage, Boolean.TRUE);
        // 2. push the image
        exportChoiceMap.put(ExportChoice.pushImage, Boolean.TRUE);
        
        // 3. what to include in the image
        exportChoiceMap.put(ExportChoice.needLauncher, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.launcherName, "Unix"); //$NON-NLS-1$
        exportChoiceMap.put(ExportChoice.needSystemRoutine, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needUserRoutine, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needTalendLibraries, Boolean.TRUE);

        ProcessItem processItem = exportJobManger.getProcessItem();
        // The job item file is included only when the process contains a tDqReportRun component.
        if (processItem != null && EmfModelUtils.getComponentByName(processItem, "tDqReportRun") != null) {
            exportChoiceMap.put(ExportChoice.needJobItem, Boolean.TRUE);
        } else {
            exportChoiceMap.put(ExportChoice.needJobItem, Boolean.FALSE);
        }
        exportChoiceMap.put(ExportChoice.needSourceCode, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.needDependencies, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needJobScript, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.needAssembly, Boolean.FALSE);

        exportChoiceMap.put(ExportChoice.needContext, true);
        exportChoiceMap.put(ExportChoice.onlyDefaultContext, contextButton.getSelection());

        // esbMetrics is put only when the box is checked; when it is unchecked the key is absent
        // rather than false.
        if (enablePrometheusMetricsEndpointButton.getSelection()) {
        	exportChoiceMap.put(ExportChoice.esbMetrics, true);
        }

        // The host is sent only in remote mode and only when it is non-blank; otherwise the
        // dockerHost key is missing.
        if (remoteRadio.getSelection()) {
            String host = hostText.getText();
            if (StringUtils.isNotBlank(host)) {
                exportChoiceMap.put(ExportChoice.dockerHost, host);
            }
        }
        // A blank image, tag, registry or credential field leaves its key out of the map instead
        // of sending an empty string.
        String imageName = imageText.getText();
        if (StringUtils.isNotBlank(imageName)) {
            exportChoiceMap.put(ExportChoice.imageName, imageName);
        }
        String imageTag = tagText.getText();
        if (StringUtils.isNotBlank(imageTag)) {
            exportChoiceMap.put(ExportChoice.imageTag, imageTag);
        }
        String registry = registryText.getText();
        if (StringUtils.isNotBlank(registry)) {
            exportChoiceMap.put(ExportChoice.pushRegistry, registry);
        }
        String username = usernameText.getText();
        if (StringUtils.isNotBlank(username)) {
            exportChoiceMap.put(ExportChoice.registryUsername, username);
        }
        String password = passwordText.getText();
        if (StringUtils.isNotBlank(password)) {
            exportChoiceMap.put(ExportChoice.registryPassword, password);
        }

        exportChoiceMap.put(ExportChoice.binaries, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.executeTests, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.includeTestSource, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.includeLibs, Boolean.TRUE);
        return exportChoiceMap;
    }

    /**
     * Uses the same BUILD_TYPE test as addFields to hand off to the microservice map; this must
     * stay in step with addFields, because on that path contextCombo is null and the code below
     * would throw.
     */
    public Map<ExportChoice, Object> getExportChoiceMap() {
		ProcessItem item = exportJobManger.getProcessItem();
		if (item != null) {
			Object buildType = item.getProperty().getAdditionalProperties()
					.get("BUILD_TYPE"); //$NON-NLS-1$
			if (buildType != null && Arrays
					.asList(new String[] { "REST_STANDALONE_MS", //$NON-NLS-1$
							"ROUTE_STANDALONE_MICROSERVICE" }) //$NON-NLS-1$
					.contains(buildType)) {
				return getExportChoiceMapForMSESBImage();
			}
		}
        Map<ExportChoice, Object> exportChoiceMap = new EnumMap<ExportChoice, Object>(ExportChoice.class);
        
        // 1. what to build
        exportChoiceMap.put(ExportChoice.buildImage, Boolean.TRUE); //for image build
        exportChoiceMap.put(ExportChoice.pushImage, Boolean.TRUE);//for image push
        
        
        // 2. what to build for image
        exportChoiceMap.put(ExportChoice.needLauncher, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.launcherName, "Unix"); //$NON-NLS-1$
        exportChoiceMap.put(ExportChoice.needSystemRoutine, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needUserRoutine, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needTalendLibraries, Boolean.TRUE);
        
        ProcessItem processItem = exportJobManger.getProcessItem();
        if (processItem != null && EmfModelUtils.getComponentByName(processItem, "tDqReportRun") != null) {
            exportChoiceMap.put(ExportChoice.needJobItem, Boolean.TRUE);
        } else {
            exportChoiceMap.put(ExportChoice.needJobItem, Boolean.FALSE);
        }
        exportChoiceMap.put(ExportChoice.needSourceCode, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.needDependencies, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.needJobScript, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.needAssembly, Boolean.FALSE);

        // Unlike in the microservice map, needContext follows the checkbox here, and contextName
        // is the combo text, which is empty when the job has no contexts.
        exportChoiceMap.put(ExportChoice.needContext, contextButton.getSelection());
        exportChoiceMap.put(ExportChoice.contextName, contextCombo.getText());

        if (remoteRadio.getSelection()) {
            String host = hostText.getText();
            if (StringUtils.isNotBlank(host)) {
                exportChoiceMap.put(ExportChoice.dockerHost, host);
            }
        }
        String imageName = imageText.getText();
        if (StringUtils.isNotBlank(imageName)) {
            exportChoiceMap.put(ExportChoice.imageName, imageName);
        }
        String imageTag = tagText.getText();
        if (StringUtils.isNotBlank(imageTag)) {
            exportChoiceMap.put(ExportChoice.imageTag, imageTag);
        }
        String registry = registryText.getText();
        if (StringUtils.isNotBlank(registry)) {
            exportChoiceMap.put(ExportChoice.pushRegistry, registry);
        }
        String username = usernameText.getText();
        if (StringUtils.isNotBlank(username)) {
            exportChoiceMap.put(ExportChoice.registryUsername, username);
        }
        String password = passwordText.getText();
        if (StringUtils.isNotBlank(password)) {
            exportChoiceMap.put(ExportChoice.registryPassword, password);
        }

        // applyToChildren and needParameterValues are put only when their widgets exist.
        if (applyToChildrenButton != null) {
            exportChoiceMap.put(ExportChoice.applyToChildren, applyToChildrenButton.getSelection());
        }
        if (setParametersValueButton2 != null) {
            exportChoiceMap.put(ExportChoice.needParameterValues, setParametersValueButton2.getSelection());
            // The parameter list is added only after a dialog closed with OK; when
            // needParameterValues is false, the list is left out even if an earlier one is kept.
            if (setParametersValueButton2.getSelection()) {
                exportChoiceMap.put(ExportChoice.parameterValuesList, contextResultValuesList);
            }
        }

        exportChoiceMap.put(ExportChoice.binaries, Boolean.TRUE);
        exportChoiceMap.put(ExportChoice.executeTests, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.includeTestSource, Boolean.FALSE);
        exportChoiceMap.put(ExportChoice.includeLibs, Boolean.TRUE);
        return exportChoiceMap;
    }

    /**
     * Writes the Docker settings that restoreWidgetValues reads. The host is stored only when
     * non-blank, so clearing the field keeps the previous host, while registry, username and
     * password are always overwritten, even with empty values.
     */
    public void saveOptions() {
        String remoteHost = hostText.getText();
        String registry = registryText.getText();
        String username = usernameText.getText();
        // The password is encrypted before storage even when empty, and restoreWidgetValues
        // decrypts it only when the stored text is non-blank.
        String password = encryptionHelper.encrypt(passwordText.getText());
        preferenceStore.setValue("docker.is.remote.host", remoteRadio.getSelection()); //$NON-NLS-1$
        if (StringUtils.isNotBlank(remoteHost)) {
            preferenceStore.setValue("docker.host", remoteHost); //$NON-NLS-1$
        }
        preferenceStore.setValue("docker.push.registry", registry); //$NON-NLS-1$
        preferenceStore.setValue("docker.push.username", username); //$NON-NLS-1$
        preferenceStore.setValue("docker.push.password", password); //$NON-NLS-1$

    }

    /**
     * Checks the fields in screen order and stops at the first blank one, leaving its error shown
     * and the page incomplete; if all pass, the last check clears the error and completes the
     * page. For example, in remote mode with an empty tag, host and image pass, then the tag check
     * sets the tag error and returns before the registry is checked.
     */
    private void validateOptions() {
        if (remoteRadio.getSelection()) {
            if (!isOptionValid(hostText, hostLabel.getText())) {
                return;
            }
        }
        if (!isOptionValid(imageText, imageLabel.getText())) {
            return;
        }
        if (!isOptionValid(tagText, tagLabel.getText())) {
            return;
        }
        if (!isOptionValid(registryText, registryLabel.getText())) {
            return;
        }
        if (!isOptionValid(usernameText, usernameLabel.getText())) {
            return;
        }
        if (!isOptionValid(passwordText, passwordLabel.getText())) {
            return;
        }
    }

}
