/*
 * Publishes a repository job to a cloud inventory service. setValues copies the item name (taken
 * as the option's argument), an optional version, the credentials, the inventory URL, an optional
 * workspace name and the export-image flag onto the server command. execute reinitializes a
 * CommandProcessor and generates code, then calls doPublish. doPublish finds the job, reads its id
 * and group id, asks the inventory for the latest published version, validates the requested
 * version or derives one, checks that the job can be exported, picks a workspace and runs
 * PublishJobWizardAction. The package-level searchRepositoryObject is also used by the
 * workspace-listing command.
 */
package org.talend.designer.publish.cloud.commandline.commands;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.talend.commandline.client.command.extension.IPaasPublishServerCommand;
import org.talend.commandline.client.constant.extension.IPaasCommandDefine;
import org.talend.commandline.command.CommandProcessor;
import org.talend.commandline.command.execute.AbstractExecuteCommand;
import org.talend.commons.CommonsPlugin;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.utils.time.TimeMeasure;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.publish.cloud.actions.wizards.PublishJobWizardAction;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.designer.publish.cloud.util.ValidationUtil;
import org.talend.designer.publish.cloud.util.VersionUtil;
import org.talend.ipaas.services.inventory.client.InventoryClient;
import org.talend.ipaas.services.inventory.model.Workspace;

public class IPaasPublishExecuteCommand extends AbstractExecuteCommand implements IPaasCommandDefine {

    /**
     * The first group is greedy, so for "a@b@c" it captures "a@b". The match strips the part after
     * the last '@' from the user name before that name is compared with workspace owners.
     */
    private static final Pattern pattern = Pattern.compile("^(.*)@(.*)$"); //$NON-NLS-1$

    @Override
    public IPaasPublishServerCommand getServerCommand() {
        return (IPaasPublishServerCommand) super.getServerCommand();
    }

    @Override
    public void setValues(final CommandLine cmdLine, final Option option) throws Exception {
        // server command
        checkServerCommand();

        if (cmdLine == null || option == null) {
            return;
        }

        // ==> BEGIN GENERIC SECTION
        setArgValue(cmdLine, option, "ITEM_NAME", true, new IllegalArgumentException(
                "Must set the action name."));
        setOptionValue(cmdLine, "PUBLISH_VERSION");
        setOptionValue(cmdLine, "USER_NAME", true, true, new IllegalArgumentException(
                "Must set the username."));
        setOptionValue(cmdLine, "PASSWORD", true, true, new IllegalArgumentException(
                "Must set the password."));
        setOptionValue(cmdLine, "INVENTORY_URL", true, true, new IllegalArgumentException(
                "Must set the inventory url."));
        setOptionValue(cmdLine, "WORKSPACE");
        hasOptionValue(cmdLine, "EXPORT_IMAGE");
        // <== END GENERIC SECTION

    }

    @Override
    public Object execute() throws Exception {
        // server command
        checkServerCommand();
        checkLogged();

        IPaasPublishServerCommand command = getServerCommand();

        final String ipaasPublishCommand = "publishAction"; //$NON-NLS-1$
        // time statistics are only active in debug mode
        TimeMeasure.display = CommonsPlugin.isDebugMode();
        TimeMeasure.displaySteps = CommonsPlugin.isDebugMode();
        TimeMeasure.measureActive = CommonsPlugin.isDebugMode();
        TimeMeasure.begin(ipaasPublishCommand);

        try {
            CommandProcessor cmdProcessor = new CommandProcessor();

            // The three steps run in order; if any of them throws, the remaining steps are skipped
            // and the finally block still ends the measurement.
            cmdProcessor.reInitialize();
            TimeMeasure.step(ipaasPublishCommand, "reInitialize");

            cmdProcessor.generateCode();
            TimeMeasure.step(ipaasPublishCommand, "generateCode");

            doPublish(command);
            TimeMeasure.step(ipaasPublishCommand, "doIPaasPublish");
        } finally {
            // The reset happens in finally, so a failed publish does not leave the shared static
            // TimeMeasure flags switched on.
            TimeMeasure.end(ipaasPublishCommand);
            // reset the measure.
            TimeMeasure.display = false;
            TimeMeasure.displaySteps = false;
            TimeMeasure.measureActive = false;
        }
        return null;
    }

    private void doPublish(IPaasPublishServerCommand command) throws Exception {
        IRepositoryViewObject repositoryViewObject = searchRepositoryObject(command.getItemName());

        InventoryClient client = new InventoryClient(command.getURL(), command.getUserName(), command.getPassword());

        // The cast assumes every searched type yields a ProcessItem.
        ProcessItem processItem = (ProcessItem) repositoryViewObject.getProperty().getItem();
        IProcess2 process = (IProcess2) CoreRuntimePlugin.getInstance().getDesignerCoreService()
                .getProcessFromProcessItem(processItem);

        String id = MetadataUtil.getId(process);
        String groupId = MetadataUtil.getGroupId(process);
        String latestVersion = null;
        // Without an id the latest version stays null, and that null goes on to version validation
        // or derivation.
        if (id != null) {
            latestVersion = client.getLatestActionVersion(id, groupId);
        }

        // Determine publish version
        String publishVersion = command.getPublishVersion();
        if (publishVersion != null) {
            // A null result means the requested version is accepted; any other value is a message,
            // and it becomes the exception text.
            String versionValid = ValidationUtil.isPublishVersionValid(publishVersion, latestVersion);
            if (versionValid != null) {
                throw new IllegalArgumentException(versionValid);
            }
        } else {
            // With no version given, one is derived from the latest published version, which may
            // be null.
            publishVersion = VersionUtil.getPublishVersion(latestVersion);
        }

        // check if the component can export
        boolean canExport = ValidationUtil.canExport(processItem);
        if (!canExport) {
            throw new IllegalArgumentException("Job contains component that can not be exported");
        }

        Collection<Workspace> workspaces = client.getAvailableWorkspacesInfo(id, groupId);
        String workspaceName = command.getWorkspace();
        String userName = command.getUserName();
        // For example, "user@tenant" becomes "user"; a name without '@' does not match and is kept
        // unchanged.
        Matcher m = pattern.matcher(userName);
        if (m.matches()) {
            userName = m.group(1);
        }
        String workspaceId = null;
        // This check comes before any iterator().next() call below, which would throw on an empty
        // collection.
        if (workspaces.size() == 0) {
            throw new IllegalArgumentException("No spaces available");
        }
        // With a name given, the lookup falls back in order: the named workspace, then "Personal",
        // then "Shared", each of which must be owned by the user, and finally the first workspace
        // in iteration order. A mistyped name therefore still publishes somewhere instead of
        // failing.
        if (workspaceName != null) {
            workspaceId = getWorkspaceId(workspaceName, workspaces, userName);
            if (workspaceId == null) {
                workspaceId = getWorkspaceId("Personal", workspaces, userName);
                if (workspaceId == null) {
                    workspaceId = getWorkspaceId("Shared", workspaces, userName);
                    if (workspaceId == null) {
                        // just get the first one
                        workspaceId = workspaces.iterator().next().getId();
                    }
                }
            }
        } else {
            // Without a name, a workspace is chosen only when exactly one is available; two or
            // more make the choice ambiguous, so the publish is rejected.
            if (workspaces.size() > 1) {
                throw new IllegalArgumentException("Specify space to publish");
            } else {
                workspaceId = workspaces.iterator().next().getId();
            }
        }

        PublishJobWizardAction action = new PublishJobWizardAction(repositoryViewObject, publishVersion,
                command.isExportImage(), workspaceId, client);
        try {
            // Run
            action.run(new NullProgressMonitor());
        } catch (InvocationTargetException e) {
            // The cause is unwrapped so the caller sees the real failure; a cause that is not an
            // Exception, such as an Error, leaves the wrapper to be rethrown instead.
            Throwable t = e.getCause();
            if (t instanceof Exception) {
                // Just rethrow
                throw (Exception) t;
            }
            throw e;
        } catch (InterruptedException e) {
            // Nothing to do
        }
    }

    /**
     * Returns the id of the first workspace whose name and owner both equal the given values
     * exactly (case-sensitive), or null when none matches.
     */
    private String getWorkspaceId(String workspaceName, Collection<Workspace> workspaces, String userName) {
        String workspaceId = null;
        for (Workspace w : workspaces) {
            if (workspaceName.equals(w.getName())) {
                if (userName.equals(w.getOwner())) {
                    workspaceId = w.getId();
                    break;
                }
            }
        }
        return workspaceId;
    }

    /**
     * The process types are searched in order: standard, MR, Storm, then structured stream. The
     * first type containing a matching label wins, so a label shared across types resolves to the
     * earlier type.
     */
    static IRepositoryViewObject searchRepositoryObject(String itemName) throws PersistenceException {
        IRepositoryViewObject repositoryViewObject = searchRepositoryInObjectType(itemName, ERepositoryObjectType.PROCESS);

        if (repositoryViewObject == null) {
            repositoryViewObject = searchRepositoryInObjectType(itemName, ERepositoryObjectType.PROCESS_MR);
        }

        if (repositoryViewObject == null) {
            repositoryViewObject = searchRepositoryInObjectType(itemName, ERepositoryObjectType.PROCESS_STORM);
        }

        if (repositoryViewObject == null) {
            repositoryViewObject = searchRepositoryInObjectType(itemName, ERepositoryObjectType.PROCESS_STRUCTURED_STREAM);
        }

        if (repositoryViewObject == null) {
            throw new NoSuchElementException("The specified Item " + itemName + " doesn't exist");
        }

        return repositoryViewObject;
    }

    private static IRepositoryViewObject searchRepositoryInObjectType(String itemName, ERepositoryObjectType repositoryObject)
            throws PersistenceException {

        ProxyRepositoryFactory proxyRepositoryFactory = ProxyRepositoryFactory.getInstance();
        // The list is untyped, so each element is cast to IRepositoryViewObject.
        for (Iterator iterator = proxyRepositoryFactory.getAll(repositoryObject).iterator(); iterator.hasNext();) {
            IRepositoryViewObject viewObject = (IRepositoryViewObject) iterator.next();
            // The matched object is not returned itself; its id is used to fetch the latest
            // version of that item.
            if (viewObject.getLabel().equals(itemName)) {
                // the first object with a matching label decides
                return proxyRepositoryFactory.getLastVersion(viewObject.getId());
            }
        }

        // Null tells the caller to try the next object type.
        return null;
    }
}
