/*
 * Picks the assistant agents to activate for the focused item. When the focused input is a String
 * whose lowercase form contains "/bdjob", the returned list holds only "supervisor_bd_job";
 * otherwise the list is empty.
 */
package org.talend.designer.bigdata.assist.extension.job.activator;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.talend.studio.ai.assistant.extension.activation.AbsActivationDetector;
import org.talend.studio.ai.assistant.extension.model.IFocusedItems;

public class BDJobActivator extends AbsActivationDetector {
 
    @Override
    protected List<String> detectAgents(IFocusedItems focusedItems) {
        Set<String> agents = new HashSet<>();
        
        Object input = focusedItems.getInput();
        // A non-String input, including null, fails the pattern match and yields an empty list.
        if(input instanceof String s) {        
            if(s.toLowerCase().contains("/bdjob")) {
                agents.add("supervisor_bd_job");
            }
        }
        
        return new LinkedList<>(agents);
    }

}
