/*
 * Lets header and footer code generators read the job's tSparkConfiguration node: the
 * structured-streaming distribution built from its distribution and Spark version, and whether it
 * runs in YARN cluster mode. Both default methods look the node up again on every call through the
 * private finder.
 */
package org.talend.designer.spark.resources;

import org.talend.core.model.process.INode;
import org.talend.designer.JobDesigner;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.spark.ResourceDesigner;
import org.talend.hadoop.distribution.DistributionFactory;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

/** A header or footer helper of a Spark job: the job's tSparkConfiguration gives its distribution and mode. */
public interface BigDataCodeGeneratorResourceDesigner extends ResourceDesigner {

    @Override
    BigDataCodeGeneratorArgument codeGeneratorArgument();

    /**
     * Only the first tSparkConfiguration is used; a job without one makes both default methods
     * throw IllegalStateException.
     */
    private INode sparkConfiguration() {
        return getProcess().getNodesOfType("tSparkConfiguration").stream().findFirst()
                .orElseThrow(() -> new IllegalStateException("The job has no tSparkConfiguration"));
    }

    /** The distribution (DISTRIBUTION, SPARK_VERSION of the tSparkConfiguration) the structured-streaming job runs on. */
    default StructuredStreamComponent getStructuredStreamDistributionComponent() {
        INode sparkConfiguration = sparkConfiguration();
        try {
            // The cast sits inside the try, so a distribution that is not a
            // StructuredStreamComponent is rewrapped like any build failure, keeping the cause.
            return (StructuredStreamComponent) DistributionFactory.buildDistribution(
                    JobDesigner.parameter(sparkConfiguration, "__DISTRIBUTION__", ""),
                    JobDesigner.parameter(sparkConfiguration, "__SPARK_VERSION__", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    default boolean useYarnClusterMode() {
        // Putting the constant first keeps a null value from throwing; any mode other than
        // YARN_CLUSTER gives false.
        return "YARN_CLUSTER".equals(JobDesigner.parameter(sparkConfiguration(), "__SPARK_MODE__", ""));
    }
}
