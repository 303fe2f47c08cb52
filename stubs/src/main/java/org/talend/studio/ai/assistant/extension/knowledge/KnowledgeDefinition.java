// Stand-in for the studio host: a knowledge entry of the AI assistant whose text a supplier gives.
package org.talend.studio.ai.assistant.extension.knowledge;

import java.util.List;
import java.util.function.Supplier;

public class KnowledgeDefinition implements IKnowledgeDefinition {

    private String resourceId;

    private String simpleDescription;

    private Supplier<String> contentSupplier;

    private List<String> parentKnowledgeIdsForPromptInjection;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getResourceId() {
        return resourceId;
    }

    public String getSimpleDescription() {
        return simpleDescription;
    }

    public Supplier<String> getContentSupplier() {
        return contentSupplier;
    }

    public List<String> getParentKnowledgeIdsForPromptInjection() {
        return parentKnowledgeIdsForPromptInjection;
    }

    public static class Builder {

        private final KnowledgeDefinition definition = new KnowledgeDefinition();

        public Builder setResourceId(String resourceId) {
            definition.resourceId = resourceId;
            return this;
        }

        public Builder setSimpleDescription(String simpleDescription) {
            definition.simpleDescription = simpleDescription;
            return this;
        }

        public Builder setContentSupplier(Supplier<String> contentSupplier) {
            definition.contentSupplier = contentSupplier;
            return this;
        }

        public Builder setParentKnowledgeIdsForPromptInjection(List<String> parentKnowledgeIdsForPromptInjection) {
            definition.parentKnowledgeIdsForPromptInjection = parentKnowledgeIdsForPromptInjection;
            return this;
        }

        public KnowledgeDefinition build() {
            return definition;
        }
    }

    public String getContent() { return contentSupplier.get(); }
}
