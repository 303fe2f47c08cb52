// Stand-in for the studio host: a knowledge entry registered with the AI assistant.
package org.talend.studio.ai.assistant.extension.knowledge;

public interface IKnowledgeDefinition {

    String getResourceId();
}
