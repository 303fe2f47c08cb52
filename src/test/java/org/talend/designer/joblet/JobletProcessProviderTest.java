package org.talend.designer.joblet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.talend.core.model.process.INode;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.process.JobletProcessProvider;

import studio.host.Studio;

class JobletProcessProviderTest {

    private static JobletProcessProvider provider() {
        return (JobletProcessProvider) Studio.start().getExtensions("studio.host.processProvider").get(0);
    }

    @Test
    void jobletNodeIsExpandedForGeneration() throws Exception {
        Process job = JobletFixture.job(JobletFixture.joblet("J_expand", "jExpand"));
        INode jobletNode = job.getGraphicalNodes().get(1);
        List<INode> nodes = new ArrayList<>(job.getGraphicalNodes());

        provider().rebuildProcess(jobletNode, nodes);

        List<String> names = new ArrayList<>();
        for (INode node : nodes) {
            names.add(node.getUniqueName());
        }
        assertEquals(List.of("tIn_1", "jExpand_1_tMap_1", "tOut_1"), names);
        INode tMap = nodes.get(1);
        assertSame(tMap, nodes.get(0).getOutgoingConnections().get(0).getTarget());
        assertSame(nodes.get(2), tMap.getOutgoingConnections().get(0).getTarget());
    }
}
