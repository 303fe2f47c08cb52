/*
 * Checks that ChangeProcessMainPropertyCommand changes a job's description together with one
 * additional property, and that undo restores the old description and removes the property. It
 * also checks that redo applies the change again and that the command cannot run on the unique
 * name.
 */
package org.talend.designer.core.ui.editor.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.ui.editor.process.Process;

class ChangeProcessMainPropertyCommandTest {

    @Test
    void descriptionAndAdditionalPropertyAreChangedAndUndoneOnTheCommandStack() {
        Process job = BigDataTestModel.process("DocumentedJob");
        job.setPropertyValue("DESCRIPTION", "old text");
        ChangeProcessMainPropertyCommand command = new ChangeProcessMainPropertyCommand(job, EParameterName.DESCRIPTION,
                "new text", "ai_description_date", "2026-12-12");

        job.getCommandStack().execute(command);
        assertEquals("new text", job.getDescription());
        assertEquals("2026-12-12", job.getAdditionalProperties().get("ai_description_date"));

        job.getCommandStack().undo();
        assertEquals("old text", job.getDescription());
        // The property was absent before, so after undo it is unset again.
        assertNull(job.getAdditionalProperties().get("ai_description_date"));

        job.getCommandStack().redo();
        assertEquals("new text", job.getDescription());
        assertEquals("Change property", command.getLabel());
        // The three-argument form changes only the main property; for UNIQUE_NAME canExecute is
        // false.
        assertFalse(new ChangeProcessMainPropertyCommand(job, EParameterName.UNIQUE_NAME, "x").canExecute());
    }
}
