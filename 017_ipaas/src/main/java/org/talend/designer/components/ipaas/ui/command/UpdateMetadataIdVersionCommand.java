/*
 * An undoable edit that sets a process's metadata id and version through MetadataUtil and keeps
 * the prior pair for undo.
 */
package org.talend.designer.components.ipaas.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.components.ipaas.util.MetadataUtil;

public class UpdateMetadataIdVersionCommand extends Command {
    private final IProcess2 process;

    private final String id;

    private final String version;

    private String oldId;

    private String oldVersion;

    public UpdateMetadataIdVersionCommand(IProcess2 process, String id, String version) {
        this.process = process;
        this.id = id;
        this.version = version;
    }

    @Override
    public void execute() {
        // Save the current pair before overwriting it, because undo writes these fields back and
        // before execute they are null.
        oldId = MetadataUtil.getId(process);
        oldVersion = MetadataUtil.getVersion(process);

        MetadataUtil.setId(process, id);
        MetadataUtil.setVersion(process, version);
    }

    @Override
    public void undo() {
        MetadataUtil.setId(process, oldId);
        MetadataUtil.setVersion(process, oldVersion);
    }

    @Override
    public void redo() {
        // Running execute again saves the values that undo just restored, so the next undo still
        // has the right pair.
        execute();
    }
}
