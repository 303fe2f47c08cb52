// Stand-in for the studio host's AI assistant: a set of tools a plug-in offers.
package org.talend.studio.ai.assistant.extension.tool;

public interface IToolDefinition {

    String getId();
}
