// Stand-in for the studio host: the job type (Standard, Big Data Batch, Big Data Streaming) of a job's framework.
package org.talend.core.repository.utils;

import org.talend.core.hadoop.BigDataBasicUtil;
import org.talend.core.model.properties.Item;

public final class ConvertJobsUtil {

    public static final String STANDARD = "Standard"; //$NON-NLS-1$

    public static final String BIGDATABATCH = "Big Data Batch"; //$NON-NLS-1$

    public static final String BIGDATASTREAMING = "Big Data Streaming"; //$NON-NLS-1$

    private ConvertJobsUtil() {
    }

    /** MapReduce and Spark are batch frameworks, Spark Streaming and Storm streaming ones; no framework is Standard. */
    public static String getJobTypeFromFramework(Item item) {
        Object framework = BigDataBasicUtil.getFramework(item);
        if ("MapReduce".equals(framework) || "Spark".equals(framework)) { //$NON-NLS-1$ //$NON-NLS-2$
            return BIGDATABATCH;
        }
        if ("Spark Streaming".equals(framework) || "Storm".equals(framework)) { //$NON-NLS-1$ //$NON-NLS-2$
            return BIGDATASTREAMING;
        }
        return framework == null ? STANDARD : null;
    }
}
