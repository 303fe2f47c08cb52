package org.talend.designer.joblet.ui.editor;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.ui.editor.RepositoryEditorInput;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;

/**
 * The input of the joblet editor: the joblet item, and its graphical process when loaded.
 */
public class JobletEditorInput extends RepositoryEditorInput {

    private JobletGEFProcess loadedProcess;

    private Boolean lastVersion;

    private boolean forceReadOnly;

    private boolean openedInJob;

    public JobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion, Boolean readOnly, Boolean openedInJob)
            throws PersistenceException {
        super(item);
        this.lastVersion = lastVersion;
        // A null read-only or opened-in-job flag counts as false. lastVersion is kept as given and
        // may be null.
        setReadOnly(readOnly != null && readOnly);
        this.openedInJob = openedInJob != null && openedInJob;
        if (load) {
            loadProcess();
        }
    }

    public JobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion, Boolean readOnly)
            throws PersistenceException {
        this(item, load, lastVersion, readOnly, null);
    }

    public JobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion) throws PersistenceException {
        this(item, load, lastVersion, null, null);
    }

    /** Loads the joblet's graphical process from the item. */
    public void loadProcess() {
        // The process is read-only when either the input's own flag or the forced flag is set.
        loadedProcess = createGEFProcess(getItem().getProperty());
        loadedProcess.loadXmlFile();
        loadedProcess.setReadOnly(isReadOnly() || forceReadOnly);
    }

    /** The graphical process of the joblet's kind (the Spark joblet inputs give their own). */
    protected JobletGEFProcess createGEFProcess(org.talend.core.model.properties.Property property) {
        return new JobletGEFProcess(property);
    }

    @Override
    public JobletProcessItem getItem() {
        return (JobletProcessItem) super.getItem();
    }

    @Override
    public JobletGEFProcess getLoadedProcess() {
        return loadedProcess;
    }

    public Boolean getLastVersion() {
        return lastVersion;
    }

    /** Takes the item again from the repository (its last version). */
    public void resetItem() throws PersistenceException {
        // If the repository has no such object, the current item is kept.
        IRepositoryViewObject object = ProxyRepositoryFactory.getInstance().getLastVersion(null, getId());
        if (object != null) {
            setItem(object.getProperty().getItem());
        }
    }

    /** Saves the loaded process into the item, and the item into the repository. */
    public boolean saveProcess(IProgressMonitor monitor, IPath path) {
        try {
            // This needs a loaded process. The item takes the saved joblet model before the
            // repository save.
            getItem().setJobletProcess((JobletProcess) loadedProcess.saveXmlFile(false));
            ProxyRepositoryFactory.getInstance().save(getItem());
            loadedProcess.setProcessModified(false);
            return true;
        } catch (PersistenceException e) {
            return false;
        }
    }

    /** Forces the editor read-only (or not); the read-only state it must then have. */
    public boolean setForceReadOnly(boolean forceReadOnly) {
        this.forceReadOnly = forceReadOnly;
        // Before loading there is no process to update; loadProcess applies the flag later.
        if (loadedProcess != null) {
            loadedProcess.setReadOnly(isReadOnly() || forceReadOnly);
        }
        // The effective state is read-only when either the input's own flag or the forced flag is
        // set.
        return isReadOnly() || forceReadOnly;
    }

    public boolean isOpenedInJob() {
        return openedInJob;
    }

    public void setOpenedInJob(boolean openedInJob) {
        this.openedInJob = openedInJob;
    }
}
