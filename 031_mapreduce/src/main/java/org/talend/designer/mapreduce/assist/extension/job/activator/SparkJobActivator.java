/*
 * Turns on the Spark job supervisor when the focused input is a String containing "/sparkjob" in
 * any letter case; any other input yields an empty list.
 */
package org.talend.designer.mapreduce.assist.extension.job.activator;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.talend.studio.ai.assistant.extension.activation.AbsActivationDetector;
import org.talend.studio.ai.assistant.extension.model.IFocusedItems;

public class SparkJobActivator extends AbsActivationDetector {

    @Override
    protected List<String> detectAgents(IFocusedItems focusedItems) {
        // The set holds at most one ID, so the returned list has zero or one entries.
        Set<String> agents = new HashSet<>();
        Object input = focusedItems.getInput();
        if (input instanceof String s && s.toLowerCase().contains("/sparkjob")) {
            agents.add("supervisor_spark_job");
        }
        return new LinkedList<>(agents);
    }
}
