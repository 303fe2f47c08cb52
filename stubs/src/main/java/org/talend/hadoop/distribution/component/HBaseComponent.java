// Stand-in for the studio host: a distribution with HBase.
package org.talend.hadoop.distribution.component;

public interface HBaseComponent extends HadoopComponent {

    default boolean doSupportHBase2x() { return false; }
}
