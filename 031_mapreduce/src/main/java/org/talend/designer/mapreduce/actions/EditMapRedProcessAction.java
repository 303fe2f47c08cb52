/*
 * Opens a Big Data Batch job in the MapReduce editor from the repository tree. init enables the
 * action only when a single node is selected and its item is a MapReduceProcessItem. doRun repeats
 * that check on the current selection before handing the item to MRProcessService.
 */
package org.talend.designer.mapreduce.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PartInitException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.mapreduce.MRProcessService;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

/**
 * Opens the selected Big Data Batch job in the MapReduce editor.
 */
public class EditMapRedProcessAction extends AContextualAction {

    public EditMapRedProcessAction() {
        super();
        setText(Messages.getString("EditMapRedProcessAction.act.editJob")); //$NON-NLS-1$
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Exactly one element must be selected; with several elements, or with a node that holds
        // another kind of item, the action stays disabled.
        setEnabled(selection.size() == 1 && getItem(selection.getFirstElement()) != null);
    }

    @Override
    protected void doRun() {
        // The selection is read again here because it may differ from the one init saw; a
        // non-structured or non-job selection does nothing.
        ISelection selection = getSelection();
        if (!(selection instanceof IStructuredSelection)) {
            return;
        }
        ProcessItem item = getItem(((IStructuredSelection) selection).getFirstElement());
        if (item == null) {
            return;
        }
        try {
            new MRProcessService().openMapReduceEditor(item);
        } catch (PersistenceException | PartInitException e) {
            // A failure to load the item or to open the editor goes to ExceptionHandler instead of
            // being thrown to the caller.
            ExceptionHandler.process(e);
        }
    }

    /** The Big Data Batch job of a repository node, or null. */
    private static ProcessItem getItem(Object element) {
        if (element instanceof RepositoryNode && ((RepositoryNode) element).getObject() != null) {
            Item item = ((RepositoryNode) element).getObject().getProperty().getItem();
            if (item instanceof MapReduceProcessItem) {
                return (ProcessItem) item;
            }
        }
        return null;
    }
}
