// Stand-in for the studio host: an AI agent of the assistant whose prompt is a file of a plug-in.
package org.talend.studio.ai.assistant.extension.agent.ai;

import java.util.List;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;

public class FileAiAgentDefinition implements IAiAgentDefinition {

    private String id;

    private String name;

    private String description;

    private String bundleId;

    private String promptPath;

    private boolean allowContinuousDialogue;

    private boolean includeBuiltinSkills;

    private boolean includeBuiltinTools;

    private List<String> childSkillIds;

    private List<String> knowledgeIds;

    private List<String> parentSupervisorIds;

    private List<String> toolIds;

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

    public boolean isAllowContinuousDialogue() {
        return allowContinuousDialogue;
    }

    public boolean isIncludeBuiltinSkills() {
        return includeBuiltinSkills;
    }

    public boolean isIncludeBuiltinTools() {
        return includeBuiltinTools;
    }

    public List<String> getChildSkillIds() {
        return childSkillIds;
    }

    public List<String> getKnowledgeIds() {
        return knowledgeIds;
    }

    public List<String> getParentSupervisorIds() {
        return parentSupervisorIds;
    }

    public List<String> getToolIds() {
        return toolIds;
    }

    public static class Builder {

        private final FileAiAgentDefinition definition = new FileAiAgentDefinition();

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

        public Builder setAllowContinuousDialogue(boolean allowContinuousDialogue) {
            definition.allowContinuousDialogue = allowContinuousDialogue;
            return this;
        }

        public Builder setIncludeBuiltinSkills(boolean includeBuiltinSkills) {
            definition.includeBuiltinSkills = includeBuiltinSkills;
            return this;
        }

        public Builder setIncludeBuiltinTools(boolean includeBuiltinTools) {
            definition.includeBuiltinTools = includeBuiltinTools;
            return this;
        }

        public Builder setChildSkillIds(List<String> childSkillIds) {
            definition.childSkillIds = childSkillIds;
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

        public Builder setToolIds(List<String> toolIds) {
            definition.toolIds = toolIds;
            return this;
        }

        public FileAiAgentDefinition build() {
            return definition;
        }
    }

    /** The prompt: the file at the prompt path in the named plug-in. */
    public String getPrompt() throws IOException {
        Bundle bundle = Platform.getBundle(bundleId);
        URL url = bundle == null ? null : FileLocator.find(bundle, new Path(promptPath), null);
        if (url == null) {
            throw new IOException("No prompt " + promptPath + " in " + bundleId); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
