// Stand-in for the studio host's AI assistant: what a plug-in registers with the assistant (none by default).
package org.talend.studio.ai.assistant.extension.register;

import java.util.List;

import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.IKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.tool.IToolDefinition;

public abstract class AbsAssistantExtension {

    public List<IAgentDefinition> getAgentDefinitions() {
        return List.of();
    }

    public List<IToolDefinition> getToolDefinitions() {
        return List.of();
    }

    public List<IKnowledgeDefinition> getKnowledgeDefinitions() {
        return List.of();
    }
}
