/*
 * Builds and recognises Spark joblet processes for the joblet framework. Loading turns a stored
 * property into a SparkJobletGEFProcess. The two checks tell the framework which processes and
 * nodes this provider owns.
 */
package org.talend.designer.sparkjoblet.services;

import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.process.JobletProcessProvider;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletComponent;
import org.talend.designer.sparkjoblet.gefModels.SparkJobletGEFProcess;

/** The process provider of Spark joblets (found by the plug-in id "org.talend.designer.sparkjoblet"). */
public class SparkJobletProcessProvider extends JobletProcessProvider {

    @Override
    public boolean isExtensionProcess(IProcess process) {
        // A Spark joblet process is claimed here before falling back to the joblet provider's own
        // test.
        if (process instanceof SparkJobletGEFProcess) {
            return true;
        }
        return super.isExtensionProcess(process);
    }

    @Override
    public Process buildJobletProcessFromProperty(Property property, boolean needScreenshot, boolean needProperty) {
        Process sProcess = new SparkJobletGEFProcess(property);
        // Loads the stored process content, including the screenshot only when asked.
        sProcess.loadXmlFile(needScreenshot);
        if (!needProperty) {
            // Clears the property so the returned process carries none when the caller did not ask
            // for it.
            sProcess.setProperty(null);
        }
        return sProcess;
    }

    @Override
    public boolean canHandleNode(INode node) {
        // Matches on the node's component type, so nodes with any other component give false.
        return node.getComponent() instanceof SparkJobletComponent;
    }
}
