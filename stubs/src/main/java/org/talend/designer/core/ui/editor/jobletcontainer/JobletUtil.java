// Stand-in for the studio host: helpers of the designer for joblet nodes.
package org.talend.designer.core.ui.editor.jobletcontainer;

import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.update.UpdateManagerUtils;

public class JobletUtil {

    /** A joblet box is drawn red when the joblet node is marked changed and not saved to the joblet. */
    public boolean isRed(AbstractJobletContainer container) {
        return container != null && Boolean.TRUE.equals(container.getNode().getPropertyValue("JOBLET_CHANGED"));
    }

    /** A name qualified by its project ("project:name"). */
    public boolean matchExpression(String prefix) {
        return prefix != null && prefix.matches("[^:]+:[^:]+");
    }

    /** The joblet must open read-only when a job that uses it is open. */
    public Boolean needReadOnlyJoblet(JobletProcessItem item) {
        return openedInJob(item, null);
    }

    /** Whether an open job holds a node (other than the given one) of the joblet. */
    public boolean openedInJob(JobletProcessItem item, Node node) {
        for (IProcess2 process : UpdateManagerUtils.getOpenedProcess()) {
            for (INode n : process.getGraphicalNodes()) {
                if (n != node && n.getComponent() != null && n.getComponent().getProcess() instanceof IProcess2
                        && item.getProperty().getId().equals(((IProcess2) n.getComponent().getProcess()).getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Copies the component-list values of the node to the node in the joblet. */
    public void updateReferenceComponentInJoblet(Node node, Node jobletNode) {
        for (org.talend.core.model.process.IElementParameter param : node.getElementParameters()) {
            if (param.getFieldType() == org.talend.core.model.process.EParameterFieldType.COMPONENT_LIST) {
                jobletNode.setPropertyValue(param.getName(), param.getValue());
            }
        }
    }
}
