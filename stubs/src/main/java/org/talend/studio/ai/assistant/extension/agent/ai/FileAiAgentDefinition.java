// Stand-in for the studio host's AI assistant: an agent whose prompt is a file of a plug-in.
package org.talend.studio.ai.assistant.extension.agent.ai;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;

public class FileAiAgentDefinition implements IAgentDefinition {

    private String id;

    private String name;

    private String description;

    private String bundleId;

    private String promptPath;

    private List<String> childSkillIds = List.of();

    private List<String> toolIds = List.of();

    public static Builder builder() {
        return new Builder();
    }

    public String getId() { return id; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public String getBundleId() { return bundleId; }

    public String getPromptPath() { return promptPath; }

    public List<String> getChildSkillIds() { return childSkillIds; }

    public List<String> getToolIds() { return toolIds; }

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

    public static class Builder {

        private final FileAiAgentDefinition definition = new FileAiAgentDefinition();

        public Builder setId(String id) { definition.id = id; return this; }

        public Builder setName(String name) { definition.name = name; return this; }

        public Builder setDescription(String description) { definition.description = description; return this; }

        public Builder setBundleId(String bundleId) { definition.bundleId = bundleId; return this; }

        public Builder setPromptPath(String promptPath) { definition.promptPath = promptPath; return this; }

        public Builder setChildSkillIds(List<String> ids) { definition.childSkillIds = ids; return this; }

        public Builder setToolIds(List<String> ids) { definition.toolIds = ids; return this; }

        public FileAiAgentDefinition build() { return definition; }
    }
}
