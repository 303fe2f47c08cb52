/*
 * A repository-tree action that opens the selected joblet item in the multi-page Talend editor, or
 * activates an editor already open for it. init decides enablement from the selection: exactly one
 * repository element of joblet type, not inside the recycle bin, and not locked by the current
 * user. doRun relies on that check when it casts the first selected element to a RepositoryNode.
 * getClassForDoubleClick reports JobletProcessItem as the item class this action handles on
 * double-click.
 */
package org.talend.designer.joblet.actions;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.runtime.model.repository.ERepositoryStatus;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.i18n.Messages;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.repository.model.RepositoryNode;

public class ReadJoblet extends AbstractJobletAction {

    private static final String LABEL = Messages.getString("ReadJoblet.label"); //$NON-NLS-1$

    public ReadJoblet() {
        setText(LABEL);

        setToolTipText(LABEL);
        setImageDescriptor(ImageProvider.getImageDesc(EImage.READ_ICON));
    }

    @Override
    protected void doRun() {
        ISelection selection = getSelection();
        // The casts assume a structured selection whose first element is a joblet RepositoryNode,
        // which init has already required.
        Object obj = ((IStructuredSelection) selection).getFirstElement();

        RepositoryNode node = (RepositoryNode) obj;

        JobletProcessItem item = (JobletProcessItem) node.getObject().getProperty().getItem();

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        try {

            // The input is built before the lookup because findEditor matches open editors by
            // their input.
            JobletEditorInput fileEditorInput = new JobletEditorInput(item, true, null, true);

            IEditorPart editorPart = page.findEditor(fileEditorInput);

            if (editorPart == null) {

                // The repository node is attached only when a new editor is opened; an existing
                // editor keeps its own input.
                fileEditorInput.setRepositoryNode(node);

                page.openEditor(fileEditorInput, "org.talend.designer.core.ui.MultiPageTalendEditor", true); //$NON-NLS-1$
            } else {
                page.activate(editorPart);
            }

        } catch (PartInitException e) {
            // Both failure types are shown to the user in a message box rather than being thrown
            // further.
            MessageBoxExceptionHandler.process(e);
        } catch (PersistenceException e) {
            MessageBoxExceptionHandler.process(e);
        }
    }

    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {

        // Multi-selections and empty selections are rejected at once; only a single element goes
        // on to the type checks.
        boolean canWork = !selection.isEmpty() && selection.size() == 1;
        if (canWork) {
            Object o = selection.getFirstElement();
            RepositoryNode node = (RepositoryNode) o;
            switch (node.getType()) {
            case REPOSITORY_ELEMENT:
                if (node.getObjectType() != ERepositoryObjectType.JOBLET) {
                    canWork = false;
                }
                break;
            default:
                canWork = false;
            }
            RepositoryNode parent = node.getParent();
            // Items whose parent is the recycle bin stay disabled even when they are joblets.
            if (canWork && parent != null && parent.isBin()) {
                canWork = false;
            }

            // A joblet locked by the current user disables this action; a lock by someone else
            // does not.
            if (canWork && (node.getObject() != null)
                    && (ProxyRepositoryFactory.getInstance().getStatus(node.getObject()) == ERepositoryStatus.LOCK_BY_USER)) {
                canWork = false;
            }

        }
        setEnabled(canWork);
    }

    @Override
    public Class getClassForDoubleClick() {
        return JobletProcessItem.class;
    }
}
