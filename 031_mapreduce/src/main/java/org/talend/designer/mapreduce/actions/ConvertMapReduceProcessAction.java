/*
 * Defines a repository context-menu paste action that converts copied standard jobs into MapReduce
 * jobs, or copied MapReduce jobs back into standard jobs, when they are pasted onto a folder of
 * the opposite kind. The copied nodes are read from the shared LocalSelectionTransfer selection,
 * while the action's own selection is only the target folder. init enables the action from the
 * target folder's content type and the type of the first copied node. doRun repeats the same test
 * and then hands each copied node of the source type to the MapReduce convert service obtained
 * from ProcessConvertManager, so the direction is decided by the target folder.
 */
package org.talend.designer.mapreduce.actions;

import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.talend.commons.ui.runtime.image.EImage;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.designer.core.convert.IProcessConvertService;
import org.talend.designer.core.convert.ProcessConvertManager;
import org.talend.designer.core.convert.ProcessConverterType;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.actions.AContextualAction;

public class ConvertMapReduceProcessAction extends AContextualAction {

    /**
     * Localized label used for both the menu text and the tooltip.
     */
    private static final String ACT_PASTE_JOB_TO_MR = Messages.getString("PasteProcessToMapReduceAction.act.pasteProcessToMR"); //$NON-NLS-1$

    public ConvertMapReduceProcessAction() {
        super();

        setText(ACT_PASTE_JOB_TO_MR);
        setToolTipText(ACT_PASTE_JOB_TO_MR);

        setImageDescriptor(ImageProvider.getImageDesc(EImage.PASTE_ICON));
    }

    /*
     * (non-Javadoc)
     * @see org.talend.repository.ui.actions.AContextualAction#init(org.eclipse.jface.viewers.TreeViewer,
     * org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public void init(TreeViewer viewer, IStructuredSelection selection) {
        // Stays false unless every check below passes, so an empty or multiple selection, a
        // non-repository element or any non-folder node leaves the action disabled.
        boolean isActEnable = false;

        if (selection != null && selection.size() == 1) {
            Object obj = selection.getFirstElement();
            if (obj instanceof RepositoryNode) {
                final RepositoryNode repNode = (RepositoryNode) obj;
                IRepositoryNode.ENodeType nodeType = repNode.getType();
                // Only folder nodes can be paste targets; their CONTENT_TYPE property names the
                // kind of item they hold.
                switch (nodeType) {
                case SYSTEM_FOLDER:
                case SIMPLE_FOLDER:
                    final ERepositoryObjectType repObjType = (ERepositoryObjectType) repNode
                            .getProperties(IRepositoryNode.EProperties.CONTENT_TYPE);
                    // Example: a MapReduce job folder as target with a standard job (PROCESS) as
                    // the first copied node enables the action, and so does a standard job folder
                    // with a PROCESS_MR node copied. A null content type matches neither branch
                    // and leaves it disabled.
                    if (MRProcessRepositoryObjectType.mapReduceProcessType.equals(repObjType)) {
                        if (this.isCommonProcessCopied()) {
                            isActEnable = true;
                        }
                    } else {
                        if (ERepositoryObjectType.PROCESS.equals(repObjType) && this.isMapReduceProcessCopied()) {
                            isActEnable = true;
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }

        this.setEnabled(isActEnable);
    }

    /**
     * True when the first node held by the local-selection transfer is a standard job; other
     * copied nodes are not inspected here.
     */
    private boolean isCommonProcessCopied() {
        boolean isJobCopied = false;
        ERepositoryObjectType repObjType = this.extractRepositoryNodeTypeCopied();
        if (repObjType != null && ERepositoryObjectType.PROCESS.equals(repObjType)) {
            isJobCopied = true;
        }
        return isJobCopied;
    }

    /**
     * Counterpart of isCommonProcessCopied for the MapReduce job type PROCESS_MR.
     */
    private boolean isMapReduceProcessCopied() {
        boolean isMRCopied = false;
        ERepositoryObjectType repObjType = this.extractRepositoryNodeTypeCopied();
        if (repObjType != null && ERepositoryObjectType.PROCESS_MR.equals(repObjType)) {
            isMRCopied = true;
        }
        return isMRCopied;
    }

    /**
     * Reads the type of the first copied node from LocalSelectionTransfer, the in-process holder
     * for tree copy and drag. Returns null when nothing is held, the held selection is not a
     * TreeSelection, or its first element is not a RepositoryNode.
     */
    private ERepositoryObjectType extractRepositoryNodeTypeCopied() {
        ERepositoryObjectType repObjType = null;

        final ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        if (selection instanceof TreeSelection) {
            TreeSelection selectionInClipboard = (TreeSelection) selection;
            if (selectionInClipboard != null && !selectionInClipboard.isEmpty()) {
                Object obj = selectionInClipboard.getFirstElement();
                if (obj instanceof RepositoryNode) {
                    repObjType = ((RepositoryNode) obj).getObjectType();
                }
            }
        }

        return repObjType;
    }

    /*
     * (non-Javadoc)
     * @see org.talend.repository.ui.actions.AContextualAction#doRun()
     */
    @Override
    protected void doRun() {
        // The MapReduce converter is fetched once and serves both conversion directions.
        IProcessConvertService mrConvertService = ProcessConvertManager.getInstance().extractConvertService(
                ProcessConverterType.CONVERTER_FOR_MAPREDUCE);

        // The casts rely on init having enabled the action only for a single RepositoryNode
        // selection.
        IStructuredSelection selection = (IStructuredSelection) this.getSelection();
        RepositoryNode targetNode = (RepositoryNode) selection.getFirstElement();
        IRepositoryNode.ENodeType targetNodeType = targetNode.getType();
        switch (targetNodeType) {
        case SYSTEM_FOLDER:
        case SIMPLE_FOLDER:
            ERepositoryObjectType repObjType = (ERepositoryObjectType) targetNode
                    .getProperties(IRepositoryNode.EProperties.CONTENT_TYPE);
            // Repeats the test from init against the transfer contents at run time; if neither
            // branch matches, nothing is converted.
            if (repObjType != null) {
                if (MRProcessRepositoryObjectType.mapReduceProcessType.equals(repObjType)) {
                    if (this.isCommonProcessCopied()) {
                        this.convertProcessToMapReduceProcess(mrConvertService);
                    }
                } else {
                    if (ERepositoryObjectType.PROCESS.equals(repObjType) && this.isMapReduceProcessCopied()) {
                        this.convertMapReduceProcessToProcess(mrConvertService);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    private void convertProcessToMapReduceProcess(IProcessConvertService mrConvertService) {
        final ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        TreeSelection selectionInClipboard = (TreeSelection) selection;
        if (selectionInClipboard != null && !selectionInClipboard.isEmpty()) {
            final List<RepositoryNode> list = selectionInClipboard.toList();
            if (list != null && !list.isEmpty()) {
                // Copied nodes of the standard job type are converted in selection order; other
                // nodes are skipped.
                for (RepositoryNode sourceNode : list) {
                    IRepositoryViewObject repViewObj = sourceNode.getObject();
                    if (repViewObj == null || !ERepositoryObjectType.PROCESS.equals(sourceNode.getObjectType())) {
                        continue;
                    }
                    // The item behind the node's property is passed with the view object to the
                    // convert service, which performs the conversion.
                    Item sourceItem = repViewObj.getProperty().getItem();

                    mrConvertService.convertFromProcess(sourceItem, repViewObj);
                }
            }
        }
    }

    /**
     * Mirror of convertProcessToMapReduceProcess: walks every copied node in order, skips nodes
     * without a view object or whose type is not PROCESS_MR, and asks the service to turn each
     * remaining MapReduce job into a standard job.
     */
    private void convertMapReduceProcessToProcess(IProcessConvertService mrConvertService) {
        final ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
        TreeSelection selectionInClipboard = (TreeSelection) selection;
        if (selectionInClipboard != null && !selectionInClipboard.isEmpty()) {
            final List<RepositoryNode> list = selectionInClipboard.toList();
            if (list != null && !list.isEmpty()) {
                for (RepositoryNode sourceNode : list) {
                    IRepositoryViewObject repViewObj = sourceNode.getObject();
                    if (repViewObj == null || !ERepositoryObjectType.PROCESS_MR.equals(sourceNode.getObjectType())) {
                        continue;
                    }
                    Item sourceItem = repViewObj.getProperty().getItem();

                    mrConvertService.convertToProcess(sourceItem, repViewObj);
                }
            }
        }
    }

}
