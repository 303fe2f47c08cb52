/*
 * Builds the MapReduce and Spark versions of process models, editor inputs and an edit action
 * behind the ICreateMRProcessService interface. Each method wraps its arguments in the matching
 * concrete type, and the two process creators return null for a null property instead of building
 * anything.
 */
package org.talend.designer.mapreduce;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ICreateMRProcessService;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.mapreduce.actions.EditMapRedProcessAction;
import org.talend.designer.mapreduce.editor.MapRedProcessEditorInput;
import org.talend.designer.mapreduce.editor.MapReduceProcess;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.spark.editor.SparkProcess;

public class CreateMRProcessService implements ICreateMRProcessService {

    @Override
    public Process createMRProcess(Property property) {
        // A null property yields null rather than a process, so callers have to check the result.
        if (property == null) {
            return null;
        }
        return new MapReduceProcess(property);
    }

    @Override
    public ProcessEditorInput getMRProcessEditorInput(ProcessItem processItem, boolean load) throws PersistenceException {
        return new MapRedProcessEditorInput(processItem, load);
    }

    @Override
    public ProcessEditorInput getMRProcessEditorInput(ProcessItem processItem, boolean load, boolean lastVersion, boolean readonly)
            throws PersistenceException {
        // lastVersion and readonly go straight to the four-argument editor input constructor,
        // while the overload above calls the two-argument one.
        return new MapRedProcessEditorInput(processItem, load, lastVersion, readonly);
    }

    @Override
    public IAction getEditProcessAction(final RepositoryNode result) {
        // The anonymous subclass overrides getSelection so the action always sees a
        // StructuredSelection holding just the given repository node.
        return new EditMapRedProcessAction() {

            @Override
            public ISelection getSelection() {
                return new StructuredSelection(result);
            }

        };
    }

    @Override
    public Process createSparkProcess(Property property) {
        // Same null guard as createMRProcess, but builds a SparkProcess instead.
        if (property == null) {
            return null;
        }
        return new SparkProcess(property);
    }
}
