/*
 * Checks that a prompt containing /BDJob selects the supervisor_bd_job agent, while the /job
 * command and a supplier returning a list instead of text select no agent.
 */
package org.talend.designer.bigdata.assist.extension.job.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BDJobActivatorTest {

    @Test
    void bdjobCommandStartsTheBigDataSupervisor() {
        BDJobActivator activator = new BDJobActivator();
        assertEquals(List.of("supervisor_bd_job"), activator.detectAgents(() -> "Please /BDJob: read from HDFS"));
        assertEquals(List.of(), activator.detectAgents(() -> "/job build a DI job"));
        assertEquals(List.of(), activator.detectAgents(() -> List.of("/bdjob")));
    }
}
