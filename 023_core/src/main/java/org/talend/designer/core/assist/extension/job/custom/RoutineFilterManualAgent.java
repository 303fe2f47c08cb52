/*
 * Selects routines that match natural-language criteria by asking an assistant sub-agent, then
 * maps the agent's reply back to full routine detail maps. filterRoutine collects every routine's
 * details once, serializes them and the queries to JSON, and embeds both with the result limit in
 * a prompt for the sub-agent. parseRoutineNames, helped by stripCodeFence, turns the free-form
 * reply into names, accepting a JSON string array or one name per line. The same funcMap snapshot
 * feeds both the prompt and the later lookup, so returned names are resolved against exactly the
 * routines the agent was shown.
 */
package org.talend.designer.core.assist.extension.job.custom;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.designer.core.assist.extension.job.util.RoutineDetailsUtils;
import org.talend.studio.ai.assistant.extension.agent.manual.ManualAgentExecute;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.Description;
import org.talend.studio.ai.assistant.extension.tool.annotation.V;
import org.talend.studio.ai.assistant.extension.util.ExtensionUtils;

public class RoutineFilterManualAgent {

    public static class RoutineBeanQuery {

        /**
         * Routine is the only constant, so a deserialized type can only be Routine or null.
         */
        public static enum QueryType {
            Routine
        }

        @Description("A natural language requirements of the querying Routine or Bean, provide rough information like the wanted parameter type and return type.\n")
        private String query;

        @Description("What you want: Routine, Bean, or BothOfThem; Currently only support Routine")
        private QueryType type;

        public String getQuery() {
            return this.query;
        }

        public void setQuery(final String query) {
            this.query = query;
        }

        public QueryType getType() {
            return this.type;
        }

        public void setType(final QueryType type) {
            this.type = type;
        }

    }

    /**
     * Returns a list of routine detail maps, where unresolved names stay as plain strings, when
     * the reply parses to at least one name. Otherwise it returns the single map matching the
     * whole reply, or the raw reply text itself.
     */
    @ManualAgentExecute
    public Object filterRoutine(@AssistantRuntime final IAssistantTaskSession session, @V("queries") final List<String> queries,
            @V("resultLimitation") final int resultLimitation) throws Throwable {
        // get all routines json
        final Map<String, Map<String, Object>> funcMap = RoutineDetailsUtils.collectAllRoutineDetails();
        // Only the map values are serialized, so the prompt carries the detail maps without their
        // lookup keys.
        final String routinesJson = ExtensionUtils.objMapper.writeValueAsString(funcMap.values());
        final String queriesJson = ExtensionUtils.objMapper.writeValueAsString(queries);

        // The placeholders are filled in order: all routines, then the selection criteria, then
        // the result count.
        final String question =
                "**Input:**\n\n<no_instruction>\nRoutines (JSON):\n-----\n%s\n-----\n\nSelection Criteria (JSON):\n-----\n%s\n-----\n</no_instruction>\n\nReturn only the top %d result(s).\n"
                        .formatted(routinesJson, queriesJson, resultLimitation);

        final Map<String, Object> params = Map.of("request", question);
        // String.valueOf turns a null agent answer into the text "null" instead of failing.
        final String resultStr = String.valueOf(
                (Object) session.invokeAgent("agent_di_job_internalRoutineFilter", params, false, false, false));

        try {
            List<String> resultList = this.parseRoutineNames(resultStr);
            // Duplicates are removed with a LinkedHashSet so the first occurrence keeps its place,
            // e.g. ["a","b","a"] becomes ["a","b"].
            if (!resultList.isEmpty()) {
                // 1. 存放routine id
                resultList = new LinkedList<>(new LinkedHashSet<>(resultList));

                // 2. 存放routine JSON对象或routine id
                final List<Object> resultObj = new LinkedList<>();
                // Blank names are dropped, and names that do not resolve are kept as strings so
                // the caller still sees what the agent chose.
                for (final String id : resultList) {
                    if (StringUtils.isBlank(id)) {
                        continue;
                    }

                    final Map<String, Object> map = RoutineDetailsUtils.findRoutineDetails(funcMap, id);
                    if (map != null) {
                        resultObj.add(map);
                    } else {
                        resultObj.add(id);
                    }
                }

                return resultObj;
            }
        } catch (final Throwable e) {
            // A failure here is logged and control falls through to treating the whole reply as
            // one routine id.
            ExceptionHandler.process(e);
        }

        // 走到这里说明routine id没找到或已经执行报错
        final Map<String, Object> map = RoutineDetailsUtils.findRoutineDetails(funcMap, resultStr);
        // Reached when parsing yields no names or throws. The entire raw answer is looked up as a
        // single id, and the text is returned unchanged if no routine matches.
        if (map != null) {
            // 1. 存放routine JSON对象
            return map;
        } else {
            // 2. 存放routine id
            return resultStr;
        }
    }

    /**
     * Tries strict JSON first and falls back to line-by-line extraction, so both ["x","y"] and a
     * bulleted list produce names.
     */
    private List<String> parseRoutineNames(final String agentAnswer) {
        final String content = this.stripCodeFence(agentAnswer);
        if (StringUtils.isBlank(content)) {
            return new LinkedList<>();
        }

        // Any Jackson parse error is swallowed on purpose; the literal JSON null also yields null
        // here, and both cases reach the line fallback.
        try {
            final List<String> jsonList = ExtensionUtils.objMapper.readValue(content, new TypeReference<List<String>>() {
            });
            if (jsonList != null) {
                return jsonList;
            }
        } catch (final Exception e) {
        }

        final List<String> names = new LinkedList<>();
        // \R splits on any line-break sequence, so both CRLF and LF replies work.
        for (final String line : content.split("\\R")) {
            // Bullet and quoting characters are stripped from both ends, e.g. - "myRoutine",
            // becomes myRoutine.
            final String name = StringUtils.strip(line.trim(), "-*\"', \t");
            if (StringUtils.isNotBlank(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Removes at most one leading fence marker and one trailing marker. For example,
     * ```json\n["a"]\n``` becomes ["a"] after the final trim.
     */
    private String stripCodeFence(final String agentAnswer) {
        String content = agentAnswer == null ? StringUtils.EMPTY : agentAnswer.trim();
        final String prefix1 = "```json";
        final String prefix2 = "```";
        final String prefix3 = "`";

        // ```json is tested before ``` so that the language tag is not left in front of the
        // payload.
        if (content.startsWith(prefix1)) {
            content = content.substring(prefix1.length());
        }
        if (content.startsWith(prefix2)) {
            content = content.substring(prefix2.length());
        }
        // A single backtick covers inline-code replies such as `myRoutine`.
        if (content.startsWith(prefix3)) {
            content = content.substring(prefix3.length());
        }
        // The three-backtick suffix is checked before the single one; otherwise only one of the
        // three backticks would be removed.
        if (content.endsWith(prefix2)) {
            content = content.substring(0, content.length() - prefix2.length());
        }
        if (content.endsWith(prefix3)) {
            content = content.substring(0, content.length() - prefix3.length());
        }

        return content.trim();
    }

}
