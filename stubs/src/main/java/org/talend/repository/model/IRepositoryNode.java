// Stand-in for the studio host: a node of the repository tree.
package org.talend.repository.model;

public interface IRepositoryNode {

    enum ENodeType {
        REPOSITORY_ELEMENT,
    }

    enum EProperties {
        CONTENT_TYPE,
    }
}
