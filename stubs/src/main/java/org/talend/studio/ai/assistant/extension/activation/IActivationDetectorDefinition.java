// Stand-in for the studio host: binds activation detectors to the agents they start.
package org.talend.studio.ai.assistant.extension.activation;

import java.util.List;

public interface IActivationDetectorDefinition {

    String getId();

    List<String> getAgentIds();

    List<AbsActivationDetector> getDetectors();
}
