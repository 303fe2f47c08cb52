// Stand-in for the studio host: a source of a Hadoop cluster's configuration (services, files, properties).
package org.talend.repository.hadoopcluster.service;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.talend.core.IService;
import org.talend.hadoop.distribution.model.DistributionVersion;

public interface IRetrieveConfsService extends IService {

    Map<String, Map<String, String>> getConfsMap() throws MalformedURLException;

    void setDistributionVersion(DistributionVersion version);

    void reload();

    String getConfValue(String confType, String key) throws Exception;

    List<String> getAllServices() throws Exception;

    String exportConfs(List<String> services) throws Exception;

    void applyFilter(List<String> filterProperties);

    void setSelectedCluster(String selectedCluster);
}
