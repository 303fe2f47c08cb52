// Stand-in for the studio host: a knowledge entry of the AI assistant read from a file of a plug-in.
package org.talend.studio.ai.assistant.extension.knowledge;

import java.util.List;

public class FileKnowledgeDefinition implements IKnowledgeDefinition {

    private String resourceId;

    private String simpleDescription;

    private String bundleId;

    private String contentFilePath;

    private List<String> parentSkillIds;

    private List<String> parentSkillIdsForPromptInjection;

    private List<String> childKnowledges;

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

    public String getBundleId() {
        return bundleId;
    }

    public String getContentFilePath() {
        return contentFilePath;
    }

    public List<String> getParentSkillIds() {
        return parentSkillIds;
    }

    public List<String> getParentSkillIdsForPromptInjection() {
        return parentSkillIdsForPromptInjection;
    }

    public List<String> getChildKnowledges() {
        return childKnowledges;
    }

    public static class Builder {

        private final FileKnowledgeDefinition definition = new FileKnowledgeDefinition();

        public Builder setResourceId(String resourceId) {
            definition.resourceId = resourceId;
            return this;
        }

        public Builder setSimpleDescription(String simpleDescription) {
            definition.simpleDescription = simpleDescription;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            definition.bundleId = bundleId;
            return this;
        }

        public Builder setContentFilePath(String contentFilePath) {
            definition.contentFilePath = contentFilePath;
            return this;
        }

        public Builder setParentSkillIds(List<String> parentSkillIds) {
            definition.parentSkillIds = parentSkillIds;
            return this;
        }

        public Builder setParentSkillIdsForPromptInjection(List<String> parentSkillIdsForPromptInjection) {
            definition.parentSkillIdsForPromptInjection = parentSkillIdsForPromptInjection;
            return this;
        }

        public Builder setChildKnowledges(List<String> childKnowledges) {
            definition.childKnowledges = childKnowledges;
            return this;
        }

        public FileKnowledgeDefinition build() {
            return definition;
        }
    }
}
