// Stand-in for the studio host's AI assistant: a piece of knowledge a plug-in gives the assistant.
package org.talend.studio.ai.assistant.extension.knowledge;

public interface IKnowledgeDefinition {

    String getResourceId();
}
