/*
 * Checks the Markdown summary BDJobModificationDetails produces when a Spark job is compared with
 * a snapshot taken before its edits. The test builds three nodes, snapshots the process, changes
 * two parameters, removes one node, adds another and connects it, and expects these grouped under
 * added and removed components, logic, configuration and flow sections.
 */
package org.talend.designer.bigdata.assist.extension.job.tool.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.talend.designer.bigdata.BigDataTestModel.component;
import static org.talend.designer.bigdata.BigDataTestModel.node;
import static org.talend.designer.bigdata.BigDataTestModel.process;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.ui.editor.connections.Connection;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.core.ui.editor.process.Process;

class BDJobModificationDetailsTest {

    @Test
    void summarisesTheChangesMadeToTheJob() {
        Process job = process("bdJob");
        Node input = node(job, component("tHDFSInput", "SPARK"), "FILENAME", "\"/in\"");
        Node filter = node(job, component("tFilterRow", "SPARK"), "CONDITIONS", "a > 1");
        Node log = node(job, component("tLogRow", "SPARK"));
        // This snapshot is the baseline, so it must be taken before any of the edits below.
        ProcessType original = job.getProcessTypeSnapshot();

        input.getElementParameter("FILENAME").setValue("\"/data/in\"");
        filter.getElementParameter("CONDITIONS").setValue("a > 2");
        // Index 2 is the third container added, the tLogRow node, which the summary lists as
        // removed.
        job.removeNodeContainer(job.getNodeContainers().get(2));
        // No other tHDFSOutput exists in the job, so the new node is named tHDFSOutput_1.
        Node output = node(job, component("tHDFSOutput", "SPARK"), "FILENAME", "\"/out\"");
        // This new connection is the only flow change, reported in the last section.
        new Connection(filter, output, EConnectionType.FLOW_MAIN, "FLOW", null, "row2", "row2", false);

        String summary = new BDJobModificationDetails(ERepositoryObjectType.PROCESS, "id", job, original).getSummary();
        assertEquals("""
                ## Talend Job Modification Details

                ### 1. Component Changes

                **Added Components:**
                - `tHDFSOutput_1`: New tHDFSOutput component.

                **Removed Components:**
                - `tLogRow_1`: Remove tLogRow component.

                ### 2. Logic & Transformation
                - `tFilterRow_1`: Parameter `CONDITIONS` is set to `a > 2`

                ### 3. Configuration & Metadata
                - `tHDFSInput_1`: Parameter `FILENAME` is set to `"/data/in"`

                ### 4. Flow & Trigger
                - Added connection: `tFilterRow_1` ➡ `tHDFSOutput_1`
                """, summary);
        // Comparing the job with a fresh snapshot of itself yields an empty string rather than
        // empty section headings.
        assertEquals("", new BDJobModificationDetails(ERepositoryObjectType.PROCESS, "id", job, job.getProcessTypeSnapshot())
                .getSummary());
    }
}
