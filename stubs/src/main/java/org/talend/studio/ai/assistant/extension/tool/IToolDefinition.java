// Stand-in for the studio host: a group of tools (objects whose @Tool methods the assistant may call).
package org.talend.studio.ai.assistant.extension.tool;

import java.util.List;

public interface IToolDefinition {

    String getId();

    List<Object> getTools();
}
