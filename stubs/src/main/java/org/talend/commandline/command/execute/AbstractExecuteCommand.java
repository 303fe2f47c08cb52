// Stand-in for the studio host: the base of the command-line server's command executors: it reads
// the options of the parsed command line (trigger "--NAME") into the server command and writes the answer to the client.
package org.talend.commandline.command.execute;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.commons.cli2.CommandLine;
import org.apache.commons.cli2.Option;
import org.talend.commandline.client.command.extension.AbstractServerCommand;
import org.talend.commandline.command.CommandProcessor;

public abstract class AbstractExecuteCommand {

    private AbstractServerCommand serverCommand;

    private PrintWriter printWriter = new PrintWriter(new StringWriter());

    public abstract void setValues(CommandLine cmdLine, Option option) throws Exception;

    public abstract Object execute() throws Exception;

    public AbstractServerCommand getServerCommand() {
        return serverCommand;
    }

    public void setServerCommand(AbstractServerCommand serverCommand) {
        this.serverCommand = serverCommand;
    }

    public PrintWriter getPrintWriter() {
        return printWriter;
    }

    public void setWriter(Writer writer) {
        this.printWriter = new PrintWriter(writer);
    }

    protected void checkServerCommand() {
        if (serverCommand == null) {
            throw new IllegalStateException("No server command"); //$NON-NLS-1$
        }
    }

    /** Refuses to go on when no project is logged on to. */
    protected void checkLogged() {
        if (CommandProcessor.getLoggedProject() == null) {
            throw new IllegalStateException("Not logged on to a project"); //$NON-NLS-1$
        }
    }

    protected static String trigger(String name) {
        return "--" + name; //$NON-NLS-1$
    }

    protected void setOptionValue(CommandLine cmdLine, String name) {
        setOptionValue(cmdLine, name, true, false, null);
    }

    /** Stores the option's value (or, without value, that it is there); a mandatory option missing throws the failure. */
    protected void setOptionValue(CommandLine cmdLine, String name, boolean withValue, boolean mandatory,
            IllegalArgumentException failure) {
        if (cmdLine.hasOption(trigger(name))) {
            serverCommand.setValue(name, withValue ? cmdLine.getValue(trigger(name)) : Boolean.TRUE);
        } else if (mandatory) {
            throw failure;
        }
    }

    /** Stores the command's own argument under the name; missing and mandatory, it throws the failure. */
    protected void setArgValue(CommandLine cmdLine, Option option, String name, boolean mandatory,
            IllegalArgumentException failure) {
        Object value = cmdLine.getValue(option);
        if (value != null) {
            serverCommand.setValue(name, value);
        } else if (mandatory) {
            throw failure;
        }
    }

    /** Stores whether the flag is on the command line. */
    protected boolean hasOptionValue(CommandLine cmdLine, String name) {
        boolean present = cmdLine.hasOption(trigger(name));
        serverCommand.setValue(name, present);
        return present;
    }
}
