/*
 * Checks the job designer assistant extension as the host registers it: how many agents, skills,
 * tools and restorers it declares, and that its file-based definitions point at entries in the
 * org.talend.designer.core bundle. It also checks how its activation detector answers two sample
 * prompts.
 */
package org.talend.designer.core.assist.extension.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.studio.ai.assistant.extension.activation.ActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.FileKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.skill.FileSkillDefinition;

import studio.host.HostBundle;
import studio.host.Studio;

class JobDesignerAssistantExtensionTest {

    @Test
    void theExtensionRegistersItsAgentsSkillsKnowledgeAndTools() {
        Studio studio = Studio.start();
        // The extension is taken from the host's registered instances rather than built anew, so
        // the test also proves it is registered under studio.host.assistantExtension.
        JobDesignerAssistantExtension extension = (JobDesignerAssistantExtension) studio
                .getExtensions("studio.host.assistantExtension").stream()
                .filter(e -> e instanceof JobDesignerAssistantExtension).findFirst().get();
        HostBundle bundle = studio.getBundle("org.talend.designer.core");

        assertEquals(9, extension.getAgentDefinitions().size());
        assertEquals(4, extension.getSkillDefinitions().size());
        assertEquals(12, extension.getToolDefinitions().size());
        assertEquals(1, extension.getRestorers().size());
        // Every prompt and knowledge file the definitions name is in the plug-in.
        extension.getAgentDefinitions().stream().filter(a -> a instanceof FileAiAgentDefinition)
                .forEach(a -> assertNotNull(bundle.getEntry(((FileAiAgentDefinition) a).getPromptPath()), a.getId()));
        // Every skill is cast to FileSkillDefinition, so a skill of any other kind fails the test.
        extension.getSkillDefinitions().forEach(s -> assertNotNull(bundle.getEntry(((FileSkillDefinition) s).getPromptPath())));
        List<FileKnowledgeDefinition> files = extension.getKnowledgeDefinitions().stream()
                .filter(k -> k instanceof FileKnowledgeDefinition).map(k -> (FileKnowledgeDefinition) k).toList();
        // More than 40 file knowledge definitions are expected; each content path doubles as the
        // assertion message, so the message names any missing file.
        assertTrue(files.size() > 40);
        files.forEach(k -> assertNotNull(bundle.getEntry(k.getContentFilePath()), k.getContentFilePath()));
    }

    @Test
    void theActivatorStartsTheDiSupervisorOnDijob() {
        ActivationDetectorDefinition activation = (ActivationDetectorDefinition) new JobDesignerAssistantExtension()
                .getActivationDetectorDefinitions().get(0);
        // A prompt containing /DIJob selects the supervisor_di_job agent, while /bdjob selects
        // none.
        assertEquals(List.of("supervisor_di_job"), activation.detect(() -> "please /DIJob fix tMap_1"));
        assertEquals(List.of(), activation.detect(() -> "/bdjob"));
    }
}
