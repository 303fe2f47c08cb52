// Stand-in for the studio host's AI assistant: tools given as objects whose @Tool methods the assistant calls.
package org.talend.studio.ai.assistant.extension.tool;

import java.util.List;

public class ToolDefinition implements IToolDefinition {

    private String id;

    private List<Object> tools = List.of();

    public static Builder builder() {
        return new Builder();
    }

    public String getId() { return id; }

    public List<Object> getTools() { return tools; }

    public static class Builder {

        private final ToolDefinition definition = new ToolDefinition();

        public Builder setId(String id) { definition.id = id; return this; }

        public Builder setTools(List<Object> tools) { definition.tools = tools; return this; }

        public ToolDefinition build() { return definition; }
    }
}
