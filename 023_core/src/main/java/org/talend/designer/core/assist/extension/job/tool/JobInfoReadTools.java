/*
 * Collects design validation problems for a job as ordered maps the assistant can read, and
 * inherits the content-reading tool from JobContentReadTools. buildJobDesignProblems first runs
 * the node check on the process and reads the problems registered for its id. It then appends
 * connection problems found by ConnectionManager. Both sources are filtered by the same optional
 * list of node unique names. buildParams gives connection problems the same map shape as node
 * problems, plus a connection id.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.designer.core.model.process.ConnectionManager;
import org.talend.designer.core.ui.views.problems.Problems;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * AI tools that read job info (graph structure, design errors) for Job and Joblet items.
 */
public class JobInfoReadTools extends JobContentReadTools {

    public static final String TOOL_PREFIX = "JobInfoReadTools";
    public static final String FUNC_GET_JOB_INFO = "getJobInfo";

    //--------------------------------------------------------------------------------------------
    // Shared helpers
    //--------------------------------------------------------------------------------------------

    /**
     * Returns design validation problems and connection problems (list of maps with nodeId,
     * severity, description) for the given Studio process.  Optionally filters by node unique-id list.
     */
    public static List<Object> buildJobDesignProblems(org.talend.designer.core.ui.editor.process.Process studioProcess,
            List<String> nodeIds) {
        // The node check runs before the problem list is read, so the list comes after a fresh
        // check of this process.
        studioProcess.checkNodeProblems();
        List<Problem> problemList = Problems.getProblemList(studioProcess.getId());
        List<Object> result = new LinkedList<>();
        for (Problem problem : problemList) {
            String nodeName = problem.getNodeName();
            // With a non-empty filter, problems that carry no node name, such as job-level ones,
            // are dropped. With a null or empty filter, everything is kept.
            if (nodeIds != null && !nodeIds.isEmpty()) {
                if (nodeName == null || !nodeIds.contains(nodeName)) {
                    continue;
                }
            }
            Problem.ProblemStatus status = problem.getStatus();
            String description = problem.getDescription();
            Map<String, Object> params = new LinkedHashMap<>();
            // The nodeId key is added only for a non-blank node name, so a job-level problem
            // carries just severity and description.
            if (StringUtils.isNotBlank(nodeName)) {
                params.put("nodeId", nodeName);
            }
            params.put("severity", status);
            params.put("description", description);
            result.add(params);
        }

        // Any failure in the connection check is passed to ExceptionHandler and swallowed, and the
        // node problems gathered so far are still returned.
        try {
            List<ConnectionManager.ConnectionProblem> connProblems = ConnectionManager.checkConnectionProblems(studioProcess);
            if (connProblems != null && !connProblems.isEmpty()) {
                for (ConnectionManager.ConnectionProblem connProblem : connProblems) {
                    INode node = connProblem.getNode();
                    String nodeName = null;
                    if (node != null) {
                        nodeName = node.getUniqueName();
                    }
                    if (nodeIds != null && !nodeIds.isEmpty()) {
                        if (nodeName == null || !nodeIds.contains(nodeName)) {
                            continue;
                        }
                    }
                    Map<String, Object> params = buildParams(connProblem);
                    result.add(params);
                }
                return result;
            }
        } catch (Throwable e) {
            ExceptionHandler.process(e);
        }
        return result;
    }

    /** Converts a {@link ConnectionManager.ConnectionProblem} to a map suitable for the tool result list. */
    public static Map<String, Object> buildParams(ConnectionManager.ConnectionProblem connProblem) {
        ConnectionManager.EConnectionProblemSeverity severity = connProblem.getSeverity();
        INode node = connProblem.getNode();
        IConnection connection = connProblem.getConnection();

        Map<String, Object> params = new LinkedHashMap<>();
        if (node != null) {
            params.put("nodeId", node.getUniqueName());
        }
        if (connection != null) {
            params.put("connectionId", connection.getUniqueName());
        }
        params.put("severity", severity);
        params.put("description", connProblem.getMessage());
        return params;
    }

    //--------------------------------------------------------------------------------------------
    // Tools
    //--------------------------------------------------------------------------------------------

    @Tool(nameKey = "JobInfoReadTools.getProblems", nameBundle = "org.talend.designer.core", value = """
            Runs the Studio designer validator on the given job and returns the resulting design issues
            (severity ERROR, WARN, or INFO), each with the affected node name and a description.
            Use this to check whether a job or specific nodes have configuration problems.
            """)
    public Object getJobDesignProblems(
            @AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId,
            @P("Optional list of node unique ids to filter issues by node.\n"
                    + "Empty or null returns issues for all nodes in the job.\n") List<String> nodeIds) throws Throwable {

        // A null jobId is rejected here, but a blank one reaches the lookup.
        if (jobId == null) {
            throw new IllegalArgumentException("jobId is null");
        }
        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcessForRead(session,
                jobId);
        // A null process is turned into an error naming the job id rather than failing later
        // inside the problem builder.
        if (studioProcess == null) {
            throw new IllegalArgumentException("No studio process found for job " + jobId);
        }
        return buildJobDesignProblems(studioProcess, nodeIds);
    }
}
