// Stand-in for the studio host: the running task of the AI assistant (its staged items, data shared by tools,
// and the calls to other agents and tools).
package org.talend.studio.ai.assistant.extension.model;

import java.lang.reflect.Method;
import java.util.Map;

import org.talend.core.model.repository.ERepositoryObjectType;

public interface IAssistantTaskSession {

    void addModelConnection(IModelConnection connection);

    IModelConnection getModelConnection(ERepositoryObjectType type, String id);

    void shareDataInTools(String key, Object value);

    Object getSharedDataInTools(String key);

    void shareDataInAgentic(String key, String value);

    Object invokeAgent(String agentId, Map<String, Object> parameters, boolean a, boolean b, boolean c);

    Object invokeTool(String toolName, String parametersJson, Object tool, Method method, Object[] arguments);
}
