/*
 * Exposes two assistant tools that read a BigData job. Both resolve the job's Process through
 * BDJobUtils.getProcess from the session and job id. getJobInfo passes that Process to the
 * inherited generateJobInfoResult with a normalized scope and the node filter.
 * getJobDesignProblems hands it to JobInfoReadTools.buildJobDesignProblems.
 */
package org.talend.designer.bigdata.assist.extension.job.tool;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.bigdata.assist.extension.job.util.BDJobUtils;
import org.talend.designer.core.assist.extension.job.tool.AbsJobTools;
import org.talend.designer.core.assist.extension.job.tool.JobInfoReadTools;
import org.talend.designer.core.assist.extension.job.tool.model.JobInfoResult;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class BDJobInfoReadTools extends AbsJobTools {

    public static final String FUNC_GET_JOB_INFO = "getJobInfo";

    @Tool(
            nameBundle = "org.talend.designer.bigdata",
            nameKey = "BDJobInfoReadTools.getJobInfo",
            value = """
                    Reads a Talend Studio BigData job content.
                    Query all your needs in a single call.
                    scope controls depth:
                      topology (default) — nodeId, component, label, posX, posY, and connections (from/to/type/label). No params.
                      params — topology fields plus current parameter values for the listed nodeIds only.
                      full — params + metadata + job-level parameters + contexts + notes
                             for listed nodeIds (or all nodes when nodeIds is empty or null).
                    Always start with scope=topology. Escalate to params or full only when current values are needed.
                    """)
    public JobInfoResult getJobInfo(@AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId,
            @P("Read scope: topology | params | full") String scope,
            @P("""
                    Optional list of node IDs to scope detail reads (params/full scope).
                    Empty or null means all nodes for full scope.
                    """)
            List<String> nodeIds)
            throws Throwable {
        Process studioProcess = BDJobUtils.getProcess(session, jobId);
        // A null, empty or whitespace-only scope falls back to "topology"; any other value is
        // trimmed and lowercased, so " Params " becomes "params". Values other than topology,
        // params and full are passed on unchanged to the inherited method.
        String scopeNorm = StringUtils.isBlank(scope) ? "topology" : scope.trim().toLowerCase();
        // nodeIds is forwarded as given, null included; the tool description says null or empty
        // means all nodes for full scope.
        return generateJobInfoResult(studioProcess, scopeNorm, nodeIds);
    }

    @Tool(
            nameBundle = "org.talend.designer.bigdata",
            nameKey = "BDJobInfoReadTools.getProblems",
            value = """
                    Runs the Studio designer validator on the given job and returns the resulting design issues
                    (severity ERROR, WARN, or INFO), each with the affected node name and a description.
                    Use this to check whether a job or specific nodes have configuration problems.
                    """)
    public Object getJobDesignProblems(
            @AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId,
            @P("""
                    Optional list of node unique ids to filter issues by node.
                    Empty or null returns issues for all nodes in the job.
                    """) List<String> nodeIds)
            throws Throwable {
        // jobId is checked before the lookup, so a missing id is reported as such rather than as a
        // failed lookup.
        if (jobId == null) {
            throw new IllegalArgumentException("jobId is null");
        }
        
        Process studioProcess = BDJobUtils.getProcess(session, jobId);
        // This tool rejects a job that cannot be resolved and names the id in the message, while
        // getJobInfo passes the lookup result on directly.
        if (studioProcess == null) {
            throw new IllegalArgumentException("No studio process found for job " + jobId);
        }

        // No severity or node filtering happens here. nodeIds, possibly null or empty, goes
        // straight to the shared builder, which the tool description says then covers all nodes.
        return JobInfoReadTools.buildJobDesignProblems(studioProcess, nodeIds);
    }

}
