/*
 * Backs the first page of a service publish wizard. It works out which build types a repository
 * service node allows, shows them in a read-only combo, and turns the chosen type and the option
 * values into an export-choice map. Microservice and Docker option values live in fields here, and
 * a lazily created options page is built with this page as its argument. createControl builds the
 * combo and picks a selection, and the combo listener retitles the wizard and refreshes the
 * options page. storeValues writes the settings back, and restoreOptionValues reads them once per
 * page instance, with the Docker password kept in Eclipse secure preferences when that store
 * accepts it.
 */
package org.talend.designer.publish.esb.wizards;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.core.PluginChecker;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.publish.di.wizards.AbstractPublishWizardPage;
import org.talend.designer.publish.esb.i18n.Messages;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.wizards.exportjob.JavaJobScriptsExportWSWizardPage.JobExportType;
import org.talend.repository.ui.wizards.exportjob.scriptsmanager.JobScriptsManager.ExportChoice;

/**
 * Relies on the inherited node and container fields, and on getDialogSettings, for its tree node,
 * its parent composite and its persistence.
 */
public class PublishServiceWizardPage extends AbstractPublishWizardPage {

    /**
     * Holds the label of the last selected build type, and also serves as the prefix of the
     * ".prometheus" and ".zip" keys read and written below.
     */
    private static final String STORE_EXPORTTYPE_ID = "PublishServiceWizardPage.STORE_EXPORTTYPE_ID"; //$NON-NLS-1$

    private static final String STORE_DOCKER_IS_REMOTE_HOST = "PublishServiceWizardPage.STORE_DOCKER_IS_REMOTE_HOST"; //$NON-NLS-1$

    private static final String STORE_DOCKER_REMOTE_HOST = "PublishServiceWizardPage.STORE_DOCKER_REMOTE_HOST"; //$NON-NLS-1$

    private static final String STORE_DOCKER_IMAGE_NAME = "PublishServiceWizardPage.STORE_DOCKER_IMAGE_NAME"; //$NON-NLS-1$

    private static final String STORE_DOCKER_IMAGE_TAG = "PublishServiceWizardPage.STORE_DOCKER_IMAGE_TAG"; //$NON-NLS-1$

    private static final String STORE_DOCKER_REGISTRY = "PublishServiceWizardPage.STORE_DOCKER_REGISTRY"; //$NON-NLS-1$

    private static final String STORE_DOCKER_USERNAME = "PublishServiceWizardPage.STORE_DOCKER_USERNAME"; //$NON-NLS-1$

    /**
     * Used both as a dialog-settings key and as the secure-preferences key; after a successful
     * secure write, the dialog-settings entry is overwritten with an empty string.
     */
    private static final String STORE_DOCKER_PASSWORD = "PublishServiceWizardPage.STORE_DOCKER_PASSWORD"; //$NON-NLS-1$

    /**
     * Null until createControl runs; while it is null or disposed, getExportType reports OSGI and
     * storeDockerOptionValues records nothing.
     */
    private Combo exportTypeCombo;

    /*
     * Microservice format options (used when Microservice is the selected format)
     */
    private boolean enablePrometheusMetricsEndpoint;

    private boolean exportAsZip;

    /*
     * Docker options (used when Docker is the selected format)
     */
    private boolean remoteDockerHost;

    /**
     * Only sent to the export or persisted when remoteDockerHost is true and this value is not
     * blank.
     */
    private String dockerHost = ""; //$NON-NLS-1$

    /**
     * Replaced in the constructor with a name derived from the node, and possibly replaced again
     * by a stored value in restoreOptionValues.
     */
    private String imageName = ""; //$NON-NLS-1$

    private String imageTag = ""; //$NON-NLS-1$

    private String registry = ""; //$NON-NLS-1$

    private String username = ""; //$NON-NLS-1$

    private String password = ""; //$NON-NLS-1$

    /**
     * Set only after settings were found and read, so a call made while settings are null can
     * retry later, and repeated calls cannot overwrite values the user has since edited.
     */
    private boolean optionValuesRestored;

    /**
     * Microservice options page, created lazily on first request.
     */
    private PublishServiceOptionsWizardPage optionsPage;

    /**
     * the name of service
     */
    private final String serviceName;

    /**
     * the version of service
     */
    private final String serviceVersion;

    /**
     * Extension of wizard
     * 
     * @param node
     */
    protected PublishServiceWizardPage(RepositoryNode node) {
        // The artifact-type message is passed up to the shared publish page along with the node.
        super(node, Messages.PublishServiceWizardPage_ARTIFACT_TYPE);

        // Fallbacks for a null node, object, property, label or version.
        String name = "service"; //$NON-NLS-1$
        String version = ""; //$NON-NLS-1$
        if (node != null && node.getObject() != null && node.getObject().getProperty() != null) {
            Property property = node.getObject().getProperty();
            if (property.getLabel() != null) {
                name = property.getLabel();
            }
            if (property.getVersion() != null) {
                version = property.getVersion();
            }
        }
        this.serviceName = name;
        this.serviceVersion = version;
        // Example: label "OrderService" with version "1.2" gives image "localproj/orderservice"
        // and tag "1.2". With no version the tag stays empty, and validateOptionsPage rejects it
        // until a tag is typed or restored.
        this.imageName = "localproj/" + serviceName.toLowerCase(); //$NON-NLS-1$
        this.imageTag = serviceVersion;
    }

    @Override
    public void createControl(Composite parent) {
        // The parent builds the container first; createExportTypeGroup adds its composite to that
        // container, so the order matters.
        super.createControl(parent);
        createExportTypeGroup(container);
        // Reselects the stored label against the combo items, repeating the match already made
        // while the group was built.
        restoreExportTypeSelection();
        updateWizardTitle();
        // Runs after the combo exists, so validation sees the selected type.
        validateFields();
    }

    /**
     * Returns false only for the two standalone microservice build types, or when a SERVICES node
     * has no build type; every other case, including a null build type on another node type,
     * returns true.
     */
    private boolean isOSGIType() {
        String buildType = getBuildType();
        if ("SERVICE".equals(buildType)) { //$NON-NLS-1$
            return true;
        }
        if ("ROUTE_STANDALONE_MICROSERVICE".equals(buildType) || "SOAP_STANDALONE_MS".equals(buildType)) { //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        if (buildType == null && node != null && node.getObjectType() == ERepositoryObjectType.SERVICES) {
            return false;
        }
        return true;
    }

    /**
     * Offers types only for SERVICES nodes. Build type "SERVICE" gives OSGI alone; the two
     * microservice build types or a missing build type give Microservice, plus the Docker image
     * type when the Docker plugin is loaded. Any other build type or node type leaves the list
     * empty.
     */
    private void createExportTypeGroup(final Composite container) {
        boolean needOsgi = false;
        boolean needMicroservice = false;
        boolean needImage = false;
        boolean isDockerPluginLoaded = PluginChecker.isDockerPluginLoaded();

        String buildType = getBuildType();
        if (node != null) {
            ERepositoryObjectType objectType = node.getObjectType();
            if (objectType == ERepositoryObjectType.SERVICES) {
                if ("SERVICE".equals(buildType)) { //$NON-NLS-1$
                    needOsgi = true;
                } else if ("ROUTE_STANDALONE_MICROSERVICE".equals(buildType) || "SOAP_STANDALONE_MS".equals(buildType) || buildType == null) { //$NON-NLS-1$ //$NON-NLS-2$
                    needMicroservice = true;
                    if (isDockerPluginLoaded) {
                        needImage = true;
                    }
                }
            }
        }

        Composite exportComposite = new Composite(container, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        exportComposite.setLayout(gridLayout);
        exportComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label label = new Label(exportComposite, SWT.NONE);
        label.setText("Build Type"); //$NON-NLS-1$
        label.setLayoutData(new GridData());

        exportTypeCombo = new Combo(exportComposite, SWT.READ_ONLY);

        List<String> exportTypesList = new ArrayList<>();
        if (needOsgi) {
            exportTypesList.add(JobExportType.OSGI.label);
        }
        if (needMicroservice) {
            exportTypesList.add(JobExportType.MSESB_STANDALONE.label);
        }
        if (needImage) {
            exportTypesList.add(JobExportType.MSESB_STANDALONE_IMAGE.label);
        }

        // An empty list leaves the combo with no items and no selection.
        if (!exportTypesList.isEmpty()) {
            exportTypeCombo.setItems(exportTypesList.toArray(new String[0]));
        }

        // With zero or one choice the combo is disabled, since there is nothing to switch to.
        if (exportTypesList.size() <= 1) {
            exportTypeCombo.setEnabled(false);
        }

        // Items were set from this list in the same order, so index i in the list is index i in
        // the combo.
        String lastSelectedBuildType = getBuildTypeLastSelection();
        if (lastSelectedBuildType != null && !exportTypesList.isEmpty()) {
            String[] buildTypes = exportTypesList.toArray(new String[0]);
            for (int i = 0; i < buildTypes.length; i++) {
                if (lastSelectedBuildType.equals(buildTypes[i])) {
                    exportTypeCombo.select(i);
                    break;
                }
            }
        }

        // Falls back to the first item. Example: the stored label is the Docker image type but the
        // plugin is not loaded, so nothing matches and Microservice is selected.
        if (exportTypeCombo.getSelectionIndex() == -1 && !exportTypesList.isEmpty()) {
            exportTypeCombo.select(0);
        }

        exportTypeCombo.setLayoutData(new GridData());

        // Listen for Build Type changes to update the dialog text
        exportTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // updateButtons re-queries canFlipToNextPage, whose answer depends on the newly
                // selected type through hasOptionsPage.
                Wizard wizard = (Wizard) getWizard();
                if (getExportType() == JobExportType.MSESB_STANDALONE_IMAGE) {
                    wizard.getContainer().updateButtons();
                    wizard.setWindowTitle("Push Docker Image to Registry"); //$NON-NLS-1$
                } else {
                    wizard.getContainer().updateButtons();
                    wizard.setWindowTitle("Publish Service"); //$NON-NLS-1$
                }
                // The options page exists only after getOptionsPage was first called, so before
                // that there is nothing to refresh.
                if (optionsPage != null) {
                    optionsPage.refreshForExportType();
                }
                validateFields();
            }
        });

    }

    /**
     * Loads stored option values into the fields. Keys that are absent leave the current values in
     * place, so the image name and tag derived in the constructor survive when nothing was stored.
     */
    void restoreOptionValues() {
        if (optionValuesRestored) {
            return;
        }
        IDialogSettings settings = getDialogSettings();
        if (settings == null) {
            return;
        }

        String prometheusValue = settings.get(STORE_EXPORTTYPE_ID + ".prometheus"); //$NON-NLS-1$
        if (prometheusValue != null) {
            enablePrometheusMetricsEndpoint = Boolean.parseBoolean(prometheusValue);
        }
        String zipValue = settings.get(STORE_EXPORTTYPE_ID + ".zip"); //$NON-NLS-1$
        if (zipValue != null) {
            exportAsZip = Boolean.parseBoolean(zipValue);
        }

        // IDialogSettings.getBoolean yields false when the key is absent, so unlike the other
        // fields this one is always overwritten.
        remoteDockerHost = settings.getBoolean(STORE_DOCKER_IS_REMOTE_HOST);
        String remoteHost = settings.get(STORE_DOCKER_REMOTE_HOST);
        if (remoteHost != null) {
            dockerHost = remoteHost;
        }
        String storedImageName = settings.get(STORE_DOCKER_IMAGE_NAME);
        if (storedImageName != null) {
            imageName = storedImageName;
        }
        String storedImageTag = settings.get(STORE_DOCKER_IMAGE_TAG);
        if (storedImageTag != null) {
            imageTag = storedImageTag;
        }
        String storedRegistry = settings.get(STORE_DOCKER_REGISTRY);
        if (storedRegistry != null) {
            registry = storedRegistry;
        }
        String storedUsername = settings.get(STORE_DOCKER_USERNAME);
        if (storedUsername != null) {
            username = storedUsername;
        }
        // Secure storage is read first; only if it returns null is the dialog-settings entry used,
        // and this class writes that entry only as an empty string.
        String storedPassword = readStoredPassword();
        if (storedPassword == null) {
            storedPassword = settings.get(STORE_DOCKER_PASSWORD);
        }
        if (storedPassword != null) {
            password = storedPassword;
        }
        optionValuesRestored = true;
    }

    /**
     * Returns null when there is no default secure store, when the key is absent, or when reading
     * fails with a StorageException.
     */
    private String readStoredPassword() {
        ISecurePreferences preferences = SecurePreferencesFactory.getDefault();
        if (preferences == null) {
            return null;
        }
        try {
            return preferences.get(STORE_DOCKER_PASSWORD, null);
        } catch (StorageException e) {
            return null;
        }
    }

    /**
     * Returns true only when both the encrypted put and the flush succeed; any StorageException or
     * IOException gives false.
     */
    private boolean writeStoredPassword(String value) {
        ISecurePreferences preferences = SecurePreferencesFactory.getDefault();
        if (preferences == null) {
            return false;
        }
        try {
            // The third argument asks the secure store to encrypt the value.
            preferences.put(STORE_DOCKER_PASSWORD, value, true);
            preferences.flush();
            return true;
        } catch (StorageException | IOException e) {
            return false;
        }
    }

    /**
     * Types other than the Docker image type always pass and clear the error. For the Docker type,
     * fields are checked in a fixed order, and the first blank one sets an error naming that field
     * and returns false. Example: every field filled but registry "" gives the message with
     * "Registry".
     */
    boolean validateOptionsPage() {
        if (getExportType() != JobExportType.MSESB_STANDALONE_IMAGE) {
            setErrorMessage(null);
            return true;
        }
        // The Docker host is required only when a remote host is chosen.
        if (remoteDockerHost && isBlank(dockerHost)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.dockerHost") })); //$NON-NLS-1$
            return false;
        }
        if (isBlank(imageName)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.imageLabel") })); //$NON-NLS-1$
            return false;
        }
        if (isBlank(imageTag)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.tagLabel") })); //$NON-NLS-1$
            return false;
        }
        if (isBlank(registry)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { "Registry" })); //$NON-NLS-1$
            return false;
        }
        if (isBlank(username)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { "Username" })); //$NON-NLS-1$
            return false;
        }
        if (isBlank(password)) {
            setErrorMessage(org.talend.repository.i18n.Messages.getString("JavaJobScriptsExportWSWizardPage.DOCKER.errorMsg", //$NON-NLS-1$
                    new Object[] { "Password" })); //$NON-NLS-1$
            return false;
        }
        setErrorMessage(null);
        return true;
    }

    /**
     * Null, empty and whitespace-only strings such as "  " all count as blank.
     */
    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Maps the combo label back to its enum value.
     */
    public JobExportType getExportType() {
        if (exportTypeCombo == null || exportTypeCombo.isDisposed()) {
            return JobExportType.OSGI;
        }
        return JobExportType.getTypeFromLabel(exportTypeCombo.getText());
    }

    /**
     * Builds a new map on each call, with a fixed set of flags per branch plus values taken from
     * the option fields.
     */
    public Map<ExportChoice, Object> getExportChoiceMap() {

        JobExportType exportType = getExportType();

        // The Docker image branch compiles, builds and pushes an image with a "unix" launcher;
        // text values are added only when not blank.
        if (JobExportType.MSESB_STANDALONE_IMAGE == exportType) {
            Map<ExportChoice, Object> exportChoiceMap = new HashMap<>();

            exportChoiceMap.put(ExportChoice.buildImage, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needLauncher, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.launcherName, "unix"); //$NON-NLS-1$
            exportChoiceMap.put(ExportChoice.needSystemRoutine, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needUserRoutine, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needTalendLibraries, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needJobItem, Boolean.FALSE);
            exportChoiceMap.put(ExportChoice.needSourceCode, Boolean.FALSE);
            exportChoiceMap.put(ExportChoice.needDependencies, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needJobScript, Boolean.FALSE);
            exportChoiceMap.put(ExportChoice.needAssembly, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.needContext, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.binaries, Boolean.TRUE);
            exportChoiceMap.put(ExportChoice.doNotCompileCode, false);
            exportChoiceMap.put(ExportChoice.pushImage, Boolean.TRUE);

            if (enablePrometheusMetricsEndpoint) {
                exportChoiceMap.put(ExportChoice.esbMetrics, Boolean.TRUE);
            }

            if (remoteDockerHost && !isBlank(dockerHost)) {
                exportChoiceMap.put(ExportChoice.dockerHost, dockerHost);
            }

            if (!isBlank(imageName)) {
                exportChoiceMap.put(ExportChoice.imageName, imageName);
            }
            if (!isBlank(imageTag)) {
                exportChoiceMap.put(ExportChoice.imageTag, imageTag);
            }
            // The username and password are added only together with a non-blank registry, and
            // they are added even when they are blank themselves; validateOptionsPage is what
            // rejects blank credentials.
            if (!isBlank(registry)) {
                exportChoiceMap.put(ExportChoice.pushRegistry, registry);
                exportChoiceMap.put(ExportChoice.registryUsername, username);
                exportChoiceMap.put(ExportChoice.registryPassword, password);
            }
            
            return exportChoiceMap;
        } else {
            // The OSGI and Microservice branch, where exportAsZip decides whether an assembly is
            // produced.
            Map<ExportChoice, Object> exportChoiceMap = new HashMap<>();

            exportChoiceMap.put(ExportChoice.needLauncher, true);
            exportChoiceMap.put(ExportChoice.needSystemRoutine, true);
            exportChoiceMap.put(ExportChoice.needUserRoutine, true);
            exportChoiceMap.put(ExportChoice.needTalendLibraries, true);
            exportChoiceMap.put(ExportChoice.needJobItem, true);
            exportChoiceMap.put(ExportChoice.needJobScript, true);
            exportChoiceMap.put(ExportChoice.needContext, true);
            exportChoiceMap.put(ExportChoice.needSourceCode, true);
            exportChoiceMap.put(ExportChoice.applyToChildren, false);
            exportChoiceMap.put(ExportChoice.doNotCompileCode, false);
            exportChoiceMap.put(ExportChoice.needAssembly, exportAsZip);

            // Metrics are requested in both branches whenever the flag is set.
            if (enablePrometheusMetricsEndpoint) {
                exportChoiceMap.put(ExportChoice.esbMetrics, true);
            }

            return exportChoiceMap;
        }
    }

    public String getDockerHost() {
        return dockerHost;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageTag() {
        return imageTag;
    }

    /**
     * The parent values are written first, then the options page values if that page was created,
     * and then the Docker values.
     */
    @Override
    public void storeValues() {
        super.storeValues();
        if (optionsPage != null) {
            optionsPage.storeValues();
        }
        storeDockerOptionValues();
    }

    /**
     * Persists Microservice options (Prometheus metrics, zip archive) to dialog settings.
     */
    void storeMicroserviceOptionValues() {
        // These keys match the ones restoreOptionValues reads back with Boolean.parseBoolean.
        IDialogSettings settings = getDialogSettings();
        if (settings == null) {
            return;
        }

        settings.put(STORE_EXPORTTYPE_ID + ".prometheus", enablePrometheusMetricsEndpoint); //$NON-NLS-1$
        settings.put(STORE_EXPORTTYPE_ID + ".zip", exportAsZip); //$NON-NLS-1$
    }

    /**
     * Always records the selected label while the combo is alive, and writes Docker fields only
     * when the Docker type is selected. Blank values are skipped, so earlier stored values remain
     * in place.
     */
    private void storeDockerOptionValues() {
        IDialogSettings settings = getDialogSettings();
        if (settings == null) {
            return;
        }
        if (exportTypeCombo != null && !exportTypeCombo.isDisposed()) {
            JobExportType selectedType = JobExportType.getTypeFromLabel(exportTypeCombo.getText());
            settings.put(STORE_EXPORTTYPE_ID, exportTypeCombo.getText());
            if (selectedType == JobExportType.MSESB_STANDALONE_IMAGE) {
                settings.put(STORE_DOCKER_IS_REMOTE_HOST, remoteDockerHost);
                if (remoteDockerHost && !isBlank(dockerHost)) {
                    settings.put(STORE_DOCKER_REMOTE_HOST, dockerHost);
                }
                if (!isBlank(imageName)) {
                    settings.put(STORE_DOCKER_IMAGE_NAME, imageName);
                }
                if (!isBlank(imageTag)) {
                    settings.put(STORE_DOCKER_IMAGE_TAG, imageTag);
                }
                if (!isBlank(registry)) {
                    settings.put(STORE_DOCKER_REGISTRY, registry);
                }
                if (!isBlank(username)) {
                    settings.put(STORE_DOCKER_USERNAME, username);
                }
                // The secure write is tried only for a non-blank password. On success the plain
                // dialog-settings entry is blanked; on failure that entry is left unchanged.
                if (!isBlank(password) && writeStoredPassword(password)) {
                    settings.put(STORE_DOCKER_PASSWORD, ""); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Next is enabled only for the Microservice and Docker image types, and only when this page is
     * complete; OSGI has no further page.
     */
    @Override
    public boolean canFlipToNextPage() {
        return isPageComplete() && hasOptionsPage();
    }

    @Override
    public IWizardPage getNextPage() {
        // Returning the options page here also creates it on first use.
        return hasOptionsPage() ? getOptionsPage() : super.getNextPage();
    }

    private boolean hasOptionsPage() {
        JobExportType exportType = getExportType();
        return exportType == JobExportType.MSESB_STANDALONE || exportType == JobExportType.MSESB_STANDALONE_IMAGE;
    }

    /**
     * Returns the Microservice options page, creating it on first request.
     *
     * @return the options page (never {@code null})
     */
    PublishServiceOptionsWizardPage getOptionsPage() {
        if (optionsPage == null) {
            // Created at most once and then reused, so the option values shown on it stay tied to
            // this page's fields.
            optionsPage = new PublishServiceOptionsWizardPage(this);
        }
        return optionsPage;
    }

    /**
     * Forces the options page to re-render for the current export type, if it has been created.
     */
    void updateOptionsPageCompletion() {
        if (optionsPage != null) {
            optionsPage.refreshForExportType();
        }
    }

    /**
     * The instanceof check skips retitling when the wizard is not a Wizard subclass.
     */
    private void updateWizardTitle() {
        if (getWizard() instanceof Wizard) {
            Wizard wizard = (Wizard) getWizard();
            if (getExportType() == JobExportType.MSESB_STANDALONE_IMAGE) {
                wizard.setWindowTitle("Push Docker Image to Registry"); //$NON-NLS-1$
            } else {
                wizard.setWindowTitle("Publish Service"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Does nothing when no label is stored or the stored label is not among the items, leaving the
     * current selection as it is.
     */
    private void restoreExportTypeSelection() {
        if (exportTypeCombo == null || exportTypeCombo.isDisposed()) {
            return;
        }

        String lastSelectedBuildType = getBuildTypeLastSelection();
        if (lastSelectedBuildType == null) {
            return;
        }

        String[] buildTypes = exportTypeCombo.getItems();
        for (int i = 0; i < buildTypes.length; i++) {
            if (lastSelectedBuildType.equals(buildTypes[i])) {
                exportTypeCombo.select(i);
                break;
            }
        }

    }

    boolean isEnablePrometheusMetricsEndpoint() {
        return enablePrometheusMetricsEndpoint;
    }

    void setEnablePrometheusMetricsEndpoint(boolean enablePrometheusMetricsEndpoint) {
        this.enablePrometheusMetricsEndpoint = enablePrometheusMetricsEndpoint;
    }

    boolean isExportAsZip() {
        return exportAsZip;
    }

    void setExportAsZip(boolean exportAsZip) {
        this.exportAsZip = exportAsZip;
    }

    boolean isRemoteDockerHost() {
        return remoteDockerHost;
    }

    void setRemoteDockerHost(boolean remoteDockerHost) {
        this.remoteDockerHost = remoteDockerHost;
    }

    void setDockerHost(String dockerHost) {
        this.dockerHost = dockerHost;
    }

    void setImageName(String imageName) {
        this.imageName = imageName;
    }

    void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    String getRegistry() {
        return registry;
    }

    void setRegistry(String registry) {
        this.registry = registry;
    }

    String getUsername() {
        return username;
    }

    void setUsername(String username) {
        this.username = username;
    }

    String getPassword() {
        return password;
    }

    void setPassword(String password) {
        this.password = password;
    }

    /**
     * Reads the "BUILD_TYPE" additional property and casts it to String; returns null when the
     * object, the property or the key is missing.
     */
    protected String getBuildType() {
        IRepositoryViewObject object = node.getObject();
        if (object != null) {
            Property property = object.getProperty();
            if (property != null) {
                return (String) property.getAdditionalProperties().get("BUILD_TYPE"); //$NON-NLS-1$
            }
        }
        return null;
    }

    /**
     * Returns the stored build-type label, or null when there are no settings or nothing is
     * stored.
     */
    private String getBuildTypeLastSelection() {
        IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            String buildType = settings.get(STORE_EXPORTTYPE_ID);
            if (buildType != null) {
                return buildType;
            }
        }
        return null;
    }
}
