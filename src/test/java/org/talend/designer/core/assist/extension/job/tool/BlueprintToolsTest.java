/*
 * Checks submitBlueprint of BlueprintTools on small hand-built blueprints. An accepted blueprint
 * is stored in the session under the id its result returns and is summarised into the agentic
 * data. A note declared as a node, or a note with a rejected style, raises
 * IllegalArgumentException and nothing is stored.
 */
package org.talend.designer.core.assist.extension.job.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.talend.designer.core.assist.extension.job.TestTaskSession;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintResult;
import org.talend.designer.core.assist.extension.job.tool.model.NoteStyle;

class BlueprintToolsTest {

    /**
     * Builds two nodes, the given one and tLogRow_1, joined by one connection labelled row1 from
     * the given node to the log. No connection type is set, and the summary checked below shows it
     * as FLOW.
     */
    private static BlueprintInput blueprint(String nodeId, String component) {
        BlueprintInput blueprint = new BlueprintInput();
        BlueprintInput.BlueprintNode node = new BlueprintInput.BlueprintNode();
        node.setComponent(component);
        BlueprintInput.BlueprintNode log = new BlueprintInput.BlueprintNode();
        log.setComponent("tLogRow");
        blueprint.setNodes(Map.of(nodeId, node, "tLogRow_1", log));
        BlueprintInput.BlueprintConnection row = new BlueprintInput.BlueprintConnection();
        row.setFrom(nodeId);
        row.setTo("tLogRow_1");
        row.setLabel("row1");
        blueprint.setConnections(List.of(row));
        return blueprint;
    }

    @Test
    void aValidBlueprintIsStoredInTheSession() throws Throwable {
        TestTaskSession session = new TestTaskSession();
        BlueprintInput blueprint = blueprint("tFileInputDelimited_1", "tFileInputDelimited");
        BlueprintInput.BlueprintNote note = new BlueprintInput.BlueprintNote();
        note.setText("reads the file");
        NoteStyle style = new NoteStyle();
        style.setBackgroundColor("#FFF2CC");
        note.setStyle(style);
        blueprint.setNotes(Map.of("Note_1", note));
        BlueprintInput.ChangePolicy policy = new BlueprintInput.ChangePolicy();
        policy.setRequiresApproval(true);
        blueprint.setChangePolicy(policy);

        BlueprintResult result = new BlueprintTools().submitBlueprint(session, "file -> log", blueprint);

        assertTrue(result.isOk());
        // The stored object is the very instance submitted, keyed by the returned blueprint id.
        assertSame(blueprint, session.getSharedDataInTools(result.getBlueprintId()));
        assertEquals(result.getBlueprintId(), session.agenticData.get(BlueprintTools.AGENTIC_BLUEPRINT_ID));
        // Each connection is summarised as from->to[TYPE]:label.
        assertEquals("tFileInputDelimited_1->tLogRow_1[FLOW]:row1",
                session.agenticData.get(BlueprintTools.AGENTIC_BLUEPRINT_CONNECTIONS));
        // The change policy's approval flag is stored as the string "true".
        assertEquals("true", session.agenticData.get(BlueprintTools.AGENTIC_APPROVAL_REQUIRED));
    }

    @Test
    void aNoteDeclaredAsANodeOrABadNoteStyleIsRefused() {
        TestTaskSession session = new TestTaskSession();
        // Using Note as a node's component is refused.
        assertThrows(IllegalArgumentException.class,
                () -> new BlueprintTools().submitBlueprint(session, "d", blueprint("Note_1", "Note")));
        BlueprintInput badStyle = blueprint("tFixedFlowInput_1", "tFixedFlowInput");
        BlueprintInput.BlueprintNote note = new BlueprintInput.BlueprintNote();
        NoteStyle style = new NoteStyle();
        // A text colour of "red" is refused, while the "#FFF2CC" background in the first test is
        // accepted.
        style.setTextColor("red");
        note.setStyle(style);
        badStyle.setNotes(Map.of("Note_2", note));
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> new BlueprintTools().submitBlueprint(session, "d", badStyle));
        // The message starts with the note's id and a colon, which tells the caller which note
        // failed.
        assertTrue(error.getMessage().startsWith("Note_2: "), error.getMessage());
        // Neither refused call stored a blueprint in the shared tool data.
        assertTrue(session.toolData.isEmpty());
    }
}
