/*
 * Exercises the command-line commands that publish a job and list workspaces against a local
 * inventory server. Arguments go through a commons-cli2 parser built fresh for each call. Each
 * command is taken from the studio's command-line extensions, given its server command, fed the
 * parsed line and executed. Publishing needs a project logon, so a logoff follows every test.
 */
package org.talend.designer.publish.cloud.commandline.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.util.NoSuchElementException;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Group;
import org.apache.commons.cli2.Option;
import org.apache.commons.cli2.builder.ArgumentBuilder;
import org.apache.commons.cli2.builder.DefaultOptionBuilder;
import org.apache.commons.cli2.builder.GroupBuilder;
import org.apache.commons.cli2.commandline.Parser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.commandline.client.command.extension.IPaasListWSServerCommand;
import org.talend.commandline.client.command.extension.IPaasPublishServerCommand;
import org.talend.commandline.command.CommandProcessor;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.publish.cloud.PublishFixture;
import org.talend.repository.ProjectManager;

import studio.host.Studio;
import studio.remote.InventoryServer;

class IPaasCommandsTest {

    /**
     * Each of these options takes exactly one value; EXPORT_IMAGE is added separately, as a flag
     * without a value.
     */
    private static final String[] OPTIONS = { "PUBLISH_VERSION", "USER_NAME", "PASSWORD", "INVENTORY_URL", "WORKSPACE", "ITEM_NAME" };

    /**
     * Set by parse and passed to setValues next to the parsed line; Java evaluates parse(...)
     * before it reads this field in the same argument list, so the field always holds the option
     * of the line just parsed.
     */
    private Option command;

    @AfterEach
    void logoff() {
        // Clears any project logon made during the test, so the next test starts without a
        // project.
        CommandProcessor.logoff();
    }

    private CommandLine parse(String name, String... args) throws Exception {
        DefaultOptionBuilder options = new DefaultOptionBuilder();
        ArgumentBuilder arguments = new ArgumentBuilder();
        GroupBuilder group = new GroupBuilder();
        // The command option takes zero or one value, the item name: the list command is given
        // none and the publish command is given the job's label.
        command = options.withLongName(name).withArgument(arguments.withName("item").withMinimum(0).withMaximum(1).create())
                .create();
        group.withOption(command);
        for (String option : OPTIONS) {
            group.withOption(options.withLongName(option)
                    .withArgument(arguments.withName(option).withMinimum(1).withMaximum(1).create()).create());
        }
        group.withOption(options.withLongName("EXPORT_IMAGE").create());
        Group all = group.create();
        Parser parser = new Parser();
        parser.setGroup(all);
        // For example, "--publishAction nightly --WORKSPACE Team" yields the command option with
        // value nightly and WORKSPACE with value Team.
        return parser.parse(args);
    }

    private static <T> T created(Class<T> type) {
        // Returns the first registered command-line extension of the requested class; get throws
        // when none is registered.
        return type.cast(Studio.start().getExtensions("studio.host.commandLineCommand").stream().filter(type::isInstance)
                .findFirst().get());
    }

    @Test
    void publishThenListTheWorkspacesAndAnUnknownJob() throws Exception {
        Studio.start();
        ProcessItem item = PublishFixture.job("nightly", "ops", "tLogRow");
        // Saved through the repository factory so the publish command can find the item by its
        // label.
        ProxyRepositoryFactory.getInstance().save(item);
        try (InventoryServer server = new InventoryServer()) {
            server.addUser("jane@acme", "s3cret");
            server.addWorkspace("w-personal", "Personal", "jane", "PERSONAL", "env", "Dev");
            // A shared workspace with no owner, and a personal one that belongs to another user,
            // to check what the list shows to the logged-in user.
            server.addWorkspace("w-shared", "Shared", null, "SHARED", "env", "Dev");
            server.addWorkspace("w-other", "Personal", "bob", "PERSONAL", "env", "Dev");

            IPaasPublishExecuteCommand publish = created(IPaasPublishExecuteCommand.class);
            publish.setServerCommand(new IPaasPublishServerCommand());
            publish.setValues(parse("publishAction", "--publishAction", "nightly", "--USER_NAME", "jane@acme", "--PASSWORD",
                    "s3cret", "--INVENTORY_URL", server.getUrl(), "--WORKSPACE", "Team"), command);
            // Before any project logon, the command refuses to run.
            assertThrows(IllegalStateException.class, publish::execute, "not logged on to a project");

            CommandProcessor.logon(ProjectManager.getInstance().getCurrentProject());
            publish.execute();
            // The steps recorded by the command processor include reInitialize and generateCode.
            assertTrue(CommandProcessor.getSteps().containsAll(java.util.List.of("reInitialize", "generateCode")));
            // no workspace "Team": falls back to jane's Personal one; the first version is 0.1.0
            assertTrue(new File(server.getArtifactFolder("w-personal", "ops", "nightly", "0.1.0"), "archive").isFile());

            IPaasListWSExecuteCommand list = created(IPaasListWSExecuteCommand.class);
            list.setServerCommand(new IPaasListWSServerCommand());
            StringWriter out = new StringWriter();
            list.setWriter(out);
            list.setValues(parse("listCloudWorkspaces", "--listCloudWorkspaces", "--USER_NAME", "jane@acme", "--PASSWORD",
                    "s3cret", "--INVENTORY_URL", server.getUrl(), "--ITEM_NAME", "nightly"), command);
            list.execute();
            // Names appear one per line: the user's Personal workspace and the Shared one; the
            // other user's Personal workspace is not listed.
            assertEquals("Personal\nShared\n", out.toString());

            IPaasPublishExecuteCommand unknown = created(IPaasPublishExecuteCommand.class);
            unknown.setServerCommand(new IPaasPublishServerCommand());
            unknown.setValues(parse("publishAction", "--publishAction", "nobody", "--USER_NAME", "jane@acme", "--PASSWORD", "s3cret",
                    "--INVENTORY_URL", server.getUrl()), command);
            // An item label that is absent from the repository ends in a NoSuchElementException
            // that names it.
            NoSuchElementException e = assertThrows(NoSuchElementException.class, unknown::execute);
            assertEquals("The specified Item nobody doesn't exist", e.getMessage());
        }
    }

    @Test
    void aMissingPasswordIsRefusedBeforeAnything() throws Exception {
        IPaasPublishExecuteCommand publish = created(IPaasPublishExecuteCommand.class);
        publish.setServerCommand(new IPaasPublishServerCommand());
        // Without --PASSWORD, setValues itself throws, so no server, logon or saved item is
        // needed.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> publish.setValues(
                parse("publishAction", "--publishAction", "x", "--USER_NAME", "jane"), command));
        assertEquals("Must set the password.", e.getMessage());
    }
}
