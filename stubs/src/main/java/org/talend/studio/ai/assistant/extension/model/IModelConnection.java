// Stand-in for the studio host's AI assistant: a model that a task changed, which the user keeps or reverts.
package org.talend.studio.ai.assistant.extension.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public interface IModelConnection {

    ERepositoryObjectType getType();

    String getId();
}
