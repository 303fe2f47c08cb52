// Stand-in for the studio host: TODO.
package org.talend.studio.ai.assistant.extension.agent;

public interface IAgentDefinition {
}
