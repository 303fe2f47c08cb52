/*
 * Activates the DI job supervisor agent when the focused input is a string containing "/dijob" in
 * any letter case, and returns a list with that single agent id or an empty list.
 */
package org.talend.designer.core.assist.extension.job.activator;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.talend.studio.ai.assistant.extension.activation.AbsActivationDetector;
import org.talend.studio.ai.assistant.extension.model.IFocusedItems;

public class DiJobActivator extends AbsActivationDetector {

	@Override
	protected List<String> detectAgents(IFocusedItems focusedItems) {
	    Set<String> agents = new HashSet<>();
	    Object input = focusedItems.getInput();
	    if (input instanceof String s && s.toLowerCase().contains("/dijob") ) {
	      agents.add("supervisor_di_job");
	    }
	    return new LinkedList<>(agents);
	}

}
