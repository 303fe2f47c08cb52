/*
 * Exposes one assistant tool that reads a job or joblet and returns its content at a chosen depth.
 * The tool loads the process for reading through StandardJobUtils.getProcessForRead and normalizes
 * the scope string. It then passes the process, scope and node ids to the inherited
 * generateJobInfoResult, which builds the JobInfoResult. No state is kept between calls.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.core.assist.extension.job.tool.model.JobInfoResult;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Tool reading the content of Talend Studio DI jobs and joblets at a requested scope.
 */
public class JobContentReadTools extends AbsJobTools {

    /**
     * Returns whatever generateJobInfoResult builds for the normalized scope. The described
     * topology, params and full depths are not checked here, so a value outside them is passed on
     * as written.
     */
    @Tool(
            nameKey = "JobInfoReadTools.getJobInfo",
            nameBundle = "org.talend.designer.core",
            value = """
                    Reads Talend Studio DI jobs and joblets content.
                    Query all your needs in a single call.
                    scope controls depth:
                      topology (default) — nodeId, component, label, posX, posY, and connections (from/to/type/label). No params.
                      params — topology fields plus current parameter values for the listed nodeIds only.
                      full — params + metadata + job-level parameters + routinesParameter + contexts + notes + nodeData
                             for listed nodeIds (or all nodes when nodeIds is empty or null).
                    nodeData (scope=full only) is the raw structured data for components that carry it beyond their
                    parameters — e.g. tMap/tXMLMap mapping tables, tMatchGroup match rules, tDataQualityRules rule
                    bindings. It is present on the node entry only when the node actually has one; absent otherwise.
                    Always read it before writing an update overlay for such a node — the update overlay's nodeData
                    for that node must preserve every field you are not intentionally changing.
                    Always start with scope=topology. Escalate to params or full only when current values are needed.
                    """)
    public JobInfoResult getJobInfo(
            @AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId,
            @P("Read scope: topology | params | full") String scope,
            @P("Optional list of node IDs to scope detail reads (params/full scope).\n"
                    + "Empty or null means all nodes for full scope.\n"
            ) List<String> nodeIds) throws Throwable {

        // The process is loaded for reading only, and the tool never modifies it.
        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcessForRead(session,
                jobId);
        // A null or blank scope becomes "topology", and any other value is trimmed and lowercased,
        // so " Params " arrives as "params".
        String scopeNorm = StringUtils.isBlank(scope) ? "topology" : scope.trim().toLowerCase();
        // nodeIds is passed on unchanged, so null and an empty list both reach the builder.
        return generateJobInfoResult(studioProcess, scopeNorm, nodeIds);
    }

}
