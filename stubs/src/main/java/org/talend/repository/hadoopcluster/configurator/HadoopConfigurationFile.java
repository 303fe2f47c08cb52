// Stand-in for the studio host: one configuration file retrieved from a Hadoop cluster.
package org.talend.repository.hadoopcluster.configurator;

public class HadoopConfigurationFile {

    private String clusterName;

    private String serviceName;

    private String fileName;

    private String fileContent;

    public String getClusterName() { return clusterName; }

    public void setClusterName(String clusterName) { this.clusterName = clusterName; }

    public String getServiceName() { return serviceName; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getFileContent() { return fileContent; }

    public void setFileContent(String fileContent) { this.fileContent = fileContent; }
}
