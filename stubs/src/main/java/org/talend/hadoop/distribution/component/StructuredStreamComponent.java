// Stand-in for the studio host: a distribution that runs Spark structured-streaming jobs.
package org.talend.hadoop.distribution.component;

public interface StructuredStreamComponent extends HadoopComponent {
}
