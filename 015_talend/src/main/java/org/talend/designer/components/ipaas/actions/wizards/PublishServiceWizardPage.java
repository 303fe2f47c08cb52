/*
 * Wizard page that picks the cloud environment, workspace and version for publishing a data
 * service. initFields loads the workspaces for the node's id and groupId from the inventory
 * client, fills the environment and workspace combos and preselects through initialCombo.
 * modifyWorkspaceList reloads the workspaces when the environment changes, and validateFields
 * decides whether the page is complete. environments and environmentWorkspaces are filled in
 * initFields and read by the later methods, so they stay null when initFields skips loading.
 */
package org.talend.designer.components.ipaas.actions.wizards;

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
import org.talend.designer.publish.cloud.Messages;
import org.talend.designer.publish.cloud.actions.wizards.AbstractPublishWizardPage;
import org.talend.designer.publish.cloud.actions.wizards.CloudWorkspaceComparator;
import org.talend.designer.publish.cloud.actions.wizards.PublishWizard;
import org.talend.designer.publish.cloud.preferences.TalendCloudPreferencesUtil;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.designer.publish.cloud.util.VersionUtil;
import org.talend.ipaas.model.metadata.artifact.ArtifactType;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.repository.model.IRepositoryNode;

public class PublishServiceWizardPage extends AbstractPublishWizardPage {

	private final IRepositoryNode node;

	private String errorMessage;

	/**
	 * Workspaces grouped under the id of their environment entry, looked up by getId of the
	 * selected environment.
	 */
	private Map<String, List<Workspace>> environmentWorkspaces;

	/**
	 * Filled by collectEnvironments with one workspace entry per environment; its values feed the
	 * environment combo.
	 */
	private Map<String, Workspace> environments;

	public PublishServiceWizardPage(IRepositoryNode node) { 
		super(node.getObject().getLabel());
		this.node = node;
	}

	@Override
	protected ArtifactType getDefaultArtifactType() {
		return null;
	}

	@Override
	protected String getMicroserviceType() {
		return null;
	}

	@Override
	protected boolean haveScreenshot() {
		return true;
	}

	@Override
	protected void initFields() throws InventoryException {
		String latestVersion = null;
		// Loading happens only when cloud preferences differ from their defaults or a cloud login
		// exists; otherwise the combos and version fields are left untouched and validateFields
		// reports the missing configuration.
		if (!TalendCloudPreferencesUtil.getInstance().isValuesAllDefaults()
				|| TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
			final String id = node.getObject().getLabel();
			final String groupId = node.getObject().getPath().replace('/', '.');
			IIPaasService service = GlobalServiceRegister.getDefault().getService(IIPaasService.class);
			InventoryClient client = service.getInventoryClient();
			// Without an inventory client the list is empty and latestVersion stays null, so
			// initialCombo finds no personal workspace and selects nothing.
			Collection<Workspace> list = (client != null) ? client.getAvailableWorkspacesInfo(id, groupId)
					: Collections.emptyList();
			environments = new HashMap<>();
			environmentWorkspaces = collectEnvironments(list, environments);

			List<Workspace> envs = new ArrayList<>(environments.values());
			Collections.sort(envs, new CloudWorkspaceComparator());

			environmentCombo.setInput(envs);
			workspaceCombo.setInput(list);

			if (id != null && client != null) {
				latestVersion = client.getLatestActionVersion(id, groupId);
			}
			initialCombo(latestVersion, environments, list);
			if (latestVersion != null) {
				lastPublishedVersionText.setText(latestVersion);
			}
			// latestVersion may be null here; VersionUtil derives the suggested publish version
			// from it.
			publishWithVersionText.setText(VersionUtil.getPublishVersion(latestVersion));
		}
	}

	@Override
	protected void initialCombo(String latestVersion, Map<String, Workspace> environments,
			Collection<Workspace> workspaceList) {
		// Set personal workspace by default
		// If user has already published from this workspace, latest published workspace should be selected
		Workspace latestPublishWorkspace = null;
		// Picks the workspace with the highest last published version in OSGi version order; on
		// ties the earlier one in the list is kept.
		for (Workspace w : workspaceList) {
			if (w.getLastPublishedVersion() != null) {
				if (latestPublishWorkspace == null) {
					latestPublishWorkspace = w;
				} else {
					Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
					if (Version.parseVersion(w.getLastPublishedVersion()).compareTo(v) > 0) {
						latestPublishWorkspace = w;
					}
				}
			}
		}
		// With no earlier publish or no latest version, the workspace named as personal is
		// selected together with its environment, matched on both environment id and name; if no
		// such workspace exists nothing is selected.
		if (latestPublishWorkspace == null || latestVersion == null) {
			Workspace w = null;
			for (Iterator<Workspace> iterator = workspaceList.iterator(); iterator.hasNext();) {
				Workspace candidate = iterator.next();
				if (Messages.WORKSPACE_NAME_PERSONAL.equals(candidate.getName())) {
					w = candidate;
					break;
				}
			}
			if (w == null) {
				return;
			}
			for (Workspace env : environments.values()) {
				if (env.getEnvironmentId().equals(w.getEnvironmentId())
						&& env.getName().equals(w.getEnvironmentName())) {
					environmentCombo.setSelection(new StructuredSelection(env));
					workspaceCombo.setInput(environmentWorkspaces.get(env.getId()));
					break;
				} 
			}
			workspaceCombo.setSelection(new StructuredSelection(w));
		} else {
			Version v = Version.parseVersion(latestPublishWorkspace.getLastPublishedVersion());
			Version version = Version.parseVersion(latestVersion);
			// Only major, minor and micro are compared, so 1.2.0 and 1.2.0.SNAPSHOT match; when
			// they differ, neither combo gets a selection.
			if (version.getMajor() == v.getMajor() && version.getMinor() == v.getMinor()
					&& version.getMicro() == v.getMicro()) {
				for (Workspace env : environments.values()) {
					if (env.getEnvironmentId().equals(latestPublishWorkspace.getEnvironmentId())
							&& env.getName().equals(latestPublishWorkspace.getEnvironmentName())) {
						environmentCombo.setSelection(new StructuredSelection(env));
						workspaceCombo.setInput(environmentWorkspaces.get(env.getId()));
						break;
					} 
				}
				workspaceCombo.setSelection(new StructuredSelection(latestPublishWorkspace));
			}
		}
	}

	@Override
	protected void modifyWorkspaceList() {
		final Workspace environment = getEnvironment();
		// Reloads the workspaces of the newly chosen environment and selects the first one, or
		// none when its list is empty.
		final Collection<Workspace> workspaces = environmentWorkspaces.get(environment.getId());
		workspaceCombo.setInput(workspaces);
		if (workspaces.size() > 0) {
			workspaceCombo.setSelection(new StructuredSelection(workspaceCombo.getElementAt(0)));
		}
	}

	@Override
	protected void validateFields() {
		// Checks run in order and the first failure sets the message: cloud configuration,
		// forbidden text in the node label, workspace selection, then the publish version against
		// the last published one.
		errorMessage = "";
		if (TalendCloudPreferencesUtil.getInstance().isValuesAllDefaults()
				&& !TalendCloudPreferencesUtil.getInstance().isCloudLogin()) {
			//cloud configuration is not set
			errorMessage = Messages.ERROR_CLOUD_CONFIGURATION_NOT_SET;
		} else {
			String unauthorizedString = PublishWizard.containsUnauthorizedString(node.getObject().getLabel());
			if (StringUtils.isNotBlank(unauthorizedString)) {
				errorMessage = Messages.ERROR_UNAUTHORIZED_STRING_IN_ARTIFACT_NAME + unauthorizedString + ".";
			} else {
				if (workspaceCombo.getSelection().isEmpty() || getWorkspace() == null) {
					errorMessage = Messages.SELECT_WORKSPACE;
				} else {
					errorMessage = ValidationUtil.isPublishVersionValid(getPublishVersion(), lastPublishedVersionText.getText());
			   }
			}
		}
		setErrorMessage(errorMessage);
		// The page is complete only when isPublishVersionValid returned null, since every earlier
		// branch sets a non-null message.
		setPageComplete(errorMessage == null ? true : false);
	}
}
