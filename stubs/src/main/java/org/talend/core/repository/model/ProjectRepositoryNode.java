// Stand-in for the studio host: the root of the repository tree; its children are the top nodes of each content type.
package org.talend.core.repository.model;

import java.util.List;
import java.util.Map;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

public class ProjectRepositoryNode extends RepositoryNode {

    private static final ProjectRepositoryNode INSTANCE = new ProjectRepositoryNode();

    /** The system folders under a node of the type: under the metadata, one per kind of connection. */
    private static final Map<ERepositoryObjectType, List<ERepositoryObjectType>> FOLDERS = Map.of(ERepositoryObjectType.METADATA,
            List.of(ERepositoryObjectType.METADATA_CONNECTIONS));

    /** A type of generated documentation and the type of the items it documents. */
    private static final Map<ERepositoryObjectType, ERepositoryObjectType> DOCUMENTED = Map.of(ERepositoryObjectType.JOBLET_DOC,
            ERepositoryObjectType.JOBLET);

    public ProjectRepositoryNode() {
        super(null, null, ENodeType.SYSTEM_FOLDER);
    }

    public static ProjectRepositoryNode getInstance() {
        return INSTANCE;
    }

    /** The top node whose content type is the type, made when first asked for; its children are the saved items now. */
    public RepositoryNode getRootRepositoryNode(ERepositoryObjectType type, boolean reload) {
        for (IRepositoryNode child : getChildren()) {
            if (child instanceof RepositoryNode && ((RepositoryNode) child).getObjectType() == type) {
                return fill((RepositoryNode) child);
            }
        }
        return fill(node(null, this, ENodeType.SYSTEM_FOLDER, type));
    }

    /** Fills the node anew: its system folders, then a node per saved item of its type (for documentation: per item it documents). */
    private static RepositoryNode fill(RepositoryNode node) {
        node.getChildren().clear();
        ERepositoryObjectType type = node.getObjectType();
        for (ERepositoryObjectType folderType : FOLDERS.getOrDefault(type, List.of())) {
            fill(node(null, node, ENodeType.SYSTEM_FOLDER, folderType)).setProperties(EProperties.LABEL, folderType.getLabel());
        }
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(DOCUMENTED.getOrDefault(type, type))) {
                node(object, node, ENodeType.REPOSITORY_ELEMENT, type);
            }
        } catch (PersistenceException e) {
            throw new IllegalStateException(e);
        }
        return node;
    }

    private static RepositoryNode node(IRepositoryViewObject object, RepositoryNode parent, ENodeType kind, ERepositoryObjectType type) {
        RepositoryNode node = new RepositoryNode(object, parent, kind);
        node.setProperties(EProperties.CONTENT_TYPE, type);
        parent.getChildren().add(node);
        return node;
    }

    /** The studio loads a node's children lazily here; the stand-in's nodes hold theirs already. */
    public void initNode(IRepositoryNode node) {
    }

    public RepositoryNode getRootRepositoryNode(ERepositoryObjectType type) {
        return getRootRepositoryNode(type, false);
    }
}
