// Stand-in for the studio host: the command-line client's listCloudWorkspaces command.
package org.talend.commandline.client.command.extension;

public class IPaasListWSServerCommand extends AbstractServerCommand {

    public String getItemName() {
        return (String) getValue("ITEM_NAME"); //$NON-NLS-1$
    }

    public String getUserName() {
        return (String) getValue("USER_NAME"); //$NON-NLS-1$
    }

    public String getPassword() {
        return (String) getValue("PASSWORD"); //$NON-NLS-1$
    }

    public String getURL() {
        return (String) getValue("INVENTORY_URL"); //$NON-NLS-1$
    }
}
