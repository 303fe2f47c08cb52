/*
 * Editor input for Big Data batch jobs that builds the process model matching the item's
 * framework. createProcess makes a SparkProcess when the stored framework equals "Spark" and a
 * MapReduceProcess for any other value, then marks either one as needing its code regenerated.
 */
package org.talend.designer.mapreduce.editor;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.designer.core.ui.editor.ProcessEditorInput;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;
import org.talend.repository.spark.editor.SparkProcess;

public class MapRedProcessEditorInput extends ProcessEditorInput {


    public MapRedProcessEditorInput(ProcessItem processItem, boolean load) throws PersistenceException {
        super(processItem, load);
    }

    /**
     * The extra flags go unchanged to the base input; this class only adds the framework-based
     * choice of process class.
     */
    public MapRedProcessEditorInput(ProcessItem processItem, boolean load, Boolean lastVersion, Boolean readonly)
            throws PersistenceException {
        super(processItem, load, lastVersion, readonly);
    }

    @Override
    protected org.talend.designer.core.ui.editor.process.Process createProcess() {
        Object obj = MapReduceJobUtil.getFramework(getItem());
        org.talend.designer.core.ui.editor.process.Process p = null;
        if ("Spark".equals(obj)) {
            p = new SparkProcess(getItem().getProperty());
        } else {
            p = new MapReduceProcess(getItem().getProperty());
        }
        p.setNeedRegenerateCode(true);
        return p;
    }
}
