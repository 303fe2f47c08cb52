// Stand-in for the studio host: a repository object that stands for a part (table, query) of an item.
package org.talend.core.model.repository;

public interface ISubRepositoryObject extends IRepositoryObject {

    org.talend.core.model.metadata.builder.connection.AbstractMetadataObject getAbstractMetadataObject();
}
