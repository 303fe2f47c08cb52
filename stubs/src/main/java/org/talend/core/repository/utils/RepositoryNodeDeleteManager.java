// Stand-in for the studio host: finds the items that still use the items of the given nodes.
package org.talend.core.repository.utils;

import java.util.ArrayList;
import java.util.List;
import org.talend.core.model.relationship.Relation;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.repository.model.ItemReferenceBean;
import org.talend.repository.model.IRepositoryNode;

public class RepositoryNodeDeleteManager {

    private static final RepositoryNodeDeleteManager INSTANCE = new RepositoryNodeDeleteManager();

    public static RepositoryNodeDeleteManager getInstance() {
        return INSTANCE;
    }

    /** For each node's item, the items related to it (the jobs that use a joblet). */
    public List<ItemReferenceBean> getUnDeleteItems(List<? extends IRepositoryNode> nodes, Object deleteActionCache) {
        List<ItemReferenceBean> beans = new ArrayList<>();
        for (IRepositoryNode node : nodes) {
            if (node.getObject() == null) {
                continue;
            }
            for (Relation relation : RelationshipItemBuilder.getInstance().getItemsRelatedTo(node.getObject().getId(), "Latest", //$NON-NLS-1$
                    "joblet")) { //$NON-NLS-1$
                beans.add(new ItemReferenceBean(node.getObject().getLabel(), relation.getId()));
            }
        }
        return beans;
    }
}
