/*
 * Exposes an assistant tool that reads one node of a job, found by its unique name, and returns it
 * as nested maps. The result holds the nodeId, the component name, and a map from each element
 * parameter's name to its current value. The process comes from
 * StandardJobUtils.getProcessForRead, and this method only reads from it.
 */
package org.talend.designer.core.assist.extension.job.tool.node;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Reads one node of a job: its component and parameter values.
 */
public class JobNodeReadTools {

    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNodeReadTools.getNodeParameters", value = """
            Reads one node of a Talend Studio job: its component name and the current value of each parameter.
            """)
    public Map<String, Object> getNodeParameters(@AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId, @P("Node unique id, e.g. tLogRow_1") String nodeId) throws Throwable {
        Process process = StandardJobUtils.getProcessForRead(session, jobId);
        INode node = process.findFirstNodeByUniqueName(nodeId);
        // An unknown node id is reported as an IllegalArgumentException that names the job, not as
        // an empty result.
        if (node == null) {
            throw new IllegalArgumentException("No node " + nodeId + " in job " + jobId);
        }
        // LinkedHashMap keeps the parameters in the node's order; if a parameter name repeats,
        // only its last value remains.
        Map<String, Object> parameters = new LinkedHashMap<>();
        for (IElementParameter parameter : node.getElementParameters()) {
            parameters.put(parameter.getName(), parameter.getValue());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nodeId", nodeId);
        // A node without a component gives null for "component" instead of throwing.
        result.put("component", node.getComponent() != null ? node.getComponent().getName() : null);
        result.put("parameters", parameters);
        return result;
    }
}
