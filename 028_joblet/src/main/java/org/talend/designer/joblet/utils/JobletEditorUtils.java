/*
 * Builds the editor input that opens a joblet item.
 */
package org.talend.designer.joblet.utils;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;

/**
 * Makes editor inputs for joblet items.
 */
public final class JobletEditorUtils {

    /**
     * Private so the class holds only its static method.
     */
    private JobletEditorUtils() {
    }

    /**
     * The item must be a JobletProcessItem or the cast throws a ClassCastException; the flags pass
     * through unchanged.
     */
    public static IRepositoryEditorInput createEditorInput(Item item, boolean load, Boolean lastVersion, Boolean readOnly,
            Boolean openedInJob) throws PersistenceException {
        return new JobletEditorInput((JobletProcessItem) item, load, lastVersion, readOnly, openedInJob);
    }
}
