/*
 * Base for nodes backed by a repository item, adding a RepositoryState.
 */
package org.talend.designer.analysis.model;

public interface RepositoryDataElement extends DataElement {

    RepositoryState getState();

    void setState(RepositoryState value);

    String createRepState(boolean isColumn);
}
