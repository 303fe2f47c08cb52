/*
 * Lets the assistant propose a complete replacement source for a routine without writing it. The
 * routine is resolved from an id or name, and any placeholder class name in the new source is
 * filled in. The proposal is then registered twice on the task session: once as a model connection
 * holding both the old and the new source, and once as a shared pending-change record. A status
 * map describing the proposal is returned to the agent.
 */
package org.talend.designer.core.assist.routine.tool;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * <p>Proposes Java source-code changes to a Talend Studio routine.
 * The change is <em>not</em> applied immediately; it is stored as a pending change
 * and the Studio UI presents the Apply / Reject options to the user.
 */
public class RoutineUpdateTools {

    /**
     * Stores a proposed routine source-code change. Does NOT apply the change to Studio.
     * The Studio UI will present Apply / Reject options to the user automatically.
     */
    @Tool(nameBundle = "org.talend.designer.core", nameKey = "RoutineUpdateTools.proposeRoutineCodeChange", value = "Stores a proposed Java source code change for a Talend Studio routine without applying it.\n"
            + "The newSourceCode must be the complete, compilable Java source of the routine.\n"
            + "Returns a human-readable summary of what changed so the agent can present it to the user.\n"
            + "After calling this tool, the Studio UI will automatically present 'Apply' or 'Reject' options to the user.\n"
            + "Do NOT call askUserForClarification or apply any changes manually.\n")
    public Map<String, Object> proposeRoutineCodeChange(
            @AssistantRuntime final IAssistantTaskSession session,
            @P("Routine item ID or routine name.")
            final String routineId,
            @P("The complete updated Java source code to write into the routine.")
            final String newSourceCode,
            @P("A concise human-readable summary of the changes made (max 300 chars).")
            final String changeSummary) throws Throwable {

        // Both input checks run before the repository lookup, so blank input fails with an
        // IllegalArgumentException without the routine ever being loaded.
        if (StringUtils.isBlank(routineId)) {
            throw new IllegalArgumentException("No routine id/name provided.");
        }

        if (StringUtils.isBlank(newSourceCode)) {
            throw new IllegalArgumentException("newSourceCode must not be blank.");
        }

        // The lookup accepts either an item id or a routine name; a null result means neither
        // matched, and the raw input is echoed in the error.
        final RoutineItem routineItem = RoutineInfoReadTools.loadRoutineItem(routineId);
        if (routineItem == null) {
            throw new IllegalArgumentException("Routine not found for id/name: " + routineId);
        }

        // The label serves as the routine name in the returned map and as the text that replaces
        // the placeholder below.
        String routineName = routineItem.getProperty().getLabel();

        String finalSourceCode = newSourceCode;
        // Every occurrence is replaced. For example, with label MyUtils, "public class
        // __TEMPLATE__ {" becomes "public class MyUtils {"; source without the placeholder is kept
        // as is.
        if (finalSourceCode.contains("__TEMPLATE__")) {
            finalSourceCode = finalSourceCode.replace("__TEMPLATE__", routineName);
        }

        // The original source stays an empty string when the item has no content or no bytes;
        // otherwise the bytes are decoded as UTF-8.
        ByteArray byteArray = routineItem.getContent();
        String originalSourceCode = "";
        if (byteArray != null && byteArray.getInnerContent() != null) {
            originalSourceCode = new String(byteArray.getInnerContent(), StandardCharsets.UTF_8);
        }

        // The connection carries the item together with both the new and the original source, so
        // whatever reads the session's model connections can compare before and after.
        RoutineModelConnection modelConnection = new RoutineModelConnection(
                session,
                ERepositoryObjectType.ROUTINES,
                routineId,
                routineItem,
                finalSourceCode,
                originalSourceCode,
                routineName,
                changeSummary);
        session.addModelConnection(modelConnection);

        RoutineTools.PendingRoutineChange pending = new RoutineTools.PendingRoutineChange(
                routineId,
                routineName,
                finalSourceCode,
                changeSummary);
        // The same id, name, final source and summary are also shared with other tools in the
        // session under the key routine.pendingChange.
        session.shareDataInTools("routine.pendingChange", pending);

        // The map echoes the inputs with status "proposed". The changeSummary is not checked here,
        // so it may be null or longer than the 300 characters the parameter text asks for.
        final Map<String, Object> result = new HashMap<>();
        result.put("status", "proposed");
        result.put("routineId", routineId);
        result.put("routineName", routineName);
        result.put("changeSummary", changeSummary);
        result.put("instruction", "Proposed change registered. The Studio UI will present the options 'Apply' or 'Reject' to the user.");

        return result;
    }

}
