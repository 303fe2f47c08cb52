// Stand-in for the studio host: an agent of the assistant run by code (its object's @ManualAgentExecute method).
package org.talend.studio.ai.assistant.extension.agent.manual;

import java.util.List;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;

public class ManualAgentDefinition implements IAgentDefinition {

    private String id;

    private String name;

    private String description;

    private Object manualAgentObject;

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

    public Object getManualAgentObject() {
        return manualAgentObject;
    }

    public List<String> getParentSupervisorIds() {
        return parentSupervisorIds;
    }

    public static class Builder {

        private final ManualAgentDefinition definition = new ManualAgentDefinition();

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

        public Builder setManualAgentObject(Object manualAgentObject) {
            definition.manualAgentObject = manualAgentObject;
            return this;
        }

        public Builder setParentSupervisorIds(List<String> parentSupervisorIds) {
            definition.parentSupervisorIds = parentSupervisorIds;
            return this;
        }

        public ManualAgentDefinition build() {
            return definition;
        }
    }
}
