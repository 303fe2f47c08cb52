/*
 * Validates a designer-produced job blueprint and publishes it to the assistant session for the
 * build stage. submitBlueprint rejects null or node-less blueprints, Notes declared as nodes,
 * malformed Note IDs and invalid Note styles. It then stores the blueprint under a time-based id
 * and shares compact summaries under the AGENTIC_* keys: the id, node=component pairs, labelled
 * connections and the approval flag. It also stores a clarification form that asks for approval.
 * All validation runs before the first session write, so a rejected blueprint leaves nothing
 * shared.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintResult;
import org.talend.designer.core.assist.extension.job.util.NoteStyleUtils;
import org.talend.designer.core.i18n.Messages;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.Clarification;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.ReturnBehavior;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class BlueprintTools {

    /**
     * Keys under which submitBlueprint publishes summaries through shareDataInAgentic.
     */
    public static final String AGENTIC_BLUEPRINT_ID = "blueprintId";

    public static final String AGENTIC_BLUEPRINT_NODE_IDS = "blueprintNodeIds";

    public static final String AGENTIC_BLUEPRINT_CONNECTIONS = "blueprintConnections";

    /**
     * Written as "true" only when approval is required; otherwise this method does not set the
     * key.
     */
    public static final String AGENTIC_APPROVAL_REQUIRED = "pendingApprovalRequired";

    @Tool(nameBundle = "org.talend.designer.core", nameKey = "BlueprintTools.submitBlueprint",
            returnBehavior = ReturnBehavior.IMMEDIATE,
            value = "Stores the designed blueprint (nodes with canvas positions, connections, optional\n"
                    + "Note patches including Note style, and change policy) so the build stage can consume it.\n"
                    + "Call this once per design turn after deciding the full topology, assigning positions,\n"
                    + "and describing requested Note changes. Omitted Notes are preserved and deletions must use\n"
                    + "deleted=true. Notes belong only in the separate notes map;\n"
                    + "they are never components in nodes and never connection endpoints.\n"
                    + "The blueprint has no parameter values or schema payloads.\n"
                    + "Returns a blueprintId confirmation used by the planner to route to the builder.\n")
    public BlueprintResult submitBlueprint(@AssistantRuntime final IAssistantTaskSession session,
            @P("- If the blueprint only contains node update, describe the global changes for each node.\n"
                    + "- If the blueprint contains workflow update, describe the workflow using arrow, and other global changes for each node.\n") final String description,
            @P("The job blueprint produced by the designer agent") final BlueprintInput blueprint) throws Throwable {
        if (blueprint == null) {
            throw new IllegalArgumentException("Blueprint must not be null.");
        }
        if (blueprint.getNodes() == null || blueprint.getNodes().isEmpty()) {
            throw new IllegalArgumentException("Blueprint must contain at least one node.");
        }
        // A node counts as a Note when either its key or its component name is "Note" or matches
        // Note_<n>.
        final boolean containsNoteNode = blueprint.getNodes().entrySet().stream()
                .anyMatch(entry -> BlueprintTools.isNoteArtifactName(entry.getKey())
                        || entry.getValue() != null
                        && BlueprintTools.isNoteArtifactName(entry.getValue().getComponent()));
        if (containsNoteNode) {
            throw new IllegalArgumentException("Notes must be declared in blueprint.notes, not as blueprint nodes.");
        }
        // Every Note key must match Note_<positive integer>; Note_3 passes, while Note_0 and
        // Note_03 are rejected.
        if (blueprint.getNotes() != null && blueprint.getNotes().keySet().stream()
                .anyMatch(noteId -> !BlueprintTools.isTemporaryNoteId(noteId))) {
            throw new IllegalArgumentException("Blueprint Note IDs must use the Note_<positive integer> format.");
        }
        BlueprintTools.validateNoteStyles(blueprint);
        // The id is "bp_" followed by the current epoch milliseconds.
        final String blueprintId = "bp_" + System.currentTimeMillis();

        // The full blueprint goes to tool-scoped data under its own id, while the agentic scope
        // only receives the id needed to fetch it.
        session.shareDataInTools(blueprintId, blueprint);
        session.shareDataInAgentic(BlueprintTools.AGENTIC_BLUEPRINT_ID, blueprintId);

        // Share node IDs with their components
        final String nodeIds = blueprint.getNodes().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().getComponent())
                .collect(Collectors.joining(", "));
        // Shared as comma-separated pairs such as n1=compA, n2=compB.
        session.shareDataInAgentic(BlueprintTools.AGENTIC_BLUEPRINT_NODE_IDS, nodeIds);

        // Share the labelled connections
        if (blueprint.getConnections() != null && !blueprint.getConnections().isEmpty()) {
            // Unlabelled connections are dropped, and the type is uppercased with FLOW as the
            // default. For example, a to b with type "reject" and label "errors" gives
            // a->b[REJECT]:errors. If no connection is labelled, an empty string is shared.
            final String connections = blueprint.getConnections().stream()
                    .filter(c -> c.getLabel() != null)
                    .map(c -> c.getFrom() + "->" + c.getTo() + "[" + (c.getType() != null
                    ? c.getType().toUpperCase() : "FLOW") + "]:" + c.getLabel())
                    .collect(Collectors.joining(", "));
            session.shareDataInAgentic(BlueprintTools.AGENTIC_BLUEPRINT_CONNECTIONS, connections);
        }

        // A missing change policy counts as no approval required.
        final boolean requiresApproval = blueprint.getChangePolicy() != null
                && blueprint.getChangePolicy().isRequiresApproval();
        if (requiresApproval) {
            session.shareDataInAgentic(BlueprintTools.AGENTIC_APPROVAL_REQUIRED, "true");
        }

        // Store the global description [clarifications]
        session.shareDataInTools(Clarification.KEY_CLARIFICATIONS_NEEDED, this.createClarification(""));
        // The clarification form is stored with an empty overall description; the description text
        // goes separately inside a text code block under a localized heading.
        session.shareDataInTools(Clarification.KEY_CLARIFICATIONS_GLOBAL_DESCRIPTION,
                "**%s:**\n\n```text\n%s\n```\n".formatted(Messages.getString("BlueprintTools.blueprint"), description));

        final String msg = requiresApproval
                ? "Blueprint stored (requiresApproval=true). Waiting for user confirmation."
                : "Blueprint stored (requiresApproval=false). Routing to builder.";
        return new BlueprintResult(true, blueprintId, msg);
    }

    /**
     * Null Note entries are skipped, and a style error is rethrown prefixed with the Note id, e.g.
     * "Note_2: " followed by the original message.
     */
    private static void validateNoteStyles(final BlueprintInput blueprint) {
        if (blueprint.getNotes() == null) {
            return;
        }
        for (final Map.Entry<String, BlueprintInput.BlueprintNote> entry : blueprint.getNotes().entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                NoteStyleUtils.validate(entry.getValue().getStyle());
            } catch (final IllegalArgumentException e) {
                throw new IllegalArgumentException(entry.getKey() + ": " + e.getMessage(), e);
            }
        }
    }

    private static boolean isNoteArtifactName(final String value) {
        return "Note".equals(value) || BlueprintTools.isTemporaryNoteId(value);
    }

    /**
     * The regex forbids a leading zero, so only Note_1, Note_2 and higher match.
     */
    private static boolean isTemporaryNoteId(final String value) {
        return value != null && value.matches("Note_[1-9]\\d*");
    }

    /**
     * Builds a mandatory yes/no approval question and an optional free-text question for extra
     * requirements, using localized texts.
     */
    private Clarification createClarification(final String globalDescrption) {
        final Clarification clarification = new Clarification();
        clarification.setOverallDescription(globalDescrption);
        final List<Clarification.Question> questions = new LinkedList<>();
        clarification.setQuestions(questions);
        final Clarification.Question yesOrNo = new Clarification.Question();
        yesOrNo.setOptional(false);
        yesOrNo.setText(Messages.getString("BlueprintTools.requiresApproval"));
        yesOrNo.setOptions(List.of(Messages.getString("BlueprintTools.requiresApproval.yes"),
                Messages.getString("BlueprintTools.requiresApproval.no")));
        questions.add(yesOrNo);
        final Clarification.Question otherRequirement = new Clarification.Question();
        otherRequirement.setOptional(true);
        otherRequirement.setText(Messages.getString("BlueprintTools.otherRequirement"));
        questions.add(otherRequirement);
        return clarification;
    }

}
