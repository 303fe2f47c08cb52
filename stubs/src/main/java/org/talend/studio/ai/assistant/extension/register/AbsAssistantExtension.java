// Stand-in for the studio host: what a plug-in registers with the AI assistant (none of each by default).
package org.talend.studio.ai.assistant.extension.register;

import java.util.List;

import org.talend.studio.ai.assistant.extension.activation.IActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.IKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.skill.ISkillDefinition;
import org.talend.studio.ai.assistant.extension.tool.IToolDefinition;
import java.util.LinkedList;
import org.talend.studio.ai.assistant.extension.agent.ai.IAiAgentDefinition;

public abstract class AbsAssistantExtension {

    public List<IAgentDefinition> getAgentDefinitions() {
        return List.of();
    }

    public List<ISkillDefinition> getSkillDefinitions() {
        return List.of();
    }

    public List<IKnowledgeDefinition> getKnowledgeDefinitions() {
        return List.of();
    }

    public List<IToolDefinition> getToolDefinitions() {
        return List.of();
    }

    public List<IActivationDetectorDefinition> getActivationDetectorDefinitions() {
        return List.of();
    }

    public List<IRestorer> getRestorers() {
        return List.of();
    }

    /** The agents the extension runs for its own tools, not offered to the user (none by default). */
    protected List<IAiAgentDefinition> createInternalAgents() {
        return new LinkedList<>();
    }
}
