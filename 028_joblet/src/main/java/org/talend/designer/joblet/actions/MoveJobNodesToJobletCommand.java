/*
 * A GEF command that collects the models of the selected node parts and passes them to
 * MoveNoConnJobNodesToJobletCommand.moveNodes, with the job process as source and the process of
 * the joblet node's component as target. Callers configure it through setters before execute runs.
 * Only the two node-part lists and the point affect execute, while the joblet node map is stored
 * for getJobletNodesMap.
 */
package org.talend.designer.joblet.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.nodes.NodePart;
import org.talend.designer.core.ui.editor.notes.NoteEditPart;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.subjobcontainer.SubjobContainerPart;

/**
 * Moves nodes of a job that are linked to a joblet node into that joblet: the selected nodes (single ones, and
 * those of selected subjobs) leave the job for the joblet's process.
 */
public class MoveJobNodesToJobletCommand extends Command {

    private final IProcess2 process;

    private final INode jobletNode;

    private final Point point;

    /**
     * Start as empty lists, so execute moves nothing rather than failing if setNodesParameters is
     * never called.
     */
    private List<NodePart> singleNodeParts = new ArrayList<>();

    private List<NodePart> subjobNodeParts = new ArrayList<>();

    private List<SubjobContainerPart> subjobParts = new ArrayList<>();

    private List<NoteEditPart> noteParts = new ArrayList<>();

    /**
     * Null until setJobletNodedsMap is called.
     */
    private Map<String, List<INode>> jobletNodesMap;

    private List<NodePart> inputNodeParts = new ArrayList<>();

    private List<NodePart> outputNodeParts = new ArrayList<>();

    private Map<?, ?> inputNodePartsMap;

    private Map<?, ?> outputNodePartsMap;

    public MoveJobNodesToJobletCommand(IProcess2 process, INode jobletNode, Point point) {
        this.process = process;
        this.jobletNode = jobletNode;
        this.point = point;
    }

    public void setNodesParameters(List<NodePart> singleNodeParts, List<NodePart> subjobNodeParts,
            List<SubjobContainerPart> subjobParts) {
        // The caller's lists are kept as they are, so later changes to them are seen by execute.
        this.singleNodeParts = singleNodeParts;
        this.subjobNodeParts = subjobNodeParts;
        this.subjobParts = subjobParts;
    }

    public void setNoteParts(List<NoteEditPart> noteParts) {
        this.noteParts = noteParts;
    }

    public void setJobletNodedsMap(Map<String, List<INode>> jobletNodesMap) {
        this.jobletNodesMap = jobletNodesMap;
    }

    public void setInputOutputNodesParameters(List<NodePart> inputNodeParts, List<NodePart> outputNodeParts) {
        this.inputNodeParts = inputNodeParts;
        this.outputNodeParts = outputNodeParts;
    }

    public void setInputOutputNodesMap(Map<?, ?> inputNodePartsMap, Map<?, ?> outputNodePartsMap) {
        this.inputNodePartsMap = inputNodePartsMap;
        this.outputNodePartsMap = outputNodePartsMap;
    }

    /** The selected nodes go into the joblet; their links to the joblet node are dropped with them. */
    @Override
    public void execute() {
        List<Node> nodes = new ArrayList<>();
        // Single nodes come first, so the first selected single node sets the origin that
        // moveNodes uses for placement.
        for (NodePart part : singleNodeParts) {
            nodes.add((Node) part.getModel());
        }
        for (NodePart part : subjobNodeParts) {
            // A node that is both selected alone and part of a selected subjob is added only once,
            // so moveNodes never moves it twice.
            if (!nodes.contains(part.getModel())) {
                nodes.add((Node) part.getModel());
            }
        }
        // Both processes must be Process instances or the casts throw ClassCastException; a null
        // point leaves the nodes at their current coordinates.
        MoveNoConnJobNodesToJobletCommand.moveNodes(nodes, (Process) process, (Process) jobletNode.getComponent().getProcess(),
                point);
    }

    public Map<String, List<INode>> getJobletNodesMap() {
        return jobletNodesMap;
    }
}
