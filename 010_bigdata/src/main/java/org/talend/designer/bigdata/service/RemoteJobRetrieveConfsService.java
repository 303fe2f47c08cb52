/*
 * Retrieves Hadoop cluster configuration files by running a retrieval job on a chosen job server,
 * then exports them to a temporary folder and serves their values. The run's console messages are
 * collected through propertyChange into a shared buffer, then parsed into configuration file
 * records kept in configFileList. Calls are expected in order: retrieveConfigurationByJobServer,
 * then setSelectedCluster, then getAllServices or exportConfs. Only after exportConfs can
 * getConfsMap and getConfValue answer, since they read from the local service that exportConfs
 * creates. Filters and the distribution version must be set before exportConfs to affect it.
 */
package org.talend.designer.bigdata.service;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.utils.Timer;
import org.talend.commons.utils.workbench.resources.ResourceUtils;
import org.talend.core.CorePlugin;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.core.model.utils.emf.talendfile.ParametersType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.runprocess.IProcessMessage;
import org.talend.designer.runprocess.remote.RunRemoteProcessContext;
import org.talend.designer.runprocess.remote.model.NetworkConfiguration;
import org.talend.designer.runprocess.remote.model.TargetExecutionConfiguration;
import org.talend.designer.runprocess.remote.prefs.jobserver.RunRemoteProcessPrefsHelper;
import org.talend.designer.runprocess.remote.ui.ConfigurationComboLabelProvider;
import org.talend.designer.runprocess.remote.ui.RemoteManager;
import org.talend.hadoop.distribution.model.DistributionVersion;
import org.talend.repository.ProjectManager;
import org.talend.repository.hadoopcluster.conf.HadoopConfsUtils;
import org.talend.repository.hadoopcluster.conf.RetrieveLocalConfsService;
import org.talend.repository.hadoopcluster.configurator.HadoopConfigurationFile;
import org.talend.repository.hadoopcluster.configurator.IRetrieveConfsJobService;
import org.talend.repository.hadoopcluster.configurator.RetrieveConfigurationProcess;
import org.talend.repository.hadoopcluster.service.IRetrieveConfsService;
import org.talend.repository.model.IProxyRepositoryFactory;

public class RemoteJobRetrieveConfsService implements IRetrieveConfsService, IRetrieveConfsJobService, PropertyChangeListener {

    /**
     * Supplies the display text used both to list servers and to match them by name, so a label
     * from getAllJobServerLabel resolves back to its server.
     */
    private ConfigurationComboLabelProvider labelProvider = new ConfigurationComboLabelProvider();

    /**
     * Files parsed from the latest run; cleared at the start of each run.
     */
    private List<HadoopConfigurationFile> configFileList = new ArrayList<HadoopConfigurationFile>();

    /**
     * Property names handed to the local service on export; empty by default.
     */
    private List<String> filterProps = new ArrayList<String>();

    private RetrieveConfigurationProcess retrieveProcess;

    private DistributionVersion version;

    /**
     * Accumulates message contents while the job runs; replaced with a fresh buffer on each run.
     */
    private StringBuffer out = new StringBuffer();

    /**
     * Cache of the local service's map; null means it is read again on the next getConfsMap.
     */
    private Map<String, Map<String, String>> confsMap;

    /**
     * Created only by exportConfs, so it is null before the first export.
     */
    private RetrieveLocalConfsService localConfsService;

    /**
     * Cluster whose files getAllServices and exportConfs use.
     */
    private String selectedCluster;

    /**
     * Runs the retrieval job on the job server whose label equals retrieveJobServer and fills
     * configFileList from its output. The process's previously configured target is read first and
     * restored in the finally block, whether the run succeeds or throws. The timer is stopped and
     * printed to standard output only on success, since exceptions leave before those lines.
     */
    public void retrieveConfigurationByJobServer(String clusterManagerType, String host, boolean useAuthentication, String userId,
            String password, boolean useSSL, String trustStoreType, String trustStorePassword, String trustStorePath,
            String retrieveJobServer) throws Exception {
        configFileList.clear();
        out = new StringBuffer();
        confsMap = null;
        String jobTask = "RetrieveConfigurationJob";
        Timer.getTimer(jobTask).start();
        retrieveProcess = new RetrieveConfigurationProcess(getProcessProperty(), clusterManagerType, host, useAuthentication,
                userId, password, useSSL, trustStoreType, trustStorePassword, trustStorePath);
        TargetExecutionConfiguration originTargetServerConf = (TargetExecutionConfiguration) RemoteManager.getInstance()
                .getTargetExecutionconfigureation(retrieveProcess);
        // Returns null when no server label matches.
        TargetExecutionConfiguration runningConfiguration = findJobServerByName(retrieveJobServer);
        try {
            RemoteManager.getInstance().setTargetExecution(runningConfiguration, retrieveProcess);
            RunRemoteProcessContext runProcessContext = new RunRemoteProcessContext(retrieveProcess);
            runProcessContext.addPropertyChangeListener(this);
            runProcessContext.exec(Display.getDefault().getActiveShell());
            // The thread polls every 100 ms until the context stops running, so parsing sees all
            // output gathered through propertyChange.
            while (runProcessContext.isRunning()) {
                Thread.sleep(100);
            }
            parseOutputResult(out.toString());
        } catch (Exception ex) {
            throw ex;
        } finally {
            RemoteManager.getInstance().setTargetExecution(originTargetServerConf, retrieveProcess);
        }
        Timer.getTimer(jobTask).stop();
        PrintWriter pw = new PrintWriter(System.out);
        Timer.getTimer(jobTask).print(pw);
        pw.flush();
    }

    /**
     * Output before the first log separator is discarded; with no separator at all, the whole
     * output becomes the exception message. The rest is split into groups by the log regex, and
     * each group is split by the field separator, which split also treats as a regex. A group
     * yields a file only with at least four fields, read as cluster, service, file name and
     * content; fields past the fourth are dropped. Only the cluster name is trimmed.
     */
    private void parseOutputResult(String output) throws Exception {
        int startIndex = output.indexOf(retrieveProcess.getLogUniqueIdSeparator());
        if (startIndex < 0) {
            throw new Exception(output.toString());
        }
        String[] logGroups = output.substring(startIndex).split(retrieveProcess.getLogUniqueIdRegEx());
        for (int i = 0; i < logGroups.length; i++) {
            String logGroup = logGroups[i];
            String[] splitContent = logGroup.split(retrieveProcess.getFieldSeparetor());
            if ((splitContent.length >= 4)) {
                HadoopConfigurationFile configFile = new HadoopConfigurationFile();
                configFile.setClusterName(splitContent[0].trim());
                configFile.setServiceName(splitContent[1]);
                configFile.setFileName(splitContent[2]);
                configFile.setFileContent(splitContent[3]);
                configFileList.add(configFile);
            }
        }
    }

    /**
     * Labels come in the same order as getAllJobServer, with the local target first.
     */
    public List<String> getAllJobServerLabel() {
        List<String> list = new ArrayList<String>();
        List<TargetExecutionConfiguration> serverList = getAllJobServer();
        for (TargetExecutionConfiguration server : serverList) {
            list.add(labelProvider.getText(server));
        }
        return list;
    }

    /**
     * Returns the first server whose label equals name, or null; name must not be null.
     */
    private TargetExecutionConfiguration findJobServerByName(String name) {
        List<TargetExecutionConfiguration> serverList = getAllJobServer();
        for (TargetExecutionConfiguration server : serverList) {
            if (name.equals(labelProvider.getText(server))) {
                return server;
            }
        }
        return null;
    }

    /**
     * The local target is put first. When the list is empty or lacks it, the first condition
     * short-circuits before get(0) runs. When it is present but not first, it is added again at
     * index 0. Only TargetExecutionConfiguration entries are returned.
     */
    private List<TargetExecutionConfiguration> getAllJobServer() {
        List<TargetExecutionConfiguration> list = new ArrayList<TargetExecutionConfiguration>();
        TargetExecutionConfiguration localTargetExecution = TargetExecutionConfiguration.getInstance();
        List<NetworkConfiguration> configurations = RunRemoteProcessPrefsHelper.getInstance().getRemoteServers(true, false);
        if (!configurations.contains(localTargetExecution)
                || !(configurations.get(0)).equals(localTargetExecution)) {
            configurations.add(0, localTargetExecution);
        }
        for (NetworkConfiguration configuration : configurations) {
            if (configuration instanceof TargetExecutionConfiguration) {
                list.add((TargetExecutionConfiguration) configuration);
            }
        }
        return list;
    }

    /**
     * Builds a process item labelled RetrieveConfigurationJob at version 0.1, with a fresh
     * repository id and the current user as author. Its item and property resources are saved in
     * the current project. Nothing is saved if either resource cannot be created, but the property
     * is returned anyway.
     */
    private Property getProcessProperty() throws Exception {
        String name = "RetrieveConfigurationJob";
        IProxyRepositoryFactory factory = DesignerPlugin.getDefault().getRepositoryService().getProxyRepositoryFactory();
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setAuthor(((RepositoryContext) CorePlugin.getContext().getProperty("repositoryContext")).getUser()); //$NON-NLS-1$
        property.setVersion("0.1"); //$NON-NLS-1$
        property.setStatusCode(""); //$NON-NLS-1$
        property.setId(factory.getNextId());
        property.setLabel(name);
        ProcessItem processItem = PropertiesFactory.eINSTANCE.createProcessItem();
        processItem.setProperty(property);

        ProcessType processType = TalendFileFactory.eINSTANCE.createProcessType();
        ParametersType parameterType = TalendFileFactory.eINSTANCE.createParametersType();
        processType.setParameters(parameterType);
        processItem.setProcess(processType);
        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath(""); //$NON-NLS-1$
        processItem.setState(itemState);
        processItem.setProperty(property);
        property.setItem(processItem);
        XmiResourceManager xmiResourceManager = new XmiResourceManager();
        IProject project = ResourceUtils.getProject(ProjectManager.getInstance().getCurrentProject());
        Resource itemResource = xmiResourceManager.createItemResource(project, processItem, null, ERepositoryObjectType.PROCESS,
                false);
        if (itemResource != null) {
            // The item resource holds the process model, while the property resource holds the
            // property, state and item.
            itemResource.getContents().add(processItem.getProcess());
            Resource propertyResource = xmiResourceManager.createPropertyResource(processItem, itemResource);
            if (propertyResource != null) {
                propertyResource.getContents().add(processItem.getProperty());
                propertyResource.getContents().add(processItem.getState());
                propertyResource.getContents().add(processItem);
                xmiResourceManager.saveResource(itemResource);
                xmiResourceManager.saveResource(propertyResource);
            }
        }
        return property;
    }

    /**
     * Distinct cluster names from the last run, in no fixed order because of the HashSet.
     */
    public List<String> getAllClusterName() {
        Set<String> result = new HashSet<String>();
        for (HadoopConfigurationFile configFile : configFileList) {
            result.add(configFile.getClusterName());
        }
        return new ArrayList<String>(result);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only message-added events are used; each non-null message content is appended to out in
        // arrival order.
        String propName = evt.getPropertyName();

        if ("RunProcessContext.Message.Added".equals(propName)) { //$NON-NLS-1$
            IProcessMessage psMess = (IProcessMessage) evt.getNewValue();

            if (psMess.getContent() != null) {
                out.append(psMess.getContent());
            }

        }
    }

    @Override
    public Map<String, Map<String, String>> getConfsMap() throws MalformedURLException {
        // Loaded lazily from the local service and cached until reload; exportConfs must have run
        // first so that localConfsService is set.
        if (confsMap == null) {
            confsMap = localConfsService.getConfsMap();
        }
        return confsMap;
    }

    @Override
    public void setDistributionVersion(DistributionVersion version) {
        this.version = version;
    }

    @Override
    public void reload() {
        // Dropping the cache makes the next getConfsMap read from the local service again.
        confsMap = null;
    }

    @Override
    public String getConfValue(String confType, String key) throws Exception {
        // Returns null when the type is absent or the key is missing from it.
        Map<String, String> configuration = getConfsMap().get(confType);
        if (configuration != null) {
            return configuration.get(key);
        }
        return null;
    }

    @Override
    public List<String> getAllServices() throws Exception {
        Set<String> result = new HashSet<String>();
        for (HadoopConfigurationFile configFile : configFileList) {
            // selectedCluster must be set first, since equals is called on it; each service name
            // appears once.
            if (selectedCluster.equals(configFile.getClusterName())) {
                result.add(configFile.getServiceName());
            }
        }
        return new ArrayList<String>(result);
    }

    @Override
    public String exportConfs(List<String> services) throws Exception {
        // Writes each matching file once into the temporary folder and adds .xml when absent,
        // checked case-insensitively, so core-site becomes core-site.xml while hdfs-site.XML
        // stays. Any name that resolves outside the folder is skipped, and when two records map to
        // the same path the first one written is kept. A new local service is then built on the
        // folder, and the filters are applied both to it and to the written files.
        String exportConfDir = HadoopConfsUtils.getConfsSitesTempFolder();
        Set<String> exportedFileSet = new HashSet<String>();
        for (HadoopConfigurationFile configFile : configFileList) {
            if (configFile.getClusterName().equals(selectedCluster) && services.contains(configFile.getServiceName())) {
                String fileName = configFile.getFileName();
                if (!fileName.toLowerCase().endsWith(".xml")) {
                    fileName += ".xml";
                }
                File file = new File(exportConfDir, fileName);
                if (!isInsideFolder(new File(exportConfDir), file)) {
                    continue;
                }
                if (!exportedFileSet.contains(file.getAbsolutePath())) {
                    FileUtils.writeStringToFile(file, configFile.getFileContent(), "utf-8");
                    exportedFileSet.add(file.getAbsolutePath());
                }
            }
        }

        localConfsService = new RetrieveLocalConfsService(exportConfDir, version);
        localConfsService.applyFilter(filterProps);
        localConfsService.applyFilterInConfFile(new File(exportConfDir), filterProps);
        return exportConfDir;
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
        // Both paths are made canonical, so segments like .. are resolved before comparing. The
        // trailing separator keeps a sibling folder from passing: for folder /tmp/confs the prefix
        // is /tmp/confs/, so /tmp/confs2/a.xml fails while /tmp/confs/a.xml passes.
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix);
    }

    @Override
    public void applyFilter(List<String> filterProperties) {
        // Stores the given list itself, which the next exportConfs uses.
        this.filterProps = filterProperties;
    }

    @Override
    public void setSelectedCluster(String selectedCluster) {
        this.selectedCluster = selectedCluster;
    }

}
