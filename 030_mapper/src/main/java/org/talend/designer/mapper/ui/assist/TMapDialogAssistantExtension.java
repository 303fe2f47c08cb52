/*
 * Registers with the AI assistant framework one agent, one tool group and one knowledge entry for
 * the tMap mapping dialog. The agent refers to the tool group by TOOLS_ID, and getToolDefinitions
 * binds that same id to a TMapDialogTools instance, so the two ids must stay matched. The
 * knowledge entry describes the agent by AGENT_ID and is injected under the parent knowledge
 * "k_highlight".
 */
package org.talend.designer.mapper.ui.assist;

import java.util.LinkedList;
import java.util.List;

import org.talend.designer.mapper.i18n.Messages;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.IKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.KnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.register.AbsAssistantExtension;
import org.talend.studio.ai.assistant.extension.tool.IToolDefinition;
import org.talend.studio.ai.assistant.extension.tool.ToolDefinition;

public class TMapDialogAssistantExtension extends AbsAssistantExtension {

    /*
     * Folder of the prompt files inside this bundle.
     */
    private static final String ROOT = "resources/prompt/";

    /**
     * Used both as the agent's id and inside the knowledge text, so a rename changes both places.
     */
    public static final String AGENT_ID = "agent_di_tMap_TMapDialogAgent";
    /**
     * Links the agent's tool list to the tool definition below; both must carry the same id.
     */
    public static final String TOOLS_ID = "tool.di.tMap.TMapDialogTools";

    @Override
    public List<IAgentDefinition> getAgentDefinitions() {
        List<IAgentDefinition> agentDefinitions = new LinkedList<>();
        // The prompt path resolves to "resources/prompt/TMapDialogAgentic.md" inside the bundle
        // named here, and the agent also gets the child skill "skill_di_job_routineFilter".
        agentDefinitions.add(FileAiAgentDefinition.builder()
                .setId(AGENT_ID)
                .setName(Messages.getString("TMapDialogAgentic.updateTMap")) //$NON-NLS-1$
                .setDescription("You are an assistant for Talend Studio tMap dialog. Your task is to help users read, understand, and configure the tMap settings.\n")
                .setBundleId("org.talend.designer.mapper")
                .setPromptPath(ROOT + "TMapDialogAgentic.md")
                .setChildSkillIds(List.of("skill_di_job_routineFilter"))
                .setToolIds(List.of(TOOLS_ID))
                .build());

        return agentDefinitions;
    }

    @Override
    public List<IToolDefinition> getToolDefinitions() {
        List<IToolDefinition> tools = new LinkedList<>();
        tools.add(ToolDefinition.builder()
                .setId(TOOLS_ID)
                .setTools(List.of(new TMapDialogTools()))
                .build());
        return tools;
    }

    @Override
    public List<IKnowledgeDefinition> getKnowledgeDefinitions() {
        String agentMessage = "Assist on tMap related tasks.\n";
        String agentLine = "Supported by agent [%s] which is included in the tMap dialog.\n";
        String agentUsage = "How to use: Open the tMap mapping dialog, click the \"Qlik Answers\" icon on the top right corner of the dialog to open the assistant chat view.\n";
        // The %s placeholder is filled with AGENT_ID, giving "Supported by agent
        // [agent_di_tMap_TMapDialogAgent] which is included in the tMap dialog."
        agentLine = agentLine.formatted(AGENT_ID);
        agentMessage += agentLine + agentUsage;

        // The lambda below can only capture an effectively final variable, and agentMessage is
        // reassigned above, so a final copy is needed.
        final String finalAgentMessage = agentMessage;

        List<IKnowledgeDefinition> knowledges = new LinkedList<>();
        // The content supplier returns the same message built once in this call.
        knowledges.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlight_tmap)
                .setSimpleDescription("Mapping assistant for tMap component\n")
                .setContentSupplier(() -> finalAgentMessage)
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        return knowledges;
    }

    /** Resource id constants. */
    public static final class KnowledgeIds {

        /** Local knowledge related with the [AGENT_ID] agent. */
        public static final String Highlight_tmap = "k_di_tmap";//$NON-NLS-1$

    }

}
