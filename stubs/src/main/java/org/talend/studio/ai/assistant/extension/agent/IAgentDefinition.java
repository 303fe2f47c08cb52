// Stand-in for the studio host: an agent registered with the AI assistant.
package org.talend.studio.ai.assistant.extension.agent;

public interface IAgentDefinition {

    String getId();

    String getName();
}
