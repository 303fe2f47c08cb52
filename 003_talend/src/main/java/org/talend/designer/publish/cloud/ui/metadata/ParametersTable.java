/*
 * Lists the context parameters of a process's default context, minus reserved names, and lets the
 * user edit each one's required flag and description. setInput registers the table as a context
 * listener on the process, so every context change rebuilds all rows through contextsChanged;
 * dispose detaches it again. Edits go straight into the IContextParameter objects through
 * ContextElement. ContextElement then redraws the row and runs a command through the command
 * executor to refresh the Contexts view.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.process.IContextListener;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IProcess2;
import org.talend.core.ui.context.view.Contexts;
import org.talend.designer.publish.cloud.ui.command.ICommandExecutor;

/**
 * The Class ParametersTable.
 */
public class ParametersTable extends TableViewer implements IContextListener {

    /** The command executor. */
    private final ICommandExecutor commandExecutor;

    /** The process. */
    private IProcess2 process;

    /**
     * Instantiates a new parameters table.
     *
     * @param parent the parent
     * @param commandExecutor the command executor
     */
    public ParametersTable(Composite parent, ICommandExecutor commandExecutor) {
        super(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        this.commandExecutor = commandExecutor;

        // create Technical name column
        TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Technical Name");
        // Columns 0 and 1 are only rendered, never edited; their order must match the column
        // indices used by ParametersLabelProvider.
        column.getColumn().setWidth(170);
        // NO EDITING SUPPORT

        // create Display Name column
        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Display Name");
        column.getColumn().setWidth(100);
        // NO EDITING SUPPORT

        // create Required column
        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Required?");
        column.getColumn().setWidth(70);
        // Column 2 edits the prompt-needed flag with a checkbox, and the label provider draws its
        // image.
        column.setEditingSupport(new ParameterRequiredEditingSupport(this));

        // create description column
        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Description");
        column.getColumn().setWidth(100);
        // Column 3 edits the parameter comment.
        column.setEditingSupport(new ParameterDescriptionEditingSupport(this));

        setContentProvider(ArrayContentProvider.getInstance());
        // The shell is passed on so the label provider can build the column 2 images.
        setLabelProvider(new ParametersLabelProvider(this.getControl().getShell()));

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    /**
     * Sets the process.
     *
     * @param process the process
     */
    public void setInput(IProcess2 process) {
        this.process = process;
        // Registering the listener makes later context changes rebuild the rows; calling
        // contextsChanged directly builds the first set of rows right away.
        process.getContextManager().addContextListener(this);
        contextsChanged();
    }

    /**
     * Detaches the listener from the process last given to setInput; with no process set, it does
     * nothing.
     */
    public void dispose() {
        if (this.process != null) {
            this.process.getContextManager().removeContextListener(this);
        }
    }

    /**
     * Rebuilds every row from the default context only, so parameters in other contexts are never
     * shown. Each exclusion entry is compiled as a regular expression and must match the whole
     * name. For example, connection_sf01_user matches CONNECTION_EXP and is hidden, while FLOW_ID
     * hides only the parameter named flow_id.
     */
    @Override
    public void contextsChanged() {
        // Exclude context variables (based on expression) that shouldn't be displayed
        List<String> exclude_exps = Arrays.asList(ContextElement.RESOURCE_WEBHOOK_PAYLOAD_EXP, ContextElement.CONNECTION_EXP,
                ContextElement.FLOW_ID, ContextElement.FLOW_NAME, ContextElement.FLOW_WORKSPACE, ContextElement.FLOW_VERSION,
                ContextElement.FLOW_EXECUTION_ID, ContextElement.FLOW_START_DATETIME);
        Collection<ContextElement> contextElements = new ArrayList<>();
        // Include only the default context
        for (IContextParameter contextParameter : process.getContextManager().getDefaultContext().getContextParameterList()) {
            boolean exclude = false;
            for (String e : exclude_exps) {
                // The patterns are compiled again for every parameter, and the first match ends
                // the inner loop.
                Pattern p = Pattern.compile(e);
                if (p.matcher(contextParameter.getName()).matches()) {
                    exclude = true;
                    break;
                }
            }
            if (!exclude) {
                contextElements.add(new ContextElement(contextParameter));
            }
        }
        // A Collection argument selects TableViewer.setInput(Object), which replaces all rows,
        // rather than the IProcess2 overload above.
        setInput(contextElements);
    }

    /**
     * Internal class to manage context parameters.
     */
    class ContextElement {

        /** The parameter identifier prefix. */
        static final String PREFIX_PARAMETER = "parameter_";

        /** The resource file identifier prefix. */
        static final String PREFIX_RESOURCE_FILE = "resource_file_";

        /** The resource directory identifier prefix. */
        static final String PREFIX_RESOURCE_DIRECTORY = "resource_directory_";

        /**
         * These names and patterns mark parameters kept out of the table; contextsChanged matches
         * each one as a regular expression against the whole parameter name.
         */
        static final String RESOURCE_WEBHOOK_PAYLOAD_EXP = "resource_webhook_payload";

        static final String RESOURCE_FILE_EXP = PREFIX_RESOURCE_FILE + "[\\w]+";

        static final String RESOURCE_DIR_EXP = PREFIX_RESOURCE_DIRECTORY + "[\\w]+";

        /**
         * Matches connection_, then one or more letters or digits, an underscore, and one or more
         * word characters.
         */
        static final String CONNECTION_EXP = "connection_[a-zA-Z0-9]+_[\\w]+";

        static final String FLOW_ID = "flow_id";

        static final String FLOW_NAME = "flow_name";

        static final String FLOW_WORKSPACE = "flow_workspace";

        static final String FLOW_VERSION = "flow_version";

        static final String FLOW_EXECUTION_ID = "flow_execution_id";

        static final String FLOW_START_DATETIME = "flow_start_datetime.";

        /** The context parameter. */
        private final IContextParameter contextParameter;

        /**
         * Instantiates a new context element.
         *
         * @param contextParameter the context parameter
         */
        public ContextElement(IContextParameter contextParameter) {
            super();
            this.contextParameter = contextParameter;
        }

        /**
         * Gets the context parameter.
         *
         * @return the context parameter
         */
        public IContextParameter getContextParameter() {
            return contextParameter;
        }

        /**
         * Sets the prompt needed.
         *
         * @param promptNeeded the new prompt needed
         */
        public void setPromptNeeded(boolean promptNeeded) {
            // The flag is written straight into the parameter and the row is redrawn before the
            // command runs; the command itself only refreshes the Contexts view.
            contextParameter.setPromptNeeded(promptNeeded);
            ParametersTable.this.update(this, null);
            ParametersTable.this.commandExecutor.execute(new Command() {

                @Override
                public void execute() {
                    Contexts.refreshContextsView();
                }
            });
        }

        /**
         * Sets the description.
         *
         * @param comment the new description
         */
        public void setComment(String comment) {
            // Same order as setPromptNeeded: the comment is changed, the row is redrawn, and then
            // the Contexts view is refreshed through the command executor.
            contextParameter.setComment(comment);
            ParametersTable.this.update(this, null);
            ParametersTable.this.commandExecutor.execute(new Command() {

                @Override
                public void execute() {
                    Contexts.refreshContextsView();
                }
            });
        }

    }

}
