// Stand-in for the studio host: a repository item an assistant session works on (a staged copy of a job,
// routine...).
package org.talend.studio.ai.assistant.extension.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public interface IModelConnection {

    ERepositoryObjectType getType();

    String getId();

    Object getModel();
}
