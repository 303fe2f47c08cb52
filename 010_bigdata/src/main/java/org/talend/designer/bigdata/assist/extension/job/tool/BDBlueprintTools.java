/*
 * Takes a node-and-connection blueprint from the design agent and checks that it has at least one
 * node. It then stores the blueprint in the session's tool data under a fresh id, which updateJob
 * in BDJobUpdateTools later looks up and nulls out. Along with the object, the id, a node summary,
 * a connection summary and an approval flag are written as agentic data. A two-question
 * clarification and a formatted description are queued before a result naming the id is returned.
 */
package org.talend.designer.bigdata.assist.extension.job.tool;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.talend.designer.bigdata.i18n.Messages;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintResult;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.Clarification;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.ReturnBehavior;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class BDBlueprintTools {

    /**
     * These are the agentic data keys written here. After a successful update, BDJobUpdateTools
     * clears the id and approval keys but not the node and connection summaries.
     */
    public static final String AGENTIC_BLUEPRINT_ID = "blueprintId";

    public static final String AGENTIC_BLUEPRINT_NODE_IDS = "blueprintNodeIds";

    public static final String AGENTIC_BLUEPRINT_CONNECTIONS = "blueprintConnections";

    public static final String AGENTIC_APPROVAL_REQUIRED = "pendingApprovalRequired";

    @Tool(
            nameBundle = "org.talend.designer.bigdata",
            nameKey = "BDBlueprintTools.submitBlueprint",
            returnBehavior = ReturnBehavior.IMMEDIATE,
            value = """
                    Stores the designed topology blueprint (nodes with canvas positions, connections,
                    and change policy) in the agent context so the build stage can consume it.
                    Call this once per design turn, after deciding the full topology and assigning
                    posX/posY to every node.
                    The blueprint is topology-only: no parameter values, no schema payloads.
                    Returns a blueprintId confirmation used by the planner to route to the builder.
                    """)
    public BlueprintResult submitBlueprint(@AssistantRuntime IAssistantTaskSession session,
            @P(value = """
                    - If the blueprint only contains node update, describe the global changes for each node.
                    - If the blueprint contains workflow update, describe the workflow using arrow, and other global changes for each node.
                    """
            ) String description,
            @P(value = "The topology blueprint produced by the designer agent") BlueprintInput blueprint) throws Throwable {
        // Both checks run before anything is written to the session, so a rejected blueprint
        // leaves no partial state.
        if (blueprint == null) {
            throw new IllegalArgumentException("Blueprint must not be null.");
        }
        if (blueprint.getNodes() == null || blueprint.getNodes().isEmpty()) {
            throw new IllegalArgumentException("Blueprint must contain at least one node.");
        }

        // The id is "bp_" followed by the current epoch milliseconds. The blueprint object goes to
        // tool data under that id, while only the id string goes to agentic data.
        String blueprintId = "bp_" + System.currentTimeMillis();
        session.shareDataInTools(blueprintId, blueprint);
        session.shareDataInAgentic(AGENTIC_BLUEPRINT_ID, blueprintId);

        // Each node becomes key=component, joined with ", "; for example, node "tFileInput_1"
        // using "tFileInputDelimited" gives "tFileInput_1=tFileInputDelimited".
        String nodeIds = blueprint.getNodes().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().getComponent())
                .collect(Collectors.joining(", "));
        session.shareDataInAgentic(AGENTIC_BLUEPRINT_NODE_IDS, nodeIds);

        // Unlabelled connections are dropped and a null type shows as FLOW, so from "a" to "b",
        // type "main", label "row1" gives "a->b[MAIN]:row1". Null or empty connections write no
        // key. If every label is null, an empty string is written.
        if (blueprint.getConnections() != null && !blueprint.getConnections().isEmpty()) {
            String connections = blueprint.getConnections().stream()
                    .filter(c -> c.getLabel() != null)
                    .map(c -> c.getFrom() + "->" + c.getTo()
                            + "[" + (c.getType() != null ? c.getType().toUpperCase() : "FLOW") + "]:" + c.getLabel())
                    .collect(Collectors.joining(", "));
            session.shareDataInAgentic(AGENTIC_BLUEPRINT_CONNECTIONS, connections);
        }

        // A missing change policy counts as not requiring approval. The flag is written only when
        // approval is required, never as "false".
        boolean requiresApproval = blueprint.getChangePolicy() != null
                && blueprint.getChangePolicy().isRequiresApproval();
        if (requiresApproval) {
            session.shareDataInAgentic(AGENTIC_APPROVAL_REQUIRED, "true");
        }

        // The clarification gets an empty overall description because the user-facing text goes
        // under the global description key instead: a bold localized heading, then the description
        // in a text code block.
        session.shareDataInTools(Clarification.KEY_CLARIFICATIONS_NEEDED, createClarification(""));
        session.shareDataInTools(Clarification.KEY_CLARIFICATIONS_GLOBAL_DESCRIPTION,
                """
                        **%s:**
                        
                        ```text
                        %s
                        ```
                        """.formatted(Messages.getString("BDBlueprintTools.blueprint"), description));

        String msg = requiresApproval
                ? "Blueprint stored (requiresApproval=true). Waiting for user confirmation."
                : "Blueprint stored (requiresApproval=false). Routing to builder.";
        return new BlueprintResult(true, blueprintId, msg);
    }

    /**
     * Builds a required yes/no question with two localized options, followed by an optional
     * free-text question with no options. The parameter becomes the overall description.
     */
    private Clarification createClarification(String globalDescrption) {
        Clarification clarification = new Clarification();
        clarification.setOverallDescription(globalDescrption);
        List<Clarification.Question> questions = new LinkedList<>();
        clarification.setQuestions(questions);

        Clarification.Question yesOrNo = new Clarification.Question();
        yesOrNo.setOptional(false);
        yesOrNo.setText(Messages.getString("BDBlueprintTools.requiresApproval"));
        yesOrNo.setOptions(List.of(Messages.getString("BDBlueprintTools.requiresApproval.yes"), Messages.getString("BDBlueprintTools.requiresApproval.no")));
        questions.add(yesOrNo);

        Clarification.Question otherRequirement = new Clarification.Question();
        otherRequirement.setOptional(true);
        otherRequirement.setText(Messages.getString("BDBlueprintTools.otherRequirement"));
        questions.add(otherRequirement);
        return clarification;
    }

}
