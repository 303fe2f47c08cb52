// Stand-in for the studio host: the names of the cloud publishing commands.
package org.talend.commandline.client.constant.extension;

public interface IPaasCommandDefine {

    String PUBLISH_ACTION = "publishAction"; //$NON-NLS-1$

    String LIST_CLOUD_WORKSPACES = "listCloudWorkspaces"; //$NON-NLS-1$
}
