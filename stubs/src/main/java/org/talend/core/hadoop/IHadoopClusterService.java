// Stand-in for the studio host: the Hadoop cluster service.
package org.talend.core.hadoop;

import org.talend.core.IService;
import org.talend.core.model.properties.Item;
import org.talend.repository.model.IRepositoryNode;

public interface IHadoopClusterService extends IService {

    boolean isHadoopClusterItem(Item item);

    boolean isHadoopSubItem2(Item item);

    boolean isHadoopClusterNode(IRepositoryNode node);

    boolean isHadoopSubnode(IRepositoryNode node);

    boolean isHadoopFolderNode(IRepositoryNode node);
}
