// Stand-in for the studio host: a supervisor agent of the assistant whose rules are a file of a plug-in.
package org.talend.studio.ai.assistant.extension.agent.supervisor;

import java.util.List;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;

public class FileSupervisorAgentDefinition implements IAgentDefinition {

    private String id;

    private String name;

    private String description;

    private String ruleBundleId;

    private String ruleContentPath;

    private List<String> knowledgeIds;

    private List<String> parentSupervisorIds;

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

    public String getRuleBundleId() {
        return ruleBundleId;
    }

    public String getRuleContentPath() {
        return ruleContentPath;
    }

    public List<String> getKnowledgeIds() {
        return knowledgeIds;
    }

    public List<String> getParentSupervisorIds() {
        return parentSupervisorIds;
    }

    public static class Builder {

        private final FileSupervisorAgentDefinition definition = new FileSupervisorAgentDefinition();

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

        public Builder setRuleBundleId(String ruleBundleId) {
            definition.ruleBundleId = ruleBundleId;
            return this;
        }

        public Builder setRuleContentPath(String ruleContentPath) {
            definition.ruleContentPath = ruleContentPath;
            return this;
        }

        public Builder setKnowledgeIds(List<String> knowledgeIds) {
            definition.knowledgeIds = knowledgeIds;
            return this;
        }

        public Builder setParentSupervisorIds(List<String> parentSupervisorIds) {
            definition.parentSupervisorIds = parentSupervisorIds;
            return this;
        }

        public FileSupervisorAgentDefinition build() {
            return definition;
        }
    }
}
