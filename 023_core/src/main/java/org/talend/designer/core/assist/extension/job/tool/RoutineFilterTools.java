/*
 * Provides two stateless tools for finding Studio routines. queryRoutine forwards the text of each
 * query, with the result limit, to a routine-filter agent and returns the agent's output as-is.
 * getRoutineDetails collects the details of all routines once per call, then resolves each
 * requested name against that collection. Names are resolved in input order, with blank names and
 * repeats skipped, and a placeholder entry is used for any name that cannot be found.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.talend.designer.core.assist.extension.job.custom.RoutineFilterManualAgent;
import org.talend.designer.core.assist.extension.job.util.RoutineDetailsUtils;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class RoutineFilterTools {

    public static final String PREFIX = "RoutineFilterTools";

    /**
     * Only getQuery() of each entry is forwarded, so any other field of a RoutineBeanQuery is
     * dropped. resultLimitation is passed on without bounds checking.
     */
    @Tool(
            nameKey = "RoutineFilterTools.queryRoutine",
            nameBundle = "org.talend.designer.core",
            value = """
                    Search Talend Studio Routine based on user requirements.
                    The Talend Studio Routine are Java classes which can be used in Studio Job element parameter.
                    """)
    public Object queryRoutine(@AssistantRuntime IAssistantTaskSession session,
            @P("Each entry describes a separate need for a Routine or Bean.") List<RoutineFilterManualAgent.RoutineBeanQuery> queries,
            @P("The maximum number of results to return.") int resultLimitation) {

        // routineFilter
        var params = new HashMap<String, Object>();
        List<String> newQueries = new LinkedList<>();
        queries.forEach(q -> newQueries.add(q.getQuery()));
        params.put("queries", newQueries);
        params.put("resultLimitation", resultLimitation);

        return session.invokeAgent("agent_di_job_routineFilter", params, false, false, false);
    }

    @Tool(
            nameKey = "RoutineFilterTools.getRoutineDetails",
            nameBundle = "org.talend.designer.core",
            value = """
                    Read the details of Talend Studio Routines by their full qualified class names.
                    Returns for each Routine: the class full name, its description, its public constructors and all its public methods with name, description, return type, function type and parameters.
                    Use it after queryRoutine, or when the Routine class name is already known, to get the exact method signature before using the Routine in a Job element parameter.
                    """)
    public Object getRoutineDetails(
            @P("The full qualified class names of the Routines, e.g. routines.TalendDate.\n"
                    + "The simple class name is also accepted when it is not ambiguous.\n") List<String> routineFullNames) {

        // A null or empty list is rejected before any routine details are collected.
        if (routineFullNames == null || routineFullNames.isEmpty()) {
            throw new IllegalArgumentException("Routine full name is empty");
        }
        var routineMap = RoutineDetailsUtils.collectAllRoutineDetails();
        List<Object> results = new LinkedList<>();
        Set<String> handled = new LinkedHashSet<>();
        for (String routineFullName : routineFullNames) {
            // Names are deduplicated by their trimmed form, so "routines.TalendDate" and "
            // routines.TalendDate " give one entry, while the untrimmed first spelling is what
            // gets looked up.
            if (StringUtils.isBlank(routineFullName) || !handled.add(routineFullName.trim())) {
                continue;
            }
            var details = RoutineDetailsUtils.findRoutineDetails(routineMap, routineFullName);
            // The result holds one entry per distinct non-blank name, either the found details or
            // a not-found map.
            results.add(details != null ? details : notFound(routineFullName));
        }

        return results;
    }

    /**
     * Builds the not-found placeholder, which echoes the name exactly as requested alongside an
     * "Error" entry.
     */
    private Map<String, Object> notFound(String routineFullName) {
        Map<String, Object> notFound = new LinkedHashMap<>();
        notFound.put("Class full name", routineFullName);
        notFound.put("Error", "Routine not found");
        return notFound;
    }
}
