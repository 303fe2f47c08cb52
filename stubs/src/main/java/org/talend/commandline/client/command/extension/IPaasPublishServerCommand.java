// Stand-in for the studio host: the command-line client's publishAction command.
package org.talend.commandline.client.command.extension;

public class IPaasPublishServerCommand extends AbstractServerCommand {

    public String getItemName() {
        return (String) getValue("ITEM_NAME"); //$NON-NLS-1$
    }

    public String getPublishVersion() {
        return (String) getValue("PUBLISH_VERSION"); //$NON-NLS-1$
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

    public String getWorkspace() {
        return (String) getValue("WORKSPACE"); //$NON-NLS-1$
    }

    public boolean isExportImage() {
        return Boolean.TRUE.equals(getValue("EXPORT_IMAGE")); //$NON-NLS-1$
    }
}
