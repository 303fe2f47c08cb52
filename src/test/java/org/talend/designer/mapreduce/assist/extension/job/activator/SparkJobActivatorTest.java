package org.talend.designer.mapreduce.assist.extension.job.activator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SparkJobActivatorTest {

    @Test
    void sparkjobCommandStartsTheSparkSupervisor() {
        SparkJobActivator activator = new SparkJobActivator();
        assertEquals(List.of("supervisor_spark_job"), activator.detectAgents(() -> "Please /SparkJob: count the words"));
        assertEquals(List.of(), activator.detectAgents(() -> "/bdjob build a job"));
        assertEquals(List.of(), activator.detectAgents(() -> List.of("/sparkjob")));
    }
}
