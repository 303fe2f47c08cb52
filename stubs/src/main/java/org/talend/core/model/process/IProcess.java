// Stand-in for the studio host: a job as the designer and the code generator see it.
package org.talend.core.model.process;

import java.util.List;

public interface IProcess extends IElement {

    String getId();

    String getName();

    /** The palette the job's components come from, a ComponentCategory name. */
    String getComponentsType();

    List<INode> getGraphicalNodes();

    List<? extends INode> getGeneratingNodes();

    /** The nodes of the job whose component has that name. */
    List<INode> getNodesOfType(String componentName);

    IContextManager getContextManager();

    /** Whether no link of the job has that name yet. */
    boolean checkValidConnectionName(String name);

    void addUniqueConnectionName(String name);

    void removeUniqueConnectionName(String name);

    default String getVersion() {
        return null;
    }

    default void setActivate(boolean activate) {
        throw new UnsupportedOperationException("setActivate");
    }

    /** The first node of the job with that unique name, or null. */
    default INode findFirstNodeByUniqueName(String uniqueName) {
        for (INode node : getGraphicalNodes()) {
            if (uniqueName != null && uniqueName.equals(node.getUniqueName())) {
                return node;
            }
        }
        return null;
    }


    /** The node of the job with that unique name, or null. */
    default INode getNodeByUniqueName(String uniqueName) {
        for (INode node : getGraphicalNodes()) {
            if (node.getUniqueName() != null && node.getUniqueName().equals(uniqueName)) {
                return node;
            }
        }
        return null;
    }

    /** The nodes of the job that have an IMPORT parameter with some code in it. */
    default List<? extends INode> getNodesWithImport() {
        List<INode> result = new java.util.ArrayList<>();
        for (INode node : getGeneratingNodes()) {
            IElementParameter param = node.getElementParameter("IMPORT");
            if (param != null && param.getValue() != null && !String.valueOf(param.getValue()).trim().isEmpty()) {
                result.add(node);
            }
        }
        return result;
    }

    /** The links between the process's nodes, whose name starts with the filter. */
    default List<IConnection> getAllConnections(String filter) {
        List<IConnection> connections = new java.util.ArrayList<>();
        for (INode node : getGraphicalNodes()) {
            for (IConnection connection : node.getOutgoingConnections()) {
                if (filter == null || connection.getName() == null || connection.getName().startsWith(filter)) {
                    connections.add(connection);
                }
            }
        }
        return connections;
    }

    /** Whether the job is open read-only; a plain job is not. */
    default boolean isReadOnly() {
        return false;
    }
}
