/*
 * Shows the default context's parameters of a process in an editable four-column table and keeps
 * the table in step with context changes. setInput(IProcess2) registers the table as a context
 * listener and fills it at once. Each later context change rebuilds the rows from parameters whose
 * names carry a recognised prefix followed by a non-blank remainder. Rows are ContextElement
 * wrappers whose setters write through to the context parameter, redraw that row, and hand a
 * refresh of the contexts view to the command executor. dispose detaches the listener from the
 * current process.
 */
package org.talend.designer.components.ipaas.ui.metadata;

import java.util.ArrayList;
import java.util.Collection;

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
import org.talend.designer.components.ipaas.ui.command.ICommandExecutor;

public class ParametersTable extends TableViewer implements IContextListener {

    /**
     * Receives the view refresh commands that the ContextElement setters issue; all rows share it
     * through the inner class.
     */
    private final ICommandExecutor commandExecutor;

    private IProcess2 process;

    public ParametersTable(Composite parent, ICommandExecutor commandExecutor) {
        super(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);

        this.commandExecutor = commandExecutor;

        // Columns are indexed 0 to 3 in creation order. Only Required? and Description get editing
        // support, so the first two columns are read-only.
        TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Technical Name");
        column.getColumn().setWidth(170);

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Display Name");
        column.getColumn().setWidth(100);

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Required?");
        column.getColumn().setWidth(70);
        column.setEditingSupport(new ParameterRequiredEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Description");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new ParameterDescriptionEditingSupport(this));

        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new ParametersLabelProvider(getControl().getShell()));

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    public void setInput(IProcess2 process) {
        // contextsChanged reads this field, so it must be set before the listener is registered
        // and the first fill runs.
        this.process = process;
        process.getContextManager().addContextListener(this);
        contextsChanged();
    }

    /**
     * Only removes the context listener; the process reference itself is kept.
     */
    public void dispose() {
        if (null != process) {
            process.getContextManager().removeContextListener(this);
        }
    }

    @Override
    public void contextsChanged() {
        Collection<ContextElement> contextElements = new ArrayList<ContextElement>();
        // Rows are built from the default context's parameter list only.
        for (IContextParameter contextParameter : process.getContextManager().getDefaultContext().getContextParameterList()) {
            String ContextElementName = contextParameter.getName();

            // Picks the prefix to test: resource_file_ or resource_directory_ when the name starts
            // with one of them, otherwise parameter_. For example, flow_x falls through to
            // parameter_ and is then rejected because it does not start with it.
            String ContextElementPrefix = ContextElementName.startsWith(ContextElement.PREFIX_RESOURCE_FILE)
                ? ContextElement.PREFIX_RESOURCE_FILE : (ContextElementName.startsWith(ContextElement.PREFIX_RESOURCE_DIRECTORY)
                    ? ContextElement.PREFIX_RESOURCE_DIRECTORY : ContextElement.PREFIX_PARAMETER);

            // Keeps a parameter only if something other than underscores and spaces follows the
            // prefix. parameter_host passes. parameter_ and parameter__ leave an empty string
            // after replace and trim, so they are dropped.
            if (ContextElementName.startsWith(ContextElementPrefix)
                && ContextElementName.substring(ContextElementPrefix.length()).replace('_', ' ').trim().length() > 0) {
                contextElements.add(new ContextElement(contextParameter));
            }
        }
        // The argument is a Collection, so this resolves to the inherited
        // TableViewer.setInput(Object), not the IProcess2 overload above, and it replaces all
        // rows.
        setInput(contextElements);
    }

    /**
     * Non-static so that its setters can reach the enclosing viewer's update method and
     * commandExecutor.
     */
    class ContextElement {

        final static String PREFIX_PARAMETER = "parameter_";

        final static String PREFIX_RESOURCE_FILE = "resource_file_";

        final static String PREFIX_RESOURCE_DIRECTORY = "resource_directory_";

        private final IContextParameter contextParameter;

        public ContextElement(IContextParameter contextParameter) {
            this.contextParameter = contextParameter;
        }

        public IContextParameter getContextParameter() {
            return contextParameter;
        }

        public void setPromptNeeded(boolean promptNeeded) {
            contextParameter.setPromptNeeded(promptNeeded);
            // Redraws only this row before the contexts view is refreshed through the executor.
            update(this, null);
            commandExecutor.execute(new Command() {

                @Override
                public void execute() {
                    Contexts.refreshContextsView();
                }
            });
        }

        public void setComment(String comment) {
            // Uses the same write-through, redraw and refresh sequence as setPromptNeeded, applied
            // here to the parameter's comment.
            contextParameter.setComment(comment);
            update(this, null);

            commandExecutor.execute(new Command() {

                @Override
                public void execute() {
                    Contexts.refreshContextsView();
                }
            });
        }
    }

}
