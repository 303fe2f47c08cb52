// Stand-in for the studio host: a skill of the assistant whose prompt is a file of a plug-in.
package org.talend.studio.ai.assistant.extension.skill;

import java.util.List;

public class FileSkillDefinition implements ISkillDefinition {

    private String id;

    private String name;

    private String description;

    private String bundleId;

    private String promptPath;

    private List<String> knowledgeIds;

    private List<String> parentAgentIds;

    private List<String> toolIds;

    private List<String> referenceKnowledgesForPrompt;

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getPromptPath() {
        return promptPath;
    }

    public List<String> getKnowledgeIds() {
        return knowledgeIds;
    }

    public List<String> getParentAgentIds() {
        return parentAgentIds;
    }

    public List<String> getToolIds() {
        return toolIds;
    }

    public List<String> getReferenceKnowledgesForPrompt() {
        return referenceKnowledgesForPrompt;
    }

    public static class Builder {

        private final FileSkillDefinition definition = new FileSkillDefinition();

        public Builder setId(String id) {
            definition.id = id;
            return this;
        }

        public Builder setName(String name) {
            definition.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            definition.description = description;
            return this;
        }

        public Builder setBundleId(String bundleId) {
            definition.bundleId = bundleId;
            return this;
        }

        public Builder setPromptPath(String promptPath) {
            definition.promptPath = promptPath;
            return this;
        }

        public Builder setKnowledgeIds(List<String> knowledgeIds) {
            definition.knowledgeIds = knowledgeIds;
            return this;
        }

        public Builder setParentAgentIds(List<String> parentAgentIds) {
            definition.parentAgentIds = parentAgentIds;
            return this;
        }

        public Builder setToolIds(List<String> toolIds) {
            definition.toolIds = toolIds;
            return this;
        }

        public Builder setReferenceKnowledgesForPrompt(List<String> referenceKnowledgesForPrompt) {
            definition.referenceKnowledgesForPrompt = referenceKnowledgesForPrompt;
            return this;
        }

        public FileSkillDefinition build() {
            return definition;
        }
    }
}
