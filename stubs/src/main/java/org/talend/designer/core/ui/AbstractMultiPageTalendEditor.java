// Stand-in for the studio host: the multi-page job editor, with its job and its command stack; saving writes its job
// to the repository.
package org.talend.designer.core.ui;

import org.eclipse.gef.commands.CommandStack;
import org.talend.core.model.process.IProcess;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.process.IProcess2;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.ui.editor.TalendEditor;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * Holds one job and its own command stack, and keeps a dirty flag that a save through the
 * repository factory clears; a failed save is rethrown unchecked. An editor built without a job
 * takes it from a repository input at init and titles itself with the job's label and version. The
 * graphical page is made on first request and shares the command stack, and each page editor gets
 * a proxy site that keeps its own selection provider.
 */
public class AbstractMultiPageTalendEditor extends MultiPageEditorPart implements org.talend.core.services.IUIRefresher {

    private IProcess process;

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
    private boolean dirty;

    public org.talend.designer.core.ui.editor.AbstractTalendEditor getDesignerEditor() {
        return new org.talend.designer.core.ui.editor.AbstractTalendEditor((org.talend.core.model.process.IProcess2) process);
    }

    @Override
    public boolean isDirty() { return dirty; }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    @Override
    public void doSave(IProgressMonitor monitor) {
        try {
            ProxyRepositoryFactory.getInstance().save(((IProcess2) process).getProperty().getItem());
            dirty = false;
        } catch (PersistenceException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void doSaveAs() {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        setSite(site);
        setInput(input);
        if (process == null && input instanceof org.talend.core.model.repository.IRepositoryEditorInput) {
            process = ((org.talend.core.model.repository.IRepositoryEditorInput) input).getLoadedProcess();
            if (process != null) {
                refreshName();
            }
        }
    }

    /**
     * The site of an editor shown as one of the pages: this editor's site, with the page editor as its part and a
     * selection provider of its own.
     */
    @Override
    protected IEditorSite createSite(org.eclipse.ui.IEditorPart editor) {
        org.eclipse.jface.viewers.ISelectionProvider[] selection = new org.eclipse.jface.viewers.ISelectionProvider[1];
        return (IEditorSite) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IEditorSite.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getPart":
                        return editor;
                    case "getSelectionProvider":
                        return selection[0];
                    case "setSelectionProvider":
                        selection[0] = (org.eclipse.jface.viewers.ISelectionProvider) args[0];
                        return null;
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        try {
                            return method.invoke(getEditorSite(), args);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    /** The title: the job's label and version. */
    @Override
    public void refreshName() {
        setPartName(getProcess().getProperty().getLabel() + " " + getProcess().getProperty().getVersion()); //$NON-NLS-1$
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /** The pages of the editor; the stand-in job editor has none of its own. */
    @Override
    protected void createPages() {
    }

    @Override
    public void setFocus() {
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

    public String getSelectedNodeName() {
        return selectedNodeName;
    }

    public void selectNode(String nodeName) {
        this.selectedNodeName = nodeName;
    }



}
