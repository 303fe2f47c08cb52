/*
 * Checks, through the inventory service, whether a repository item has any workspace with an
 * environment attached. The item id and group come from the process metadata when the item loads
 * as an IProcess2. Otherwise they come from the node label and from its path with slashes turned
 * into dots. An inventory failure goes to the exception handler and the method returns false.
 */
package org.talend.designer.publish.cloud.util;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.publish.cloud.PluginActivator;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.exception.InventoryException;
import org.talend.ipaas.services.inventory.model.Workspace;
import org.talend.repository.model.IRepositoryNode;

public class WorkspaceEnvUtil {

    public static boolean isEnvironmentExist(final IRepositoryNode repositoryNode) {
        Item item = repositoryNode.getObject().getProperty().getItem();
        IProcess process = CoreRuntimePlugin.getInstance().getDesignerCoreService().getProcessFromItem(item);

        String itemId = null;
        String groupId = null;
        if (process instanceof IProcess2) {
            IProcess2 procss2 = (IProcess2) process;
            itemId = MetadataUtil.getId(procss2);
            groupId = MetadataUtil.getGroupId(procss2);
        } else {
            itemId = repositoryNode.getObject().getLabel();
            // A path such as a/b gives the group a.b.
            groupId = repositoryNode.getObject().getPath().replace('/', '.');
        }

        try {
            InventoryClient client = PluginActivator.getInventoryClient();

            Collection<Workspace> availableWorkspacesInfo =
                    client != null ? client.getAvailableWorkspacesInfo(itemId, groupId) : Collections.emptyList();
            for (Workspace work : availableWorkspacesInfo) {
                // Null workspaces and blank environment ids are skipped, and the first workspace
                // with an environment ends the search.
                if (work != null && StringUtils.isNotBlank(work.getEnvironmentId())) {
                    return true;
                }
            }
        } catch (InventoryException e) {
            ExceptionHandler.process(e);
        }

        return false;
    }

}
