// Stand-in for the studio host: an agent of the AI assistant driven by a language model.
package org.talend.studio.ai.assistant.extension.agent.ai;

import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;

public interface IAiAgentDefinition extends IAgentDefinition {
}
