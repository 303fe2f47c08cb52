/*
 * Graphical process editor for Big Data batch jobs whose palette handler depends on the job's
 * framework. initComponentsHandler reads the framework stored on the process item and returns the
 * Spark handler when it equals "Spark"; any other value yields the map-reduce handler.
 */
package org.talend.designer.mapreduce.editor;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.palette.PaletteRoot;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.properties.Item;
import org.talend.designer.core.ui.editor.AbstractTalendEditor;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;
import org.talend.repository.spark.editor.SparkComponentsHandler;

public class MapRedProcessEditor extends AbstractTalendEditor {

    @Override
    protected PaletteRoot getPaletteRoot() {
        return super.getPaletteRoot();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        super.doSave(monitor);
    }

    @Override
    protected IComponentsHandler initComponentsHandler() {
        boolean isSpark = false;
        // When the process or its property is still null, isSpark stays false and the map-reduce
        // palette is used.
        if (getProcess() != null && getProcess().getProperty() != null) {
            Item item = getProcess().getProperty().getItem();
            Object obj = MapReduceJobUtil.getFramework(item);
            if ("Spark".equals(obj)) {
                isSpark = true;
            }
        }
        if (isSpark) {
            return new SparkComponentsHandler();
        } else {
            return new MapRedComponentsHandler();
        }
    }
}
