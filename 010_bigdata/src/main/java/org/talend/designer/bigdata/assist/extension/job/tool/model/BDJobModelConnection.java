/*
 * Ties a job being edited by an assistant task session to two models: a live editor Process that
 * is the working copy, and a ProcessType kept as the restore point. isModified and reloadModel
 * compare models with EMF structural equality on fresh snapshots of the working process. doApply
 * and doRevert both hand a process id and a ProcessType to BDJobUtils.applyChangesInUI: apply
 * sends the working snapshot with true, and revert sends the restore model with false. Editor
 * lookups and process updates run on the SWT UI thread through Display.syncCall, which blocks the
 * caller until they finish.
 */
package org.talend.designer.bigdata.assist.extension.job.tool.model;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.bigdata.assist.extension.job.util.BDJobUtils;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.utils.DesignerUtilities;
import org.talend.studio.ai.assistant.extension.model.AbsModelConnection;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.ModificationDetails;

public class BDJobModelConnection extends AbsModelConnection {
    
    public BDJobModelConnection(final IAssistantTaskSession owner, final ERepositoryObjectType type, final String id, final Object model, final Object restoreModel) {
        super(owner, type, id, model, restoreModel);
    }
    
    @Override
    public org.talend.designer.core.ui.editor.process.Process getModel() {
        // The cast throws ClassCastException when the stored model is not an editor Process; a
        // null model passes through as null.
        return org.talend.designer.core.ui.editor.process.Process.class.cast(super.getModel());
    }
    
    @Override
    public ProcessType getRestoreModel() {
        return ProcessType.class.cast(super.getRestoreModel());
    }
    
    public ModificationDetails createModificationDetails() {
        // The details object gets the same working Process and restore ProcessType, so its summary
        // compares exactly what isModified compares.
        return new BDJobModificationDetails(getType(), getId(), getModel(), getRestoreModel());
    }
    
    @Override
    public boolean isModified() {
        try {
            // A new snapshot is taken on every call, so edits made since the last call are
            // included; any failure counts as modified rather than unchanged.
            return !EcoreUtil.equals(getRestoreModel(), getModel().getProcessTypeSnapshot());
        } catch (final Throwable err) {
            ExceptionHandler.process(err);
            return true;
        }
    }
    
    @Override
    public boolean isOpened() {
        // syncCall blocks until the UI thread has run the lookup; any error during the lookup is
        // reported as not opened.
        return Display.getDefault().syncCall(() -> {
           try {
              if (DesignerUtilities.getEditor(getModel().getId(), false) != null) {
                  return true;
              }
              return false;
           } catch (final Throwable err) {
               return false;
           }
        });
    }
    
    @Override
    public void reloadModel() throws Throwable {
        try {
            // Reads the latest stored process under the same id and compares its snapshot with the
            // working snapshot, returning early when they are equal so no update is pushed to the
            // UI.
            final IProcess2 latestProcess = BDJobUtils.getRawProcess(getModel().getId());
            final ProcessType latestProcessType = latestProcess.getProcessTypeSnapshot();
            if (EcoreUtil.equals(getModel().getProcessTypeSnapshot(), latestProcessType)) {
                return;
            }
            // updateProcess runs on the UI thread; failures here and in the loading step are
            // reported to ExceptionHandler and swallowed rather than rethrown.
            Display.getDefault().syncCall(() -> {
                getModel().updateProcess(latestProcessType);
                return null;
            });
            
        } catch (final Throwable err) {
            ExceptionHandler.process(err);
        }
    }

    @Override
    public boolean doApply() throws Throwable {
        final org.talend.designer.core.ui.editor.process.Process process = getModel();
        // Pushes the current working snapshot; exceptions from the utility propagate to the
        // caller, and a normal return always yields true.
        BDJobUtils.applyChangesInUI(process.getId(), process.getProcessTypeSnapshot(), true);
        return true;
    }

    @Override
    public boolean doRevert() throws Throwable {
        final org.talend.designer.core.ui.editor.process.Process process = getModel();
        // Pushes the restore model back under the working process id, with the flag set to false
        // where apply sets it to true.
        BDJobUtils.applyChangesInUI(process.getId(), getRestoreModel(), false);
        return true;
    }

    @Override
    public void doDispose() {
        final org.talend.designer.core.ui.editor.process.Process model = getModel();
        // Disposes the working Process only when one is set.
        if (model != null) {
            model.dispose();
        }
    }
}
