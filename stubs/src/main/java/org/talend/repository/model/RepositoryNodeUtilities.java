// Stand-in for the studio host: finds the repository node of an item; a service's node has its ports and their operations as children.
package org.talend.repository.model;

import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.services.model.services.ServiceConnection;
import org.talend.repository.services.model.services.ServiceItem;
import org.talend.repository.services.model.services.ServiceOperation;
import org.talend.repository.services.model.services.ServicePort;

public final class RepositoryNodeUtilities {

    private RepositoryNodeUtilities() {
    }

    public static RepositoryNode getRepositoryNode(String id) {
        return getRepositoryNode(id, true);
    }

    /**
     * Each call builds a new, detached node from the saved items, with no parent and no link to
     * the repository view, where the studio looks the node up in its view tree instead.
     */
    public static RepositoryNode getRepositoryNode(String id, boolean expanded) {
        Item item = getItem(id);
        if (item == null) {
            return null;
        }
        RepositoryViewObject object = new RepositoryViewObject(item.getProperty());
        RepositoryNode node = new RepositoryNode(object, null, ENodeType.REPOSITORY_ELEMENT);
        if (item instanceof ServiceItem && ((ServiceItem) item).getConnection() != null) {
            for (ServicePort port : ((ServiceConnection) ((ServiceItem) item).getConnection()).getServicePort()) {
                RepositoryNode portNode = new RepositoryNode(object, node, ENodeType.REPOSITORY_ELEMENT);
                portNode.setId(port.getId());
                portNode.setLabel(port.getName());
                node.getChildren().add(portNode);
                for (ServiceOperation operation : port.getServiceOperation()) {
                    RepositoryNode operationNode = new RepositoryNode(object, portNode, ENodeType.REPOSITORY_ELEMENT);
                    operationNode.setId(operation.getId());
                    operationNode.setLabel(operation.getLabel());
                    portNode.getChildren().add(operationNode);
                }
            }
        }
        return node;
    }

    private static Item getItem(String id) {
        for (Item item : ProxyRepositoryFactory.getInstance().getSavedItems()) {
            if (item.getProperty() != null && id.equals(item.getProperty().getId())) {
                return item;
            }
        }
        return null;
    }

    /** The folder path of the node: the labels of the folders from the top node (a system folder) down. */
    public static org.eclipse.core.runtime.IPath getPath(RepositoryNode node) {
        org.eclipse.core.runtime.IPath path = org.eclipse.core.runtime.Path.EMPTY;
        for (RepositoryNode current = node; current != null && current.getType() != ENodeType.SYSTEM_FOLDER; current = current
                .getParent()) {
            if (current.getType() == ENodeType.SIMPLE_FOLDER) {
                path = new org.eclipse.core.runtime.Path(current.getLabel()).append(path);
            }
        }
        return path;
    }

    /** Adds to the list the saved jobs that the job calls (tRunJob nodes naming them by PROCESS_TYPE_PROCESS). */
    public static void checkItemDependencies(org.talend.core.model.properties.ProcessItem item,
            java.util.List<org.talend.core.model.repository.IRepositoryViewObject> objects, boolean includeSystemItems,
            boolean includeReferenceProjectItems) throws org.talend.commons.exception.PersistenceException {
        // Only direct tRunJob calls are followed: called jobs' own calls aren't added, both flags
        // are ignored, and routines, metadata or contexts aren't gathered, which the studio's
        // version also collects.
        if (item.getProcess() == null) {
            return;
        }
        for (org.talend.designer.core.model.utils.emf.talendfile.NodeType node : item.getProcess().getNode()) {
            for (org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType parameter : node.getElementParameter()) {
                if ("PROCESS_TYPE_PROCESS".equals(parameter.getName()) && parameter.getValue() != null) { //$NON-NLS-1$
                    org.talend.core.model.repository.IRepositoryViewObject called = org.talend.core.repository.model.ProxyRepositoryFactory
                            .getInstance().getLastVersion(parameter.getValue());
                    if (called != null && !objects.contains(called)) {
                        objects.add(called);
                    }
                }
            }
        }
    }
}
