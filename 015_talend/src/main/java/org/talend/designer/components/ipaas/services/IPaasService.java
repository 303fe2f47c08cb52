package org.talend.designer.components.ipaas.services;

import org.eclipse.jface.wizard.Wizard;
import org.talend.designer.components.ipaas.actions.wizards.PublishWizard;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;

/**
 * Exposes the publish wizard and the plugin's inventory client through the IIPaasService
 * interface.
 */
public class IPaasService implements IIPaasService {

	public Wizard getWizard(IRepositoryNode node) {
		return new PublishWizard(node);
	}

	@Override
	public InventoryClient getInventoryClient() {
		// The client comes from the plugin activator, so callers share one instance and must allow
		// for null.
		return PluginActivator.getInventoryClient();
	}

}
