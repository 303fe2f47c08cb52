// Stand-in for the studio host: gives the component that a repository item makes when dropped on a job.
package org.talend.core.repository;

import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;

public interface IRepositoryComponentAgent {

    String getInputComponent(Item item, ERepositoryObjectType type);

    String getOutputComponent(Item item, ERepositoryObjectType type);

    String getDefaultComponent(Item item, ERepositoryObjectType type);
}
