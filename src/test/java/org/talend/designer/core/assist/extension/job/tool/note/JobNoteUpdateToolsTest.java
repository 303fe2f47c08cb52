/*
 * Checks that JobNoteUpdateTools adds, reads, patches and deletes notes of a job it finds by id.
 * The job is given a process item and an open editor first. The notes read back show the values
 * the tool fills in for fields the input left unset.
 */
package org.talend.designer.core.assist.extension.job.tool.note;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.assist.extension.job.TestTaskSession;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.NoteStyle;
import org.talend.designer.core.ui.AbstractMultiPageTalendEditor;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.utils.DesignerUtilities;

import studio.host.Studio;

class JobNoteUpdateToolsTest {

    @AfterEach
    void closeEditors() {
        // The open-editor list is shared, so the editor added here is removed to keep it away from
        // other tests.
        DesignerUtilities.getOpenEditors().clear();
    }

    @Test
    void notesAreAddedPatchedAndDeletedOnTheSessionCopyOfTheJob() throws Throwable {
        Studio.start();
        Process job = BigDataTestModel.process("NotedJob");
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        // Property and item point at each other, as for a stored job.
        item.setProperty(job.getProperty());
        job.getProperty().setItem(item);
        // Makes the job appear open in an editor before the tools look it up by its id.
        DesignerUtilities.getOpenEditors().add(new AbstractMultiPageTalendEditor(job));
        TestTaskSession session = new TestTaskSession();
        JobNoteUpdateTools tools = new JobNoteUpdateTools();

        JobNoteUpdateTools.NoteCreateInput input = new JobNoteUpdateTools.NoteCreateInput();
        input.setText("Loads customers");
        NoteStyle style = new NoteStyle();
        style.setBackgroundColor("#FFF2CC");
        style.setBold(true);
        input.setStyle(style);
        tools.addNote(session, job.getId(), input);

        List<JobUpdateInput.NoteInput> notes = tools.getNotes(session, job.getId());
        assertEquals(1, notes.size());
        assertEquals("Note_1", notes.get(0).getId());
        assertEquals("Loads customers", notes.get(0).getText());
        assertEquals(200, notes.get(0).getSizeWidth());
        assertEquals(Boolean.TRUE, notes.get(0).getStyle().getBold());
        assertEquals("Times New Roman", notes.get(0).getStyle().getFontFamily());

        JobNoteUpdateTools.NotePatchInput patch = new JobNoteUpdateTools.NotePatchInput();
        patch.setText("Loads and cleans customers");
        // The patch sets only the text; Note_1 is the id assigned when the note was added.
        tools.updateNote(session, job.getId(), "Note_1", patch);
        assertEquals("Loads and cleans customers", tools.getNotes(session, job.getId()).get(0).getText());
        // The session works on a copy: the open job is untouched until the change is applied.
        assertTrue(session.connections.size() == 1 && session.connections.get(0).getModel() != job);

        // Deleting an id with no note throws; Note_1 is still there for the delete that follows.
        assertThrows(IllegalArgumentException.class, () -> tools.deleteNote(session, job.getId(), "Note_9"));
        tools.deleteNote(session, job.getId(), "Note_1");
        assertEquals(0, tools.getNotes(session, job.getId()).size());
    }
}
