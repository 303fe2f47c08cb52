// Stand-in for the studio host's AI assistant: knowledge whose text a supplier gives.
package org.talend.studio.ai.assistant.extension.knowledge;

import java.util.List;
import java.util.function.Supplier;

public class KnowledgeDefinition implements IKnowledgeDefinition {

    private String resourceId;

    private String simpleDescription;

    private Supplier<String> contentSupplier;

    private List<String> parentKnowledgeIdsForPromptInjection = List.of();

    public static Builder builder() {
        return new Builder();
    }

    public String getResourceId() { return resourceId; }

    public String getSimpleDescription() { return simpleDescription; }

    public String getContent() { return contentSupplier.get(); }

    public List<String> getParentKnowledgeIdsForPromptInjection() { return parentKnowledgeIdsForPromptInjection; }

    public static class Builder {

        private final KnowledgeDefinition definition = new KnowledgeDefinition();

        public Builder setResourceId(String id) { definition.resourceId = id; return this; }

        public Builder setSimpleDescription(String text) { definition.simpleDescription = text; return this; }

        public Builder setContentSupplier(Supplier<String> supplier) { definition.contentSupplier = supplier; return this; }

        public Builder setParentKnowledgeIdsForPromptInjection(List<String> ids) {
            definition.parentKnowledgeIdsForPromptInjection = ids;
            return this;
        }

        public KnowledgeDefinition build() { return definition; }
    }
}
