// Stand-in for the studio host: helpers of the Hadoop cluster repository.
package org.talend.core.hadoop.repository;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.hadoop.IHadoopClusterService;

public final class HadoopRepositoryUtil {

    private HadoopRepositoryUtil() {
    }

    /** The registered Hadoop cluster service, or null when the Hadoop plug-ins are not there. */
    public static IHadoopClusterService getHadoopClusterService() {
        if (GlobalServiceRegister.getDefault().isServiceRegistered(IHadoopClusterService.class)) {
            return GlobalServiceRegister.getDefault().getService(IHadoopClusterService.class);
        }
        return null;
    }
}
