package org.talend.designer.core.assist.extension.job.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.bigdata.BigDataTestModel;
import org.talend.designer.core.ui.editor.process.Process;

class StandardJobUtilsTest {

    @Test
    void aSecondAssistantChangeKeepsTheAiEnhancedTag() {
        Process job = BigDataTestModel.process("TaggedJob");
        ProcessItem item = PropertiesFactory.eINSTANCE.createProcessItem();
        item.setProperty(job.getProperty());
        job.getProperty().setItem(item);

        // true marks the change as the assistant's. The job's own snapshot is passed, so only the
        // tag handling is exercised.
        StandardJobUtils.updateProcess(job, job.getProcessTypeSnapshot(), true);
        StandardJobUtils.updateProcess(job, job.getProcessTypeSnapshot(), true);
        // Before the mend the second AI change took the tag off again.
        assertEquals("ai-enhanced", job.getAdditionalProperties().get("ai_tag"));
        // The tag is kept both on the process and on its property.
        assertEquals("ai-enhanced", job.getProperty().getAdditionalProperties().get("ai_tag"));

        // A change that is not the assistant's drops a tag the job did not have at first.
        StandardJobUtils.updateProcess(job, job.getProcessTypeSnapshot(), false);
        assertEquals(null, job.getAdditionalProperties().get("ai_tag"));
    }
}
