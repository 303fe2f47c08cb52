// Stand-in for the studio host: the job editor, with its job and its command stack.
package org.talend.designer.core.ui;

import org.eclipse.gef.commands.CommandStack;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.TalendEditor;
import org.talend.designer.core.ui.editor.process.Process;

public class AbstractMultiPageTalendEditor {

    private final IProcess process;

    private final CommandStack commandStack = new CommandStack();

    public AbstractMultiPageTalendEditor(IProcess process) {
        this.process = process;
    }

    public IProcess2 getProcess() {
        return (IProcess2) process;
    }

    public CommandStack getCommandStack() {
        return commandStack;
    }

    private TalendEditor talendEditor;

    private String selectedNodeName;

    /** The graphical page of the editor. */
    public TalendEditor getTalendEditor() {
        if (talendEditor == null) {
            talendEditor = new TalendEditor((Process) process, commandStack);
        }
        return talendEditor;
    }

    /** Saves the job's item in the repository. */
    public void doSave(IProgressMonitor monitor) {
        try {
            ProxyRepositoryFactory.getInstance().save(getProcess().getProperty().getItem());
        } catch (PersistenceException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSelectedNodeName() {
        return selectedNodeName;
    }

    public void selectNode(String nodeName) {
        this.selectedNodeName = nodeName;
    }
}
