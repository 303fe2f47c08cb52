/*
 * Sets a process's propagate flag as an undoable GEF command. execute stores the current flag
 * before writing the new one, undo writes the stored flag back, and redo reruns execute.
 */
package org.talend.designer.publish.cloud.ui.command;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.util.MetadataUtil;

public class UpdateMetadataPropagateCommand extends Command {

    private final IProcess2 process;
    
    private final boolean propagate;
    
    /**
     * False until execute first runs; undo depends on execute having saved it.
     */
    private boolean oldPropagate;

    public UpdateMetadataPropagateCommand(IProcess2 process, boolean propagate) {
        this.process = process;
        this.propagate = propagate;
    }

    @Override
    public void execute() {
        oldPropagate = MetadataUtil.getPropagate(process);
        MetadataUtil.setPropagate(process, propagate);    
    }

    @Override
    public void undo() {
        MetadataUtil.setPropagate(process, oldPropagate);    
    }

    @Override
    public void redo() {
        execute();
    }
    
}
