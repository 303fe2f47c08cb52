// Stand-in for the studio host: decides from the user's focus which AI agents to start.
package org.talend.studio.ai.assistant.extension.activation;

import java.util.List;

import org.talend.studio.ai.assistant.extension.model.IFocusedItems;

public abstract class AbsActivationDetector {

    /** The ids of the agents to start for that focus. */
    protected abstract List<String> detectAgents(IFocusedItems focusedItems);
}
