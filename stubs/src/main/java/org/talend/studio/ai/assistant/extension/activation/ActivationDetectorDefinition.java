// Stand-in for the studio host: an activation detector binding; the agents of detectors that name them start.
package org.talend.studio.ai.assistant.extension.activation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.talend.studio.ai.assistant.extension.model.IFocusedItems;

public class ActivationDetectorDefinition implements IActivationDetectorDefinition {

    private final String id;

    private final List<String> agentIds;

    private final List<AbsActivationDetector> detectors;

    public ActivationDetectorDefinition(String id, List<String> agentIds, List<? extends AbsActivationDetector> detectors) {
        this.id = id;
        this.agentIds = List.copyOf(agentIds);
        this.detectors = List.copyOf(detectors);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<String> getAgentIds() {
        return agentIds;
    }

    @Override
    public List<AbsActivationDetector> getDetectors() {
        return detectors;
    }

    /** The agents of this binding that its detectors name for that focus. */
    public List<String> detect(IFocusedItems focusedItems) {
        Set<String> detected = new LinkedHashSet<>();
        for (AbsActivationDetector detector : detectors) {
            detected.addAll(detector.detectAgents(focusedItems));
        }
        detected.retainAll(agentIds);
        return new ArrayList<>(detected);
    }
}
