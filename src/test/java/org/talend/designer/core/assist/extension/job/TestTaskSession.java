/*
 * A task session for tests that keeps what tools put into it and never calls a language model.
 * Model connections, data shared between tools and string data shared with the agent live in
 * public collections, so tests can seed and inspect them directly. Invoking an agent or a tool
 * throws.
 */
package org.talend.designer.core.assist.extension.job;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;

/** The assistant's task session as the tests drive it: it keeps what the tools share and stage; it calls no model. */
public class TestTaskSession implements IAssistantTaskSession {

    /**
     * Searched in insertion order by getModelConnection; duplicates are kept, so the first one
     * added is returned.
     */
    public final List<IModelConnection> connections = new ArrayList<>();

    public final Map<String, Object> toolData = new HashMap<>();

    /**
     * Written through shareDataInAgentic; tests read this map directly.
     */
    public final Map<String, String> agenticData = new HashMap<>();

    @Override
    public void addModelConnection(IModelConnection connection) {
        connections.add(connection);
    }

    @Override
    public IModelConnection getModelConnection(ERepositoryObjectType type, String id) {
        // Matches the type by identity and the id by equals; returns null when no connection
        // matches.
        return connections.stream().filter(c -> c.getType() == type && c.getId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public void shareDataInTools(String key, Object value) {
        toolData.put(key, value);
    }

    @Override
    public Object getSharedDataInTools(String key) {
        return toolData.get(key);
    }

    @Override
    public void shareDataInAgentic(String key, String value) {
        agenticData.put(key, value);
    }

    @Override
    public Object invokeAgent(String agentId, Map<String, Object> parameters, boolean a, boolean b, boolean c) {
        // Throws, so a test that reaches a model call fails at once.
        throw new UnsupportedOperationException("no language model in the tests");
    }

    @Override
    public Object invokeTool(String toolName, String parametersJson, Object tool, Method method, Object[] arguments) {
        throw new UnsupportedOperationException("no language model in the tests");
    }
}
