// Stand-in for the studio host: retrieves a cluster's configuration by running a job on a job server.
package org.talend.repository.hadoopcluster.configurator;

import java.util.List;

public interface IRetrieveConfsJobService {

    void retrieveConfigurationByJobServer(String clusterManagerType, String host, boolean useAuthentication, String userId,
            String password, boolean useSSL, String trustStoreType, String trustStorePassword, String trustStorePath,
            String retrieveJobServer) throws Exception;

    List<String> getAllJobServerLabel();
}
