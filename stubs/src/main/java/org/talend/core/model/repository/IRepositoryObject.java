// Stand-in for the studio host: a repository object.
package org.talend.core.model.repository;

public interface IRepositoryObject extends IRepositoryViewObject {

}
