/*
 * Opens a joblet item for editing with a Spark joblet graphical process. Both constructors pass
 * straight to the joblet editor input, and the override chooses the process type.
 */
package org.talend.designer.sparkjoblet.ui.editors;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletGEFProcess;

/** The editor input of a Spark joblet (opened in the Spark joblet editor). */
public class SparkJobletEditorInput extends JobletEditorInput {

    /**
     * The full form, which carries the read-only and opened-in-job flags along with load and last
     * version.
     */
    public SparkJobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion, Boolean readOnly,
            Boolean openedInJob) throws PersistenceException {
        super(item, load, lastVersion, readOnly, openedInJob);
    }

    /**
     * The short form, for callers that set only load and last version.
     */
    public SparkJobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion) throws PersistenceException {
        super(item, load, lastVersion);
    }

    @Override
    protected JobletGEFProcess createGEFProcess(Property property) {
        // Replaces the joblet default, so the process built from the property is a
        // SparkJobletGEFProcess whose components type is the Spark category.
        return new SparkJobletGEFProcess(property);
    }
}
