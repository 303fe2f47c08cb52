/*
 * Gives the editor a streaming joblet model that depends on the item's framework. Items whose
 * framework is "Spark Structured Streaming" get a StructuredStreamJobletGEFProcess, and all other
 * items get a SparkStreamingJobletGEFProcess. Both constructors hand their arguments straight to
 * JobletEditorInput.
 */
package org.talend.designer.sparkstreamingjoblet.ui.editors;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.designer.joblet.ui.editor.JobletEditorInput;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletGEFProcess;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletGEFProcess;

/** The editor input of a Spark Streaming or Structured Streaming joblet (by the item's framework). */
public class SparkStreamingJobletEditorInput extends JobletEditorInput {

    /**
     * Passes the load, version, read-only and opened-in-job flags unchanged to the joblet editor
     * input.
     */
    public SparkStreamingJobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion, Boolean readOnly,
            Boolean openedInJob) throws PersistenceException {
        super(item, load, lastVersion, readOnly, openedInJob);
    }

    /**
     * Short form that leaves the read-only and opened-in-job flags to the parent's defaults.
     */
    public SparkStreamingJobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion)
            throws PersistenceException {
        super(item, load, lastVersion);
    }

    /**
     * The parent calls this to build the process model for the property it edits.
     */
    @Override
    protected JobletGEFProcess createGEFProcess(Property property) {
        // The literal is on the left of equals, so an item with no framework (null) takes the
        // Spark Streaming branch.
        if ("Spark Structured Streaming".equals(ConvertJobsUtil.getFramework(property.getItem()))) { //$NON-NLS-1$
            return new StructuredStreamJobletGEFProcess(property);
        }
        return new SparkStreamingJobletGEFProcess(property);
    }
}
