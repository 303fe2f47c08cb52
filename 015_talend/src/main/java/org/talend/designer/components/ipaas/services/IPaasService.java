package org.talend.designer.components.ipaas.services;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.wizard.Wizard;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.components.ipaas.actions.wizards.PublishServiceWizardAction;
import org.talend.designer.components.ipaas.actions.wizards.PublishServiceWizardPage;
import org.talend.designer.components.ipaas.actions.wizards.PublishWizard;
import org.talend.designer.publish.cloud.actions.wizards.PublishJob;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.designer.publish.cloud.services.IIPaasService;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.services.model.services.ServiceItem;

/**
 * Exposes the publish wizard (for a data service, one built from the service page and action) and the plugin's
 * inventory client through the IIPaasService interface.
 */
public class IPaasService implements IIPaasService {

	public Wizard getWizard(IRepositoryNode node) {
		if (node.getObject().getProperty().getItem() instanceof ServiceItem) {
			// a data service: the service page, and its publish action run in the publish job
			return new Wizard() {

				private final PublishServiceWizardPage page = new PublishServiceWizardPage(node);

				@Override
				public void addPages() {
					addPage(page);
				}

				@Override
				public boolean performFinish() {
					try {
						new PublishJob(page.getDescription(), new PublishServiceWizardAction(node, page.getPublishVersion(),
								page.getWorkspace(), page.getExportImage(), getInventoryClient())).schedule();
						return true;
					} catch (IOException | InvocationTargetException e) {
						ExceptionHandler.process(e);
						return false;
					}
				}
			};
		}
		return new PublishWizard(node);
	}

	@Override
	public InventoryClient getInventoryClient() {
		// The client comes from the plugin activator, so callers share one instance and must allow
		// for null.
		return PluginActivator.getInventoryClient();
	}

}
