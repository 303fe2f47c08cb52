/*
 * Checks the Spark Batch assistant extension: the agents it registers, in order and with their
 * rule and prompt files present in the bundle, and the command text that starts the supervisor.
 */
package org.talend.designer.mapreduce.assist.extension.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.studio.ai.assistant.extension.activation.ActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.supervisor.FileSupervisorAgentDefinition;

import studio.host.HostBundle;
import studio.host.Studio;

class SparkJobDesignerAssistantExtensionTest {

    @Test
    void registersTheSparkBatchSupervisorAndItsAgents() {
        Studio studio = Studio.start();
        // The registered instance is taken from the studio's assistant extensions rather than
        // built here, so the registration is covered as well.
        SparkJobDesignerAssistantExtension extension = (SparkJobDesignerAssistantExtension) studio
                .getExtensions("studio.host.assistantExtension").stream()
                .filter(e -> e instanceof SparkJobDesignerAssistantExtension).findFirst().get();
        HostBundle bundle = studio.getBundle("org.talend.designer.mapreduce");

        List<IAgentDefinition> agents = extension.getAgentDefinitions();
        // Only the first three ids are checked, in order: the supervisor first, then the designer
        // and builder agents.
        assertEquals(List.of("supervisor_spark_job", "agent_spark_job_designer", "agent_spark_job_builder"),
                agents.subList(0, 3).stream().map(IAgentDefinition::getId).toList());
        assertEquals("Spark Batch Job Supervisor", agents.get(0).getName());
        // The rule file path must resolve to an entry in the org.talend.designer.mapreduce bundle;
        // a null entry fails the test.
        assertNotNull(bundle.getEntry(((FileSupervisorAgentDefinition) agents.get(0)).getRuleContentPath()));
        for (IAgentDefinition agent : agents.subList(1, 3)) {
            assertNotNull(bundle.getEntry(((FileAiAgentDefinition) agent).getPromptPath()), agent.getId());
        }
    }

    @Test
    void sparkjobCommandStartsTheSparkSupervisor() {
        ActivationDetectorDefinition activation = (ActivationDetectorDefinition) new SparkJobDesignerAssistantExtension()
                .getActivationDetectorDefinitions().get(0);
        // The command is found inside longer text and matches in mixed case. /bdjob starts
        // nothing, and input given as a list instead of a string starts nothing even when it holds
        // /sparkjob.
        assertEquals(List.of("supervisor_spark_job"), activation.detect(() -> "Please /SparkJob: count the words"));
        assertEquals(List.of(), activation.detect(() -> "/bdjob build a job"));
        assertEquals(List.of(), activation.detect(() -> List.of("/sparkjob")));
    }
}
