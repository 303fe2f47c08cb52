// Stand-in for the studio host: the designer command that puts a note on a job's canvas.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.talend.designer.core.ui.editor.notes.Note;
import org.talend.designer.core.ui.editor.process.Process;

public class CreateNoteCommand extends Command {

    private final Process process;

    private final Note note;

    private final Point location;

    public CreateNoteCommand(Process process, Note note, Point location) {
        this.process = process;
        this.note = note;
        this.location = location;
    }

    @Override
    public void execute() {
        note.setLocation(location);
        process.getNotes().add(note);
    }

    @Override
    public void undo() {
        process.getNotes().remove(note);
    }
}
