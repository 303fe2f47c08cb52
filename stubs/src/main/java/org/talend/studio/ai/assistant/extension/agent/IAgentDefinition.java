// Stand-in for the studio host's AI assistant: an agent a plug-in offers.
package org.talend.studio.ai.assistant.extension.agent;

public interface IAgentDefinition {

    String getId();
}
