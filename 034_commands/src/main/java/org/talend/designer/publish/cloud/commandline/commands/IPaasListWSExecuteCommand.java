/*
 * Lists the names of the cloud workspaces a user can reach through an inventory service client,
 * printing one name per line. setValues copies the credentials, the inventory URL and an optional
 * item name from the command line onto the server command, and execute reads them back from it.
 * When an item name is given, execute resolves it with the publish command's repository search to
 * a process and passes that process's id and group id to the workspace query; otherwise both are
 * passed as null. Timing is switched on only in debug mode, and the static TimeMeasure flags are
 * set back to false afterwards.
 */
package org.talend.designer.publish.cloud.commandline.commands;

import java.util.Collection;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;
import org.talend.commandline.client.command.extension.IPaasListWSServerCommand;
import org.talend.commandline.command.execute.AbstractExecuteCommand;
import org.talend.commons.CommonsPlugin;
import org.talend.commons.utils.time.TimeMeasure;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.model.Workspace;

public class IPaasListWSExecuteCommand extends AbstractExecuteCommand {

    @Override
    public IPaasListWSServerCommand getServerCommand() {
        // The cast assumes the attached server command is an IPaasListWSServerCommand; any other
        // type fails here with a ClassCastException.
        return (IPaasListWSServerCommand) super.getServerCommand();
    }

    @Override
    public void setValues(final CommandLine cmdLine, final Option option) throws Exception {
        // server command
        checkServerCommand();

        // With a null command line or option, nothing is copied, so the server command keeps
        // whatever values it already held.
        if (cmdLine == null || option == null) {
            return;
        }

        // ==> BEGIN GENERIC SECTION
        setOptionValue(cmdLine, "USER_NAME", true, true, new IllegalArgumentException(
                "Must set the username."));
        setOptionValue(cmdLine, "PASSWORD", true, true, new IllegalArgumentException(
                "Must set the password."));
        setOptionValue(cmdLine, "INVENTORY_URL", true, true, new IllegalArgumentException(
                "Must set the inventory url."));
        // The item name is optional: when it is absent, execute skips the repository lookup and
        // queries with a null id and group id.
        setOptionValue(cmdLine, "ITEM_NAME");
        // <== END GENERIC SECTION

    }

    @Override
    public Object execute() throws Exception {
        // server command
        checkServerCommand();
        checkLogged();

        IPaasListWSServerCommand command = getServerCommand();

        final String listWorkspaceCommand = "listCloudWorkspaces"; //$NON-NLS-1$
        // time statistics are only active in debug mode
        TimeMeasure.display = CommonsPlugin.isDebugMode();
        TimeMeasure.displaySteps = CommonsPlugin.isDebugMode();
        TimeMeasure.measureActive = CommonsPlugin.isDebugMode();
        TimeMeasure.begin(listWorkspaceCommand);
        try {
            String itemName = command.getItemName();
            String id = null;
            String groupId = null;
            if (itemName != null) {
                // If no process type has an item with this label, the search throws
                // NoSuchElementException, so the command stops before the inventory client is
                // created.
                IRepositoryViewObject repositoryViewObject = IPaasPublishExecuteCommand.searchRepositoryObject(itemName);
                IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                        .getProcessFromProcessItem((ProcessItem) repositoryViewObject.getProperty().getItem());
                id = MetadataUtil.getId(process);
                groupId = MetadataUtil.getGroupId(process);
            }
            InventoryClient client = new InventoryClient(command.getURL(), command.getUserName(), command.getPassword());
            // id and groupId are both null when no item name was supplied, and both come from the
            // same process when one was.
            Collection<Workspace> workspaces = client.getAvailableWorkspacesInfo(id, groupId);

            getPrintWriter().print(convertWorkspaces2String(workspaces));
            // Flushing makes the listing visible at once, because execute itself returns null and
            // prints nothing else.
            getPrintWriter().flush();
            TimeMeasure.step(listWorkspaceCommand, "doIPaasListWorkspaces");
        } finally {
            // The flags are reset in finally, so a failing lookup or client call still leaves
            // measuring off for later commands that share these static fields.
            TimeMeasure.end(listWorkspaceCommand);
            // reset the measure.
            TimeMeasure.display = false;
            TimeMeasure.displaySteps = false;
            TimeMeasure.measureActive = false;
        }
        return null;
    }

    /**
     * Each name is followed by '\n', so workspaces named A and B give "A\nB\n", and an empty
     * collection gives an empty string.
     */
    private static String convertWorkspaces2String(Collection<Workspace> workspaces) {
        StringBuilder sb = new StringBuilder();
        for (Workspace workspace : workspaces) {
            sb.append(workspace.getName()).append('\n');
        }
        return sb.toString();
    }
}
