/*
 * Supplies the main publish page for a process item. It resolves the designer process once and
 * reads its build type and metadata to choose defaults. initFields queries the inventory for
 * workspaces, groups them by environment, fills both combos and preselects a workspace: the one
 * with the highest published version when it matches the latest version, otherwise the one named
 * Personal. It also proposes the next version. validateFields runs a fixed chain of checks, stops
 * at the first failure and uses its message to decide whether the page is complete.
 */
package org.talend.designer.publish.cloud.actions.wizards;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StructuredSelection;
import org.osgi.framework.Version;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.service.IESBStandaloneMicroService;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.publish.cloud.util.ArtifactModelCreator;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.designer.publish.cloud.util.VersionUtil;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.utils.EmfModelUtils;

/**
 * The Artifact Publish main page.
 */
public class PublishWizardPage extends AbstractPublishWizardPage {

    /**
     * Taken from the node at construction and used to tell routes apart in getDefaultArtifactType.
     */
    private final ERepositoryObjectType repositoryObjectType;

    /**
     * The repository item being published; validateFields uses it for the export-support checks.
     */
    private final ProcessItem item;

    /**
     * Resolved once from item in the constructor; build type, id, group, image flag, screenshot
     * and display name are all read from it.
     */
    private final IProcess2 process;

    /**
     * Reset on every validation. Only isPublishVersionValid can set it to null, and null is what
     * marks the page complete.
     */
    private String errorMessage = "";

    /** Workspaces indexed by environment IDs. */
    private Map<String, List<Workspace>> environmentWorkspaces;

    /** Environments indexed by their IDs. */
    private Map<String, Workspace> environments;

    /**
     * Create the wizard page.
     *
     * @param node
     */
    public PublishWizardPage(IRepositoryNode node) {
        // The repository label of the node becomes the page title.
        super(node.getObject().getLabel());
        this.repositoryObjectType = node.getObjectType();
        this.item = (ProcessItem) node.getObject().getProperty().getItem();
        this.process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromProcessItem(item);
    }

    @Override
    protected ArtifactType getDefaultArtifactType() {

        // A REST service item is checked first; its BUILD_TYPE decides between microservice and
        // OSGi.
        if (ArtifactModelCreator.isRESTService((ProcessItem) process.getProperty().getItem())) {
            // currently only REST standalone can be exported as microservice
            return "REST_STANDALONE_MS".equals(process.getAdditionalProperties().get("BUILD_TYPE")) ? ArtifactType.MICROSERVICE
                    : ArtifactType.OSGI;
        } else if (ERepositoryObjectType.PROCESS_ROUTE == repositoryObjectType && //
                (GlobalServiceRegister.getDefault().isServiceRegistered(IESBStandaloneMicroService.class)
                        || GlobalServiceRegister.getDefault().isServiceRegistered(IESBStandaloneMicroService.class))) {
            // Routes get a default only when the standalone microservice service is registered;
            // the route's BUILD_TYPE then chooses microservice or OSGi.
            return "ROUTE_STANDALONE_MICROSERVICE".equals(process.getAdditionalProperties().get("BUILD_TYPE"))
                    ? ArtifactType.MICROSERVICE
                    : ArtifactType.OSGI;
        }

        // Any other item, such as a plain data job, has no default artifact type.
        return null;
    }

    @Override
    protected String getMicroserviceType() {
        // The raw BUILD_TYPE value is returned unchanged, or null when the process has none.
        if (process.getAdditionalProperties().get("BUILD_TYPE") != null) {
            return (String) process.getAdditionalProperties().get("BUILD_TYPE");
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage#haveScreenshot()
     */
    @Override
    protected boolean haveScreenshot() {
        // This page always offers the screenshot option.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage#initFields()
     */
    @Override
    protected void initFields() throws InventoryException {
        String latestVersion = null;

        // The cloud is queried only when preferences differ from defaults or the user is logged
        // in. Otherwise the combos and version fields stay empty, and validateFields reports the
        // missing configuration under the opposite condition.
        if (!TalendCloudPreferencesUtil.getInstance().isValuesAllDefaults()
                || TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
            String id = MetadataUtil.getId(process);
            String groupId = MetadataUtil.getGroupId(process);

            InventoryClient client = PluginActivator.getInventoryClient();
            // With no client the workspace list is empty, so both combos stay empty and no latest
            // version is fetched.
            Collection<Workspace> list = (client != null) ? client.getAvailableWorkspacesInfo(id, groupId)
                    : Collections.<Workspace> emptyList();
            // environments must exist before this call because collectEnvironments fills it as an
            // out-parameter while returning the workspaces grouped per environment.
            environments = new HashMap<>();
            environmentWorkspaces = collectEnvironments(list, environments);

            List<Workspace> envs = new ArrayList<>(environments.values());
            // Environments are sorted for display, while the workspace combo first shows every
            // workspace until an environment is chosen.
            Collections.sort(envs, new CloudWorkspaceComparator());
            environmentCombo.setInput(envs);
            workspaceCombo.setInput(list);

            if (id != null && client != null) {
                // The latest published version is looked up only when the process has an id;
                // otherwise it stays null.
                latestVersion = client.getLatestActionVersion(id, groupId);
            }

            initialCombo(latestVersion, environments, list);

            boolean withImage = MetadataUtil.getWithImage(process);
            imageButton.setSelection(withImage);
            if (latestVersion != null) {
                lastPublishedVersionText.setText(latestVersion);
            }
            // Runs even when latestVersion is null, so a first publish still gets a proposed
            // version.
            publishWithVersionText.setText(VersionUtil.getPublishVersion(latestVersion));

        }
    }

    public void initialCombo(String latestVersion, Map<String, Workspace> environments, Collection<Workspace> workspaceList) {
        Workspace latestPublishWorkspace = null;
        // Keeps the workspace whose lastPublishedVersion is highest by OSGi numeric ordering, so
        // "1.10.0" beats "1.2.0". On ties the earlier workspace is kept, and workspaces never
        // published to are ignored.
        for (Workspace w : workspaceList) {
            if (w.getLastPublishedVersion() != null) {
                if (latestPublishWorkspace == null) {
                    latestPublishWorkspace = w;
                    continue;
                }
                Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
                if ((Version.parseVersion(w.getLastPublishedVersion())).compareTo(v) > 0) {
                    latestPublishWorkspace = w;
                }
            }
        }

        // With no published workspace or no latest version, the page falls back to preselecting
        // the Personal workspace.
        if ((latestPublishWorkspace == null) || (latestVersion == null)) {

            checkForPersonal(workspaceList, environments);
            return;

        }

        Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
        Version version = Version.parseVersion(latestVersion);
        // Only major, minor and micro are compared, so "1.2.3.rc" matches "1.2.3". When they
        // differ, nothing is preselected and there is no fallback to Personal.
        if ((version.getMajor() == v.getMajor()) && (version.getMinor() == v.getMinor())
                && (version.getMicro() == v.getMicro())) {
            for (Workspace env : environments.values()) {
                // An environment must match on both id and name. The workspace combo is then
                // narrowed to that environment's workspaces before the workspace is selected.
                if ((env.getEnvironmentId().equals(latestPublishWorkspace.getEnvironmentId()))
                        && env.getName().equals(latestPublishWorkspace.getEnvironmentName())) {
                    this.environmentCombo.setSelection(new StructuredSelection(env));
                    this.workspaceCombo.setInput(this.environmentWorkspaces.get(env.getId()));
                    break;
                }
            }

            // The workspace is selected even when no environment matched.
            workspaceCombo.setSelection(new StructuredSelection(latestPublishWorkspace));
            return;
        }

    }

    /**
     * Selects the Personal workspace and its environment.
     */
    private void checkForPersonal(Collection<Workspace> workspaceList, Map<String, Workspace> environments) {
        // Only the first workspace named Personal is used; if none exists, nothing is selected.
        for (Workspace w : workspaceList) {
            if (Messages.WORKSPACE_NAME_PERSONAL.equals(w.getName())) {
                for (Workspace env : environments.values()) {
                    if ((env.getEnvironmentId().equals(w.getEnvironmentId())) && env.getName().equals(w.getEnvironmentName())) {
                        this.environmentCombo.setSelection(new StructuredSelection(env));
                        this.workspaceCombo.setInput(this.environmentWorkspaces.get(env.getId()));
                        break;
                    }
                }

                workspaceCombo.setSelection(new StructuredSelection(w));
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage#modifyWorkspaceList()
     */
    @Override
    protected void modifyWorkspaceList() {
        Workspace environment = getEnvironment();
        // Looks up the chosen environment's workspaces and selects the first one shown, so a
        // workspace stays selected after the environment changes.
        List<Workspace> workspaces = environmentWorkspaces.get(environment.getId());
        workspaceCombo.setInput(workspaces);
        if (workspaces.size() > 0) {
            workspaceCombo.setSelection(new StructuredSelection(workspaceCombo.getElementAt(0)));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage#validateFields()
     */
    @Override
    protected void validateFields() {

        // The checks run in order: export support, classpath-jar preference, cloud configuration,
        // artifact name, workspace, version and screenshot. Only the first failure's message is
        // kept.
        errorMessage = "";

        // An item that cannot be exported gets the service message if it contains
        // tESBProviderRequest, otherwise the route message.
        if (!ValidationUtil.canExport(item)) {
            if (!EmfModelUtils.getComponentsByName(item, "tESBProviderRequest").isEmpty()) {
                errorMessage = Messages.ERROR_ITEM_NOT_SUPPORTED_SERVICE;
            } else {
                errorMessage = Messages.ERROR_ITEM_NOT_SUPPORTED_ROUTE;
            }
        } else if (DesignerPlugin.getDefault().getPreferenceStore().getBoolean("add_classpath_jar_for_export_job")) {
            // Publishing is blocked while the designer preference to add a classpath jar on job
            // export is on.
            errorMessage = Messages.ERROR_CLASSPATHJAR;
        } else if (TalendCloudPreferencesUtil.getInstance().isValuesAllDefaults()
                && !TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
            errorMessage = Messages.ERROR_CLOUD_CONFIGURATION_NOT_SET;
        } else {
            // The display name is checked for forbidden words; "Order-SNAPSHOT" produces the error
            // message followed by "SNAPSHOT.".
            String unauthorizedString = PublishWizard.containsUnauthorizedString(process.getProperty().getDisplayName());
            if (StringUtils.isNotBlank(unauthorizedString)) {
                errorMessage = Messages.ERROR_UNAUTHORIZED_STRING_IN_ARTIFACT_NAME + unauthorizedString + ".";
            } else if ((workspaceCombo.getSelection().isEmpty()) || (getWorkspace() == null)) {
                errorMessage = Messages.SELECT_WORKSPACE;
            } else {
                // The proposed version is validated against the last published version shown on
                // the page; a null result means it is acceptable.
                errorMessage = ValidationUtil.isPublishVersionValid(getPublishVersion(), lastPublishedVersionText.getText());
            }

            // The screenshot is checked only after every other check passed and image export is
            // selected.
            if ((errorMessage == null) && (getExportImage())) {
                if (MetadataUtil.getScreenshot(process) == null) {
                    errorMessage = Messages.ERROR_SCREENSHOT_NOT_AVAIL;
                }
            }
        }

        setErrorMessage(errorMessage);
        // Null means no error, which enables finishing the wizard.
        setPageComplete(errorMessage == null);
    }
}
