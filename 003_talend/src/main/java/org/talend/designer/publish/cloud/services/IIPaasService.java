/*
 * Service contract that supplies a wizard for a given repository node and a client for the cloud
 * inventory service.
 */
package org.talend.designer.publish.cloud.services;

import org.eclipse.jface.wizard.Wizard;
import org.talend.core.IService;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.repository.model.IRepositoryNode;

public interface IIPaasService extends IService {

    Wizard getWizard(IRepositoryNode node);

    InventoryClient getInventoryClient();
}
