// Stand-in for the studio host: a group of tools under an id (with the calculator of its tools' name prefix).
package org.talend.studio.ai.assistant.extension.tool;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ToolDefinition implements IToolDefinition {

    private String name;

    private String id;

    private List<Object> tools = new ArrayList<>();

    private Function<Method, String> toolIdPrefixCalculator;

    public ToolDefinition(String name, String id, List<?> tools) {
        this.name = name;
        this.id = id;
        this.tools = new ArrayList<>(tools);
    }

    private ToolDefinition() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<Object> getTools() {
        return tools;
    }

    public static class Builder {

        private final ToolDefinition definition = new ToolDefinition();

        public Builder setId(String id) {
            definition.id = id;
            return this;
        }

        public Builder setTools(List<?> tools) {
            definition.tools = new ArrayList<>(tools);
            return this;
        }

        public Builder setToolIdPrefixCalculator(Function<Method, String> calculator) {
            definition.toolIdPrefixCalculator = calculator;
            return this;
        }

        public ToolDefinition build() {
            return definition;
        }
    }
}
