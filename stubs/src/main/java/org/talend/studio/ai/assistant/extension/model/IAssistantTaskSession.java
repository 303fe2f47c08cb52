// Stand-in for the studio host's AI assistant: one task of the assistant, with the models its tools changed.
package org.talend.studio.ai.assistant.extension.model;

import org.talend.core.model.repository.ERepositoryObjectType;

public interface IAssistantTaskSession {

    /** The connection to the model of that type and id, or null. */
    IModelConnection getModelConnection(ERepositoryObjectType type, String id);

    void addModelConnection(IModelConnection connection);
}
