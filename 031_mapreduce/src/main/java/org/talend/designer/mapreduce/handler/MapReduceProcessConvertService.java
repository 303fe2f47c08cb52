/*
 * Converts jobs between standard process items and MapReduce process items, and between the Spark,
 * Spark Streaming, Storm and MapReduce frameworks of batch jobs. Every version of the source item
 * is copied into a new repository item; all copies share one freshly generated id and differ only
 * by version. The public convert methods first check the proposed name with ProcessValidator and
 * fall back to a rename dialog. The protected convert methods then build the items and create or
 * save them inside a workspace runnable, which runs synchronously through the workbench progress
 * service. convertToProcessBatch also runs every OSGi-registered component migration and moves
 * cluster settings between the process and a tHDFSConfiguration node, and the two boolean fields
 * record the outcome of conversions run by the same instance.
 */
package org.talend.designer.mapreduce.handler;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.StringUtils;
import org.apache.log4j.Level;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.EComponentType;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IElement;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.relationship.RelationshipItemBuilder;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.ConvertJobsUtil;
import org.talend.core.repository.utils.ProcessValidator;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.bigdata.conversion.ConvertProcessComponentMigration;
import org.talend.designer.bigdata.utils.BigDataUtil;
import org.talend.designer.core.convert.IProcessConvertService;
import org.talend.designer.core.convert.IProcessConvertToAllTypeService;
import org.talend.designer.core.convert.ProcessConverterType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ConnectionTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.MetadataTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.designer.core.ui.dialog.NodeSelectedDialog;
import org.talend.designer.core.ui.editor.cmd.CreateNodeContainerCommand;
import org.talend.designer.core.ui.editor.cmd.DeleteNodeContainerCommand;
import org.talend.designer.core.ui.editor.nodecontainer.NodeContainer;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapreduce.editor.MapReduceProcess;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;
import org.talend.repository.documentation.ERepositoryActionName;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.spark.editor.SparkProcess;
import org.talend.repository.spark.editor.SparkStreamingProcess;

/**
 * Holds state across calls: the two flags and the shared XmiResourceManager belong to the
 * instance, so results of one conversion stay visible to later callers of isOriginalItemDeleted
 * and isNewItemCreated.
 */
public class MapReduceProcessConvertService implements IProcessConvertService, IProcessConvertToAllTypeService {

    /**
     * Reset to false at the start of every conversion runnable; no method in this class sets it to
     * true, so isOriginalItemDeleted reports false after any conversion run here.
     */
    private boolean isOriginalItemDeleted = false;

    /**
     * Set to true only after at least one new item has been created or saved; no method here
     * clears it again, so it reports whether any conversion run by this instance has produced
     * items.
     */
    private boolean isNewItemCreated = false;

    /**
     * Used only to copy the source item's screenshot file onto each newly created item right after
     * it is created in the repository.
     */
    private XmiResourceManager xmiResourceManager = new XmiResourceManager();

    /**
     * Appended to the source label to form the default MapReduce job name, e.g. label "sales"
     * gives "sales_batch".
     */
    private static final String SUFFIX_BATCH = "_batch"; //$NON-NLS-1$

    /**
     * Appended to the source label to form the default standard job name, e.g. label "sales" gives
     * "sales_job".
     */
    private static final String SUFFIX_JOB = "_job"; //$NON-NLS-1$

    /**
     * Base canvas x of the tHDFSConfiguration node added when converting to Spark; each failed
     * placement attempt adds the attempt count to both coordinates.
     */
    private static final int HDFS_CONFIGURATION_X = 96;

    /**
     * Base canvas y, paired with HDFS_CONFIGURATION_X: attempts try (96,96), (97,97) and so on up
     * to (105,105).
     */
    private static final int HDFS_CONFIGURATION_Y = 96;

    /**
     * Number of positions tried when placing the new tHDFSConfiguration node; if none of the 10
     * can execute, the node is not added and that branch saves nothing.
     */
    private static final int MAX_ATTEMPT = 10;

    /**
     * Component name used both to find the configuration nodes removed when going to MapReduce and
     * to look up the component created when going to Spark.
     */
    private static final String T_HDFS_CONFIGURATION_COMPONENT_NAME = "tHDFSConfiguration"; //$NON-NLS-1$

    /**
     * Every process model in this class that is read or edited for parameter copying is obtained
     * through this delegate.
     */
    @Override
    public IProcess2 getProcessFromItem(Item item, boolean loadScreenshots) {
        return MapReduceJobUtil.getProcessFromItem(item, loadScreenshots);
    }

    /**
     * Builds one standard ProcessItem per version of a MapReduce item, each with a deep copy of
     * that version's process, the source folder path, and connectors of generic components renamed
     * to MAIN. Returns an empty list when the repository reports no versions; nothing is persisted
     * here.
     */
    protected List<ProcessItem> createProcessItems(Item item, String newName) throws PersistenceException {
        List<ProcessItem> processItems = new ArrayList<ProcessItem>();
        // get all the version of the all process items.
        String mrProcessId = item.getProperty().getId();
        // Each view object is one stored version of the same item; all of them are converted so
        // that the new job keeps the full version history.
        List<IRepositoryViewObject> allMRProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(mrProcessId);
        if (allMRProcessViewObjects != null && allMRProcessViewObjects.size() > 0) {

            /*
             * One process property can have many version. Each version is a process item. To solve this issue, all version
             * of map reduce process item can belong to same property object which has all version but not version number.
             */
            String newProcessId = EcoreUtil.generateUUID();
            for (IRepositoryViewObject obj : allMRProcessViewObjects) {
                /* initialize the process items */
                Property mrProp = obj.getProperty();
                // Each version is cast to MapReduceProcessItem, so this method expects the source
                // to be a MapReduce item in every version.
                ProcessType mrProcessType = ((MapReduceProcessItem) mrProp.getItem()).getProcess();
                ItemState mrItemState = mrProp.getItem().getState();

                // Only these fields are copied onto the new property; additional properties such
                // as FRAMEWORK are not carried over, so the standard job starts without one.
                Property processProperty = PropertiesFactory.eINSTANCE.createProperty();
                processProperty.setId(newProcessId);
                processProperty.setDisplayName(newName);
                processProperty.setLabel(newName);
                processProperty.setVersion(mrProp.getVersion());
                processProperty.setStatusCode(mrProp.getStatusCode());
                processProperty.setDescription(mrProp.getDescription());
                processProperty.setOldStatusCode(mrProp.getOldStatusCode());
                processProperty.setPurpose(mrProp.getPurpose());

                // A deep EMF copy, so the connector and metadata rewrites below change only the
                // new item's model and not the stored MapReduce version.
                ProcessType processType = EcoreUtil.copy(mrProcessType);
                ItemState processItemState = PropertiesFactory.eINSTANCE.createItemState();
                // The new version is placed in the same repository folder as the source version it
                // came from.
                processItemState.setPath(mrItemState.getPath());
                ProcessItem processItem = PropertiesFactory.eINSTANCE.createProcessItem();
                processItem.setProperty(processProperty);
                processItem.setProcess(processType);
                processItem.setState(processItemState);
                // Linking property and item both ways is done before the Process is built, since
                // that Process is created from the property alone.
                processProperty.setItem(processItem);
                // Built over the new property only to read its graphical nodes for the scan below;
                // this Process object is never saved and is dropped after the loop iteration.
                org.talend.designer.core.ui.editor.process.Process stProcess = new org.talend.designer.core.ui.editor.process.Process(
                        processItem.getProperty());
                stProcess.loadXmlFile();

                // Maps each generic component's UNIQUE_NAME to its component name; only the first
                // node seen for a unique name is recorded.
                Map<String, String> uniqueName2componentName = new HashMap<String, String>();
                // Unique names of generic components that have no dataAction parameter; only these
                // get their metadata renamed below.
                List<String> inPutComponentNameList = new ArrayList<>();

                List<? extends INode> graphicalNodes = stProcess.getGraphicalNodes();
                for (INode node : graphicalNodes) {
                    // Only components of GENERIC type take part; all other nodes keep their
                    // connectors and metadata unchanged.
                    if (EComponentType.GENERIC == node.getComponent().getComponentType()) {
                        String componentName = node.getComponent().getName();
                        IElementParameter elementParameter = node.getElementParameter("UNIQUE_NAME");
                        // A generic node without UNIQUE_NAME cannot be matched to connections, so
                        // it is skipped entirely.
                        if (elementParameter == null) {
                            continue;
                        }
                        IElementParameter dataActionParameter = node.getElementParameter("dataAction");
                        String uniqueName = (String) elementParameter.getValue();
                        // The contains check keeps each unique name once even if several graphical
                        // nodes report it.
                        if (dataActionParameter == null && !inPutComponentNameList.contains(uniqueName)) {
                            inPutComponentNameList.add(uniqueName);
                        }
                        if (!uniqueName2componentName.containsKey(uniqueName)) {
                            uniqueName2componentName.put(uniqueName, componentName);
                        }
                    }
                }

                // Every connection whose source is a recorded generic component gets connector and
                // metaname MAIN; e.g. a connection from "tGen_1" ends with connectorName "MAIN"
                // and metaname "MAIN", whatever it had before.
                EList connection = processType.getConnection();
                for (Object conn : connection) {
                    if (conn instanceof ConnectionTypeImpl) {
                        ConnectionTypeImpl connImp = (ConnectionTypeImpl) conn;
                        String source = connImp.getSource();
                        if (uniqueName2componentName.containsKey(source)) {
                            connImp.setConnectorName("MAIN");
                            connImp.setMetaname("MAIN");
                        }
                    }
                }
                // Nodes are matched by component name, not unique name, so every node of a given
                // component is updated whenever any recorded entry for that component is an input.
                EList<Object> nodeList = (EList) processType.getNode();
                for (Object node : nodeList) {
                    if (node instanceof NodeTypeImpl) {
                        NodeTypeImpl nodeImp = (NodeTypeImpl) node;
                        String componentName = nodeImp.getComponentName();
                        Set<Map.Entry<String, String>> entrySet = uniqueName2componentName.entrySet();
                        for (Map.Entry<String, String> entry : entrySet) {
                            String value = entry.getValue();
                            // Commons Codec StringUtils.equals is null-safe, so a node without a
                            // component name simply never matches.
                            if (StringUtils.equals(componentName, value)) {
                                EList<MetadataTypeImpl> metadataList = (EList) nodeImp.getMetadata();
                                String uniqueName = entry.getKey();
                                // Metadata is renamed to MAIN only for input generic components;
                                // generic nodes that carry a dataAction parameter keep their
                                // metadata names.
                                if (inPutComponentNameList.contains(uniqueName)) {
                                    for (MetadataTypeImpl metadata : metadataList) {
                                        metadata.setConnector("MAIN");
                                        metadata.setName("MAIN");
                                    }
                                }
                            }
                        }
                    }
                }
                // processType was edited in place and is already attached since 140; this call
                // sets the same object again.
                processItem.setProcess(processType);
                processItems.add(processItem);
            }

            // Both return paths hand back the same list, which is empty when no versions were
            // found.
            return processItems;
        }
        return processItems;
    }
    
    /**
     * Same copy as the two-argument createProcessItems, but the items go into the folder of
     * targetNode and no generic-component connector or metadata rewriting is done.
     */
    protected List<ProcessItem> createProcessItems(Item item, String newName, RepositoryNode targetNode) throws PersistenceException {
        List<ProcessItem> processItems = new ArrayList<ProcessItem>();
        // get all the version of the all process items.
        String mrProcessId = item.getProperty().getId();
        List<IRepositoryViewObject> allMRProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(mrProcessId);
        if (allMRProcessViewObjects != null && allMRProcessViewObjects.size() > 0) {

            /*
             * One process property can have many version. Each version is a process item. To solve this issue, all version
             * of map reduce process item can belong to same property object which has all version but not version number.
             */
            String newProcessId = EcoreUtil.generateUUID();
            for (IRepositoryViewObject obj : allMRProcessViewObjects) {
                /* initialize the process items */
                Property mrProp = obj.getProperty();
                ProcessType mrProcessType = ((MapReduceProcessItem) mrProp.getItem()).getProcess();
                ItemState mrItemState = mrProp.getItem().getState();

                Property processProperty = PropertiesFactory.eINSTANCE.createProperty();
                processProperty.setId(newProcessId);
                processProperty.setDisplayName(newName);
                processProperty.setLabel(newName);
                processProperty.setVersion(mrProp.getVersion());
                processProperty.setStatusCode(mrProp.getStatusCode());
                processProperty.setDescription(mrProp.getDescription());
                processProperty.setOldStatusCode(mrProp.getOldStatusCode());
                processProperty.setPurpose(mrProp.getPurpose());

                ProcessType processType = EcoreUtil.copy(mrProcessType);
                ItemState processItemState = PropertiesFactory.eINSTANCE.createItemState();
                // The target node's repository path replaces the source folder; a null path
                // becomes "", which places the items at the root of their repository folder.
                String parentPath = targetNode.getRepositoryPath();
                if(parentPath == null){
                	parentPath = "";
                }
				processItemState.setPath(parentPath);
                ProcessItem processItem = PropertiesFactory.eINSTANCE.createProcessItem();
                processItem.setProperty(processProperty);
                processItem.setProcess(processType);
                processItem.setState(processItemState);
                processProperty.setItem(processItem);

                // Unlike the two-argument variant, the copied ProcessType is added without loading
                // a Process, so connectors keep their original names.
                processItems.add(processItem);

            }

            return processItems;
        }
        return processItems;
    }
    

    /**
     * Builds one MapReduceProcessItem per version of a standard item, renaming generic-component
     * connectors and metadata, keeping the source folder and optionally storing a FRAMEWORK value.
     * Returns an empty list when no versions exist; nothing is persisted here.
     */
    protected List<MapReduceProcessItem> createMapReduceProcessItems(Item item, String newName, String frameworkValue)
            throws PersistenceException, IOException {
        List<MapReduceProcessItem> mrProcessItems = new ArrayList<MapReduceProcessItem>();
        // get all the version of the all process items.
        String id = item.getProperty().getId();
        List<IRepositoryViewObject> allProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(id);
        if (allProcessViewObjects != null && allProcessViewObjects.size() > 0) {

            /*
             * One process property can have many version. Each version is a process item. To solve this issue, all version
             * of map reduce process item can belong to same property object which has all version but not version number.
             */
            String mrPropId = EcoreUtil.generateUUID();
            for (IRepositoryViewObject obj : allProcessViewObjects) {
                /* initialize the map reduce process items */
                Property processProperty = obj.getProperty();
                // Each version is cast to ProcessItem, so every version of the source must be a
                // process item.
                ProcessItem processItem = (ProcessItem) processProperty.getItem();
                ProcessType processType = processItem.getProcess();

                // Built over the source property to read its graphical nodes; unlike
                // createProcessItems, the edits below apply to the source item's own ProcessType,
                // which is copied only afterwards at 344.
                org.talend.designer.core.ui.editor.process.Process stProcess = new org.talend.designer.core.ui.editor.process.Process(
                        processItem.getProperty());
                stProcess.loadXmlFile();

                // UNIQUE_NAME to component name for generic components, first occurrence kept;
                // there is no input filter in this direction.
                Map<String, String> uniqueName2componentName = new HashMap<String, String>();
                List<? extends INode> graphicalNodes = stProcess.getGraphicalNodes();
                for (INode node : graphicalNodes) {
                    if (EComponentType.GENERIC == node.getComponent().getComponentType()) {
                        String componentName = node.getComponent().getName();
                        IElementParameter elementParameter = node.getElementParameter("UNIQUE_NAME");
                        if (elementParameter == null) {
                            continue;
                        }
                        String uniqueName = (String) elementParameter.getValue();
                        if (!uniqueName2componentName.containsKey(uniqueName)) {
                            uniqueName2componentName.put(uniqueName, componentName);
                        }
                    }
                }

                EList connection = processType.getConnection();
                for (Object conn : connection) {
                    if (conn instanceof ConnectionTypeImpl) {
                        ConnectionTypeImpl connImp = (ConnectionTypeImpl) conn;
                        String source = connImp.getSource();
                        if (uniqueName2componentName.containsKey(source)) {
                            // The connector becomes the FLOW_MAIN connection type name and the
                            // metaname becomes the source's unique name, e.g. a connection from
                            // "tGen_1" ends with metaname "tGen_1".
                            connImp.setConnectorName(EConnectionType.FLOW_MAIN.getName());
                            connImp.setMetaname(source);
                        }
                    }
                }
                EList<Object> nodeList = (EList) processType.getNode();
                for (Object node : nodeList) {
                    if (node instanceof NodeTypeImpl) {
                        NodeTypeImpl nodeImp = (NodeTypeImpl) node;
                        String componentName = nodeImp.getComponentName();
                        Set<Map.Entry<String, String>> entrySet = uniqueName2componentName.entrySet();
                        for (Map.Entry<String, String> entry : entrySet) {
                            String value = entry.getValue();
                            if (StringUtils.equals(componentName, value)) {
                                EList<MetadataTypeImpl> metadataList = (EList) nodeImp.getMetadata();
                                // Every metadata entry of a matching node takes the FLOW_MAIN
                                // connector and the entry's unique name as its name; all generic
                                // components are handled, not only inputs.
                                for (MetadataTypeImpl metadata : metadataList) {
                                    metadata.setConnector(EConnectionType.FLOW_MAIN.getName());
                                    metadata.setName(entry.getKey());
                                }
                            }
                        }
                    }
                }
                // The source version's state supplies the folder path for the new MapReduce
                // version.
                ItemState processItemState = processProperty.getItem().getState();

                Property mrProperty = PropertiesFactory.eINSTANCE.createProperty();
                mrProperty.setId(mrPropId);
                mrProperty.setDisplayName(newName);
                mrProperty.setLabel(newName);
                mrProperty.setVersion(processProperty.getVersion());
                mrProperty.setPurpose(processProperty.getPurpose());
                mrProperty.setStatusCode(processProperty.getStatusCode());
                mrProperty.setDescription(processProperty.getDescription());
                mrProperty.setOldStatusCode(processProperty.getOldStatusCode());
                // The map is null-checked here and again inside setFrameWork; with a null or empty
                // frameworkValue nothing is written.
                if (mrProperty.getAdditionalProperties() != null) {
                    setFrameWork(mrProperty, frameworkValue);
                }

                // Copied after the connector and metadata edits above, so the new MapReduce
                // process includes them.
                ProcessType mrProcessType = EcoreUtil.copy(processType);
                ItemState mrItemState = PropertiesFactory.eINSTANCE.createItemState();
                mrItemState.setPath(processItemState.getPath());

                MapReduceProcessItem mrProcessItem = MapRedPropertiesFactory.eINSTANCE.createMapReduceProcessItem();
                mrProcessItem.setProcess(mrProcessType);
                mrProcessItem.setState(mrItemState);
                mrProcessItem.setProperty(mrProperty);
                mrProperty.setItem(mrProcessItem);

                // Items are only collected; creating them in the repository is left to the convert
                // methods that run inside the workspace runnable.
                mrProcessItems.add(mrProcessItem);

            }

            return mrProcessItems;
        }
        return mrProcessItems;
    }

    /**
     * Writes FRAMEWORK into the property's additional properties only when both the map exists and
     * frameworkValue is non-empty; null or "" leaves any existing entry unchanged.
     */
    protected void setFrameWork(Property mrProperty, String frameworkValue) {
        if (mrProperty.getAdditionalProperties() == null) {
            return;
        }
        if (frameworkValue != null && frameworkValue.length() > 0) {
            mrProperty.getAdditionalProperties().put("FRAMEWORK", frameworkValue);
        }
    }

    /**
     * Passes a null framework, so the created items get no FRAMEWORK entry.
     */
    protected List<MapReduceProcessItem> createMapReduceProcessItems(Item item, String newName)
            throws PersistenceException, IOException {
        String frameworkValue = null;
        return createMapReduceProcessItems(item, newName, frameworkValue);
    }
    
    /**
     * MapReduce counterpart of the targetNode createProcessItems: copies each version into
     * targetNode's folder without connector rewriting, then copies cluster settings from one
     * big-data node of the source into each new process.
     */
    protected List<MapReduceProcessItem> createMapReduceProcessItems(Item item, String newName, RepositoryNode targetNode)
            throws PersistenceException, IOException {
        List<MapReduceProcessItem> mrProcessItems = new ArrayList<MapReduceProcessItem>();
        // get all the version of the all process items.
        String id = item.getProperty().getId();
        List<IRepositoryViewObject> allProcessViewObjects = ProxyRepositoryFactory.getInstance().getAllVersion(id);
        if (allProcessViewObjects != null && allProcessViewObjects.size() > 0) {

            /*
             * One process property can have many version. Each version is a process item. To solve this issue, all version
             * of map reduce process item can belong to same property object which has all version but not version number.
             */
            String mrPropId = EcoreUtil.generateUUID();
            for (IRepositoryViewObject obj : allProcessViewObjects) {
                /* initialize the map reduce process items */
                Property processProperty = obj.getProperty();
                ProcessItem processItem = (ProcessItem) processProperty.getItem();
                ProcessType processType = processItem.getProcess();

                Property mrProperty = PropertiesFactory.eINSTANCE.createProperty();
                mrProperty.setId(mrPropId);
                mrProperty.setDisplayName(newName);
                mrProperty.setLabel(newName);
                mrProperty.setVersion(processProperty.getVersion());
                mrProperty.setPurpose(processProperty.getPurpose());
                mrProperty.setStatusCode(processProperty.getStatusCode());
                mrProperty.setDescription(processProperty.getDescription());
                mrProperty.setOldStatusCode(processProperty.getOldStatusCode());
                if (mrProperty.getAdditionalProperties() != null) {
                    // Called with null, so setFrameWork writes nothing and these items carry no
                    // FRAMEWORK entry.
                    setFrameWork(mrProperty, null);
                }

                ProcessType mrProcessType = EcoreUtil.copy(processType);
                ItemState mrItemState = PropertiesFactory.eINSTANCE.createItemState();
                // A null repository path falls back to "", the root folder.
                String parentPath = targetNode.getRepositoryPath();
                if(parentPath == null){
                	parentPath = "";
                }
				mrItemState.setPath(parentPath);

                MapReduceProcessItem mrProcessItem = MapRedPropertiesFactory.eINSTANCE.createMapReduceProcessItem();
                mrProcessItem.setProcess(mrProcessType);
                mrProcessItem.setState(mrItemState);
                mrProcessItem.setProperty(mrProperty);
                mrProperty.setItem(mrProcessItem);

                mrProcessItems.add(mrProcessItem);

                // Runs once per version, after the item is fully linked, since it rebuilds an
                // IProcess2 from mrProcessItem; with several candidate nodes the selection dialog
                // can open once for each version.
                updateHadoopConfigurations(processItem, mrProcessItem);
            }

            return mrProcessItems;
        }
        return mrProcessItems;
    }

    /**
     * Picks the source node whose PROPERTY repository value is one of MapReduceJobUtil's supported
     * connections and copies its Hadoop settings into the new MapReduce process, then stores the
     * resulting process on mrProcessItem. Does nothing if no node qualifies or the user cancels.
     */
    private void updateHadoopConfigurations(Item processItem, MapReduceProcessItem mrProcessItem) throws IOException {
        INode bdNode = null;
        org.talend.designer.core.ui.editor.process.Process stProcess = new org.talend.designer.core.ui.editor.process.Process(
                processItem.getProperty());
        // A separate Process is loaded from the source item only to inspect its nodes; it is not
        // saved.
        stProcess.loadXmlFile();

        List<INode> legalProGraNodes = new ArrayList<>();
        List<? extends INode> stProGraNodes = stProcess.getGraphicalNodes();
        List<String> supportConnections = MapReduceJobUtil.supportConnections();
        Iterator<? extends INode> nodeIter = stProGraNodes.iterator();
        while (nodeIter.hasNext()) {
            INode node = nodeIter.next();
            IElementParameter propertyParameter = node.getElementParameter("PROPERTY");
            if (propertyParameter != null) {
                // calcRepositoryValue gives the repository connection kind a node's PROPERTY
                // refers to; only nodes whose value is in the supported list are candidates.
                String propertyRepVal = propertyParameter.calcRepositoryValue();
                if (supportConnections.contains(propertyRepVal)) {
                    legalProGraNodes.add(node);
                }
            }
        }

        // Zero candidates means no copy; exactly one is used without asking; two or more open a
        // dialog so the user picks which node supplies the settings.
        if (legalProGraNodes.size() == 0) {
            bdNode = null;
        } else if (legalProGraNodes.size() == 1) {
            bdNode = legalProGraNodes.get(0);
        } else {
            // popup a node selected dialog
            NodeSelectedDialog nodeSelectedDialog = new NodeSelectedDialog(PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getShell(), legalProGraNodes);
            // The dialog message names the new item and version, e.g. "sales_batch 0.1", which
            // tells repeated dialogs for different versions apart.
            StringBuffer mrLabel = new StringBuffer();
            mrLabel.append(mrProcessItem.getProperty().getLabel());
            mrLabel.append(" ");
            mrLabel.append(mrProcessItem.getProperty().getVersion());
            nodeSelectedDialog.setMessage(Messages.getString("MapReduceProcessConvertService.NodeSelectedDialog.msg", //$NON-NLS-1$
                    mrLabel.toString()));
            // Only the first selected node is used; a cancelled dialog or null result leaves
            // bdNode null and skips the copy.
            if (nodeSelectedDialog.open() == Window.OK) {
                Object[] result = nodeSelectedDialog.getResult();
                if (result != null) {
                    bdNode = (INode) result[0];
                }
            }
        }
        if (bdNode != null) {
            // Each copyParamVal call reads the named parameter on bdNode and writes it to the
            // named parameter on the MapReduce process; the names differ where the two sides use
            // different keys.
            IProcess2 mrProcess = getProcessFromItem(mrProcessItem, false);
            // DISTRIBUTION
            BigDataUtil.copyParamVal(bdNode, mrProcess, "DISTRIBUTION", "DISTRIBUTION"); //$NON-NLS-1$ //$NON-NLS-2$
            // MR_VERSION
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HBASE_VERSION", "MR_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HIVE_VERSION", "MR_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HCAT_VERSION", "MR_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "DB_VERSION", "MR_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
            // Kerberos
            BigDataUtil.copyParamVal(bdNode, mrProcess, "USE_KRB", "USE_KRB"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "NAMENODE_PRINCIPAL", "NAMENODE_PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "JOBTRACKER_PRINCIPAL", "JOBTRACKER_PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$

            // Kerberos authentication
            BigDataUtil.copyParamVal(bdNode, mrProcess, "USE_KEYTAB", "USE_KEYTAB"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "PRINCIPAL", "PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "KEYTAB_PATH", "KEYTAB_PATH"); //$NON-NLS-1$ //$NON-NLS-2$

            // Advanced properties
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HADOOP_ADVANCED_PROPERTIES", //$NON-NLS-1$
                    "HADOOP_ADVANCED_PROPERTIES"); //$NON-NLS-1$
            // HBASE_PARAMETERS feeds the same HADOOP_ADVANCED_PROPERTIES target as the preceding
            // copy.
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HBASE_PARAMETERS", "HADOOP_ADVANCED_PROPERTIES"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "USERNAME", "USERNAME"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "USE_YARN", "USE_YARN"); //$NON-NLS-1$ //$NON-NLS-2$
            // The file system address lands in NAMENODE and MAPRED_JT below lands in JOBTRACKER on
            // the MapReduce side.
            BigDataUtil.copyParamVal(bdNode, mrProcess, "FS_DEFAULT_NAME", "NAMENODE"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "RESOURCE_MANAGER", "RESOURCE_MANAGER"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "MAPRED_JT", "JOBTRACKER"); //$NON-NLS-1$ //$NON-NLS-2$
            BigDataUtil.copyParamVal(bdNode, mrProcess, "HADOOP_CUSTOM_JARS", //$NON-NLS-1$
                    "HADOOP_CUSTOM_JARS"); //$NON-NLS-1$

            // The copies only change the in-memory IProcess2; saving it back to a ProcessType and
            // setting it on the item keeps them when the item is later created in the repository.
            mrProcessItem.setProcess(mrProcess.saveXmlFile());
        }
    }

    // function2 : convert local to mapreduce
    protected Item convertProcessToMRProcess(Item item, final IRepositoryViewObject repViewObject, final String newName) {
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor arg0) throws CoreException {
                try {

                    // Calls the overload without a framework, so the new items have no FRAMEWORK
                    // entry.
                    List<MapReduceProcessItem> mrProcessItems = createMapReduceProcessItems(item, newName);
                    isOriginalItemDeleted = false;
                    if (mrProcessItems != null && mrProcessItems.size() > 0) {
                        for (MapReduceProcessItem mrProcessItem : mrProcessItems) {
                            /* save the map reduce process items */
                            ProxyRepositoryFactory.getInstance().create(mrProcessItem,
                                    new Path(mrProcessItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, mrProcessItem);
                            // Relationships are updated per item after it exists in the
                            // repository, so references held by the job are indexed for the new
                            // item.
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(mrProcessItem);
                        }
                        // Set only after the whole loop, so an exception part way leaves the flag
                        // unchanged even though earlier versions were already created.
                        isNewItemCreated = true;
                    } else {
                        // Returning early on an empty list leaves isNewItemCreated untouched.
                        return;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                // Using the workspace root as scheduling rule locks the whole workspace for the
                // duration, and AVOID_UPDATE defers resource change notifications until the
                // runnable ends.
                ISchedulingRule sche = workspace.getRoot();
                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        try {
            // fork false runs the operation in the calling thread and blocks it; cancelable false
            // gives the user no way to stop it part way.
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        // Returned regardless of what was created.
        return null;

    }
    
    // function2 : convert local to mapreduce
    protected Item convertProcessToMRProcess(Item item, final IRepositoryViewObject repViewObject, final String newName, final String frameworkValue) {
    	// Filled inside the runnable; because the progress service runs it with fork false, the
    	// list is complete by the time it is read at 624.
    	final List<MapReduceProcessItem> newItems = new ArrayList<MapReduceProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            @SuppressWarnings("restriction")
			public void run(IProgressMonitor arg0) throws CoreException {
                try {
                	// A MapReduce source is re-tagged with the new framework rather than copied,
                	// so no new id or name is used in that case.
                	boolean sameTypeConvert  = item instanceof MapReduceProcessItem;
                	List<MapReduceProcessItem> mrProcessItems;
                	if (sameTypeConvert) {
                		// Every stored version is cast to MapReduceProcessItem, matching the
                		// instanceof check made on the given item.
                		mrProcessItems = ProxyRepositoryFactory.getInstance().getAllVersion(item.getProperty().getId()).stream()
                				.map(viewObject -> (MapReduceProcessItem)viewObject.getProperty().getItem())
                				.collect(Collectors.toList());
                	}else {
                		mrProcessItems = createMapReduceProcessItems(item, newName, frameworkValue);
                	}

                    isOriginalItemDeleted = false;
                    for (MapReduceProcessItem mrProcessItem : mrProcessItems) {
                        if (mrProcessItem.getProperty() != null && mrProcessItem.getProperty().getAdditionalProperties() != null) {
                            // Unlike setFrameWork, FRAMEWORK is written here even when
                            // frameworkValue is null or empty.
                            mrProcessItem.getProperty().getAdditionalProperties().put("FRAMEWORK", frameworkValue);
                        }
                        if (sameTypeConvert) {
                        	// Existing versions are saved over; new ones are created, announced
                        	// with a SAVE property change so listeners refresh, then given the
                        	// screenshot and relationship updates.
                        	ProxyRepositoryFactory.getInstance().save(mrProcessItem);
                        }else {
                            ProxyRepositoryFactory.getInstance().create(mrProcessItem, new Path(mrProcessItem.getState().getPath()));
                            ProxyRepositoryFactory.getInstance().fireRepositoryPropertyChange(ERepositoryActionName.SAVE.getName(), false, mrProcessItem);
                            xmiResourceManager.copyScreenshotFile(item, mrProcessItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(mrProcessItem);
                        }
                        newItems.add(mrProcessItem);
                        // Set per item here, so it becomes true as soon as the first version is
                        // handled.
                        isNewItemCreated = true;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();
                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        // Returns the first version in the order the repository listed them.
        if(newItems.size() > 0) {
        	return newItems.get(0);
        }
        return null;
    }
    
    /**
     * Same flow as the three-argument convertProcessToMRProcess, but the items are placed in
     * targetNode's folder and receive Hadoop settings from a source node; always returns null.
     */
    protected Item convertProcessToMRProcess(Item item, final IRepositoryViewObject repViewObject, final String newName, final RepositoryNode targetNode) {
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor arg0) throws CoreException {
                try {
					List<MapReduceProcessItem> mrProcessItems = createMapReduceProcessItems(item, newName, targetNode);
                    isOriginalItemDeleted = false;
                    if (mrProcessItems != null && mrProcessItems.size() > 0) {
                        for (MapReduceProcessItem mrProcessItem : mrProcessItems) {
                            /* save the map reduce process items */
                            ProxyRepositoryFactory.getInstance().create(mrProcessItem,
                                    new Path(mrProcessItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, mrProcessItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(mrProcessItem);
                        }
                        // Set only when the list was non-empty and the whole loop finished.
                        isNewItemCreated = true;
                    } else {
                        return;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();
                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        // The result is never returned; new items are visible only through the repository.
        return null;

    }
    

    // function4: convert mapreduce -> local
    protected Item convertMRProcessToProcess(Item item, final IRepositoryViewObject repViewObject, final String newName) {
    	final List<ProcessItem> newItems = new ArrayList<ProcessItem>();
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor arg0) throws CoreException {
                try {
                    // Builds the standard items with generic connectors renamed to MAIN.
                    List<ProcessItem> processItems = createProcessItems(item, newName);
                    isOriginalItemDeleted = false;
                    if (processItems != null && processItems.size() > 0) {
                        for (ProcessItem processItem : processItems) {
                            /* save the process items */
                            ProxyRepositoryFactory.getInstance().create(processItem,
                                    new Path(processItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, processItem);
                            // Fired after the screenshot copy so listeners see the item in its
                            // final state.
                            ProxyRepositoryFactory.getInstance().fireRepositoryPropertyChange(ERepositoryActionName.SAVE.getName(), false, processItem);

                            RelationshipItemBuilder.getInstance().addOrUpdateItem(processItem);
                            // Collected in the runnable; fork false on the progress service
                            // guarantees this is finished before the check at 733.
                            newItems.add(processItem);
                        }
                        isNewItemCreated = true;
                    } else {
                        return;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();
                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        
        // Returns the first version in repository order, or null when nothing was created or the
        // build failed.
        if(newItems.size() > 0) {
        	return newItems.get(0);
        }
        return null;
    }

    // function4: convert mapreduce -> local
    protected Item convertMRProcessToProcess(Item item, final IRepositoryViewObject repViewObject, final String newName, final RepositoryNode targetNode) {
        final IWorkspaceRunnable runnable = new IWorkspaceRunnable() {

            public void run(IProgressMonitor arg0) throws CoreException {
                try {
                    List<ProcessItem> processItems = createProcessItems(item, newName, targetNode);
                    isOriginalItemDeleted = false;
                    if (processItems != null && processItems.size() > 0) {
                        for (ProcessItem processItem : processItems) {
                            /* save the process items */
                            ProxyRepositoryFactory.getInstance().create(processItem,
                                    new Path(processItem.getState().getPath()));
                            xmiResourceManager.copyScreenshotFile(item, processItem);
                            RelationshipItemBuilder.getInstance().addOrUpdateItem(processItem);
                        }
                        // Set only after all versions were created.
                        isNewItemCreated = true;
                    } else {
                        return;
                    }
                } catch (PersistenceException e1) {
                    CommonExceptionHandler.process(e1);
                } catch (IOException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };

        IRunnableWithProgress iRunnableWithProgress = new IRunnableWithProgress() {

            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                IWorkspace workspace = ResourcesPlugin.getWorkspace();
                ISchedulingRule sche = workspace.getRoot();
                try {
                    workspace.run(runnable, sche, IWorkspace.AVOID_UPDATE, monitor);
                } catch (CoreException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        };
        try {
            PlatformUI.getWorkbench().getProgressService().run(false, false, iRunnableWithProgress);
        } catch (InvocationTargetException e) {
            CommonExceptionHandler.process(e);
        } catch (InterruptedException e) {
            CommonExceptionHandler.process(e);
        }
        // The new items are not returned to the caller.
        return null;
    }

    @Override
    public boolean isOriginalItemDeleted() {
        // Always false after any conversion in this class, as every runnable resets it and none
        // sets it.
        return isOriginalItemDeleted;
    }

    public boolean isNewItemCreated() {
        // Stays true once any conversion by this instance created or saved an item.
        return isNewItemCreated;
    }

    @Override
    public Item convertToProcess(Item item, IRepositoryViewObject repViewObject) {
        Item newJobItem = null;
        Property prop = item.getProperty();
        String newJobProcessName = prop.getLabel() + SUFFIX_JOB;
        try {
            // A PersistenceException from validation skips the conversion and is logged at WARN,
            // so the method then returns null.
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobProcessName);
            if (isValited) {
                // The two-argument convertMRProcessToProcess returns the first created version or
                // null.
                newJobItem = convertMRProcessToProcess(item, repViewObject, newJobProcessName);                
            } else {
                newJobProcessName = popupDialogToRename(newJobProcessName, prop, Messages
                        .getString("MapReduceProcessConvertService.inputDialog.msg.standardJob")); //$NON-NLS-1$
                if (newJobProcessName != null) {
                    newJobItem = convertMRProcessToProcess(item, repViewObject, newJobProcessName);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }
        return newJobItem;
    }

    @Override
    public Item convertFromProcess(Item item, IRepositoryViewObject repViewObject) {
        Item newMapReduceItem = null;
        Property prop = item.getProperty();
        String newMapReduceProcessName = prop.getLabel() + SUFFIX_BATCH;
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newMapReduceProcessName);
            if (isValited) {
                // This overload of convertProcessToMRProcess always returns null, so this method
                // returns null even when items were created.
                newMapReduceItem = convertProcessToMRProcess(item, repViewObject, newMapReduceProcessName);                
            } else {
                newMapReduceProcessName = popupDialogToRename(newMapReduceProcessName, prop, Messages
                        .getString("MapReduceProcessConvertService.inputDialog.msg.mapreduceJob")); //$NON-NLS-1$
                if (newMapReduceProcessName != null) {
                    newMapReduceItem = convertProcessToMRProcess(item, repViewObject, newMapReduceProcessName);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }

        return newMapReduceItem;
    }

    /**
     * Opens a dialog asking the user for a new job name; returns null if the dialog is cancelled.
     */
    private String popupDialogToRename(String defaultName, Property prop, String jobType) {
        // The jobType text is inserted into the dialog message to say which kind of job is being
        // named.
        InputDialog inputDialog = new InputDialog(null, Messages.getString("MapReduceProcessConvertService.inputDialog.title"),
                Messages.getString("MapReduceProcessConvertService.inputDialog.dialogMsg", jobType), defaultName,
                new ProcessNameValidator(prop));
        if (inputDialog.open() == Window.OK) {
            return inputDialog.getValue();
        }
        return null;
    }

    /**
     * 
     * This class is used to be called when to check validate for the process name when renamed.
     */
    class ProcessNameValidator implements IInputValidator {

        /**
         * The property of the source item, passed to ProcessValidator on every keystroke check.
         */
        Property prop;

        public ProcessNameValidator(Property prop) {
            this.prop = prop;
        }

        @Override
        public String isValid(String newText) {
            // Only the exact empty string is caught here; a name of spaces goes on to
            // ProcessValidator.
            if ("".equals(newText)) { //$NON-NLS-1$
                return Messages.getString("MapReduceProcessConvertService.inputDialog.errorMsg.empty"); //$NON-NLS-1$
            }
            try {
                boolean isValited = ProcessValidator.getInstance().isValidated(prop, newText);
                if (isValited) {
                    // Returning null tells the dialog the text is valid.
                    return null;
                } else {
                    return Messages.getString("MapReduceProcessConvertService.inputDialog.errorMsg.isExisting"); //$NON-NLS-1$
                }
            } catch (PersistenceException e) {
                return Messages.getString("MapReduceProcessConvertService.inputDialog.errorMsg.invalid"); //$NON-NLS-1$
            }
        }
    }

    @Override
    public ProcessConverterType getConverterType() {
        // Identifies this service as the converter for MapReduce jobs.
        return ProcessConverterType.CONVERTER_FOR_MAPREDUCE;
    }
    
    @Override
    public Item convertFromProcess(Item item, IRepositoryViewObject repViewObject, final RepositoryNode targetNode) {
        Item newMapReduceItem = null;
        Property prop = item.getProperty();
        String newMapReduceProcessName = prop.getLabel() + SUFFIX_BATCH;
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newMapReduceProcessName);
            if (isValited) {
            	newMapReduceItem = convertProcessToMRProcess(item, repViewObject, newMapReduceProcessName, targetNode);                
            } else {
                newMapReduceProcessName = popupDialogToRename(newMapReduceProcessName, prop, Messages
                        .getString("MapReduceProcessConvertService.inputDialog.msg.mapreduceJob")); //$NON-NLS-1$
                if (newMapReduceProcessName != null) {
                	newMapReduceItem = convertProcessToMRProcess(item, repViewObject, newMapReduceProcessName, targetNode);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }

        return newMapReduceItem;
    }

	@Override
	public Item convertToProcess(Item item, IRepositoryViewObject repViewObject, final RepositoryNode targetNode) {
		Item newJobItem = null;
		Property prop = item.getProperty();
        String newJobProcessName = prop.getLabel() + SUFFIX_JOB;
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobProcessName);
            if (isValited) {
                newJobItem = convertMRProcessToProcess(item, repViewObject, newJobProcessName, targetNode);                
            } else {
                newJobProcessName = popupDialogToRename(newJobProcessName, prop, Messages
                        .getString("MapReduceProcessConvertService.inputDialog.msg.standardJob")); //$NON-NLS-1$
                if (newJobProcessName != null) {
                    newJobItem = convertMRProcessToProcess(item, repViewObject, newJobProcessName, targetNode);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }
        return newJobItem;
	}

	@Override
	public Item convertToProcess(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue) {
		Item newJobItem = null;
		Property prop = item.getProperty();
        try {
            boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
            if (isValited) {
            	newJobItem = convertMRProcessToProcess(item, repViewObject, newJobName);                
            } else {
                String jobName = popupDialogToRename(newJobName, prop, Messages
                        .getString("MapReduceProcessConvertService.inputDialog.msg.standardJob")); //$NON-NLS-1$
                if (jobName != null) {
                	// The dialog's result is kept in jobName, so newJobName stays the dialog
                	// default if needed.
                	newJobItem = convertMRProcessToProcess(item, repViewObject, jobName);
                }
            }
        } catch (PersistenceException e) {
            CommonExceptionHandler.process(e, Level.WARN);
        }

        return newJobItem;
	}

	@Override
	public Item convertToProcessStreaming(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue, String frameworkValue) {
		return null;
	}

	@Override
	public Item convertToProcessBatch(Item item, IRepositoryViewObject repViewObject, String newJobName, String jobTypeValue, String frameworkValue) {
		Item newMapReduceItem = item;
		// Job type derived from the item's framework, compared with jobTypeValue to decide whether
		// items must be converted.
		String sourceJobType = ConvertJobsUtil.getJobTypeFromFramework(item);
		// The source framework is read from the view object's property when one is given,
		// otherwise from the item's property, before anything below changes it.
		String sourceJobFramework = (String) (repViewObject != null ? repViewObject.getProperty() : item.getProperty()).getAdditionalProperties().get("FRAMEWORK");
		// Conversion needs a view object and a different job type; otherwise newMapReduceItem
		// remains the original item.
		if (repViewObject != null && jobTypeValue != null && !jobTypeValue.equals(sourceJobType)) {
			Property prop = item.getProperty();
			try {
				boolean isValited = ProcessValidator.getInstance().isValidated(prop, newJobName);
				if (isValited) {
					// Returns the first converted or re-saved item, or null when none was handled.
					newMapReduceItem = convertProcessToMRProcess(item, repViewObject, newJobName, frameworkValue);                
				} else {
					String jobName = popupDialogToRename(newJobName, prop, Messages
							.getString("MapReduceProcessConvertService.inputDialog.msg.mapreduceJob")); //$NON-NLS-1$
					if (jobName != null) {
						newMapReduceItem = convertProcessToMRProcess(item, repViewObject, jobName, frameworkValue);
					}
				}
			} catch (PersistenceException e) {
				CommonExceptionHandler.process(e, Level.WARN);
			}
		}

		// The bundle context of this class's bundle is used to find all
		// ConvertProcessComponentMigration services.
		final BundleContext bc = FrameworkUtil.getBundle(getClass()).getBundleContext();

		// Defaults to an empty list so the loop below runs zero times if the lookup throws.
		Collection<ServiceReference<ConvertProcessComponentMigration>> nodeConversions = Collections.EMPTY_LIST;
		try {
			// A null filter returns every registered service of this type; the typed OSGi lookup
			// returns an empty collection when there are none.
			nodeConversions = bc.getServiceReferences(ConvertProcessComponentMigration.class, null);
		} catch (InvalidSyntaxException e1) {
			CommonExceptionHandler.process(e1);
		}		
		for (ServiceReference<ConvertProcessComponentMigration> sr : nodeConversions) {
			ConvertProcessComponentMigration np = bc.getService(sr);
			// Each migration receives both framework names plus the source item and the result
			// item, so it can adjust components for this specific framework change.
			np.migrateComponent(sourceJobFramework, frameworkValue, item, newMapReduceItem);
		}
		
		// Parameter names on the MapReduce side mapped to those on the Spark side; the same map
		// serves both directions, e.g. MR_VERSION pairs with SPARK_VERSION.
		Map<String, String> mrToSpark = new HashMap<>();
		mrToSpark.put("DISTRIBUTION", "DISTRIBUTION"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("MR_VERSION", "SPARK_VERSION");
		mrToSpark.put("RESOURCE_MANAGER", "RESOURCE_MANAGER"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("SET_SCHEDULER_ADDRESS", "SET_SCHEDULER_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("RESOURCEMANAGER_SCHEDULER_ADDRESS", "RESOURCEMANAGER_SCHEDULER_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("SET_JOBHISTORY_ADDRESS", "SET_JOBHISTORY_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("JOBHISTORY_ADDRESS", "JOBHISTORY_ADDRESS"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("SET_STAGING_DIRECTORY", "SET_STAGING_DIRECTORY"); //$NON-NLS-1$ //$NON-NLS-2$

		mrToSpark.put("USE_KRB", "USE_KRB"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("RESOURCEMANAGER_PRINCIPAL", "RESOURCEMANAGER_PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("JOBHISTORY_PRINCIPAL", "JOBHISTORY_PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
		
		mrToSpark.put("USE_KEYTAB", "USE_KEYTAB"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("PRINCIPAL", "PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToSpark.put("KEYTAB_PATH", "KEYTAB_PATH"); //$NON-NLS-1$ //$NON-NLS-2$

		mrToSpark.put("USERNAME", "USERNAME"); //$NON-NLS-1$ //$NON-NLS-2$

		// MapReduce process parameters paired with tHDFSConfiguration node parameters, e.g.
		// NAMENODE with FS_DEFAULT_NAME and MR_VERSION with DB_VERSION.
		Map<String, String> mrToHdfs = new HashMap<>();
		mrToHdfs.put("DISTRIBUTION", "DISTRIBUTION"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("HADOOP_CUSTOM_JARS", "HADOOP_CUSTOM_JARS");
		mrToHdfs.put("MR_VERSION", "DB_VERSION"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("NAMENODE", "FS_DEFAULT_NAME"); //$NON-NLS-1$ //$NON-NLS-2$

		mrToHdfs.put("USE_KRB", "USE_KRB"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("NAMENODE_PRINCIPAL", "NAMENODE_PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$

		mrToHdfs.put("USE_KEYTAB", "USE_KEYTAB"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("PRINCIPAL", "PRINCIPAL"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("KEYTAB_PATH", "KEYTAB_PATH"); //$NON-NLS-1$ //$NON-NLS-2$

		mrToHdfs.put("USERNAME", "USERNAME"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("GROUP", "GROUP"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("USE_DATANODE_HOSTNAME", "USE_DATANODE_HOSTNAME"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("TEMP_FOLDER", "TEMP_FOLDER"); //$NON-NLS-1$ //$NON-NLS-2$
		mrToHdfs.put("HADOOP_ADVANCED_PROPERTIES", "HADOOP_ADVANCED_PROPERTIES"); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Spark or Spark Streaming to MapReduce: cluster settings held by the Spark process and
		// its first tHDFSConfiguration node are moved onto the MapReduce process, then every
		// tHDFSConfiguration node is removed and the item is saved.
		if (("Spark".equals(sourceJobFramework) || "Spark Streaming".equals(sourceJobFramework)) && "MapReduce".equals(frameworkValue)) {
			// Casts the result item, so this branch expects a ProcessItem, converted or original.
			ProcessItem processItem = (ProcessItem)newMapReduceItem;
			MapReduceProcess mrProcess = new MapReduceProcess(processItem.getProperty());
			// Loaded separately from the same item, it serves as the read-only source of
			// process-level Spark settings while mrProcess is edited.
			org.talend.designer.core.ui.editor.process.Process sourceProcess =  (org.talend.designer.core.ui.editor.process.Process) getProcessFromItem((ProcessItem)newMapReduceItem, false);
			mrProcess.loadXmlFile(false);
			List<INode> hdfsNodes = new ArrayList<>();
			// Taken from the process that is edited and saved, so that the delete command below finds them in it.
			List<? extends INode> graphicalNodes = mrProcess.getGraphicalNodes();
			for(INode node : graphicalNodes) {
				if(T_HDFS_CONFIGURATION_COMPONENT_NAME.equals(node.getComponent().getName())) { 
					hdfsNodes.add(node);
				}
			}
			// Only the first configuration node found supplies HDFS settings when several exist;
			// all of them are deleted below.
			INode firstNode = hdfsNodes.size() > 0 ? hdfsNodes.get(0) : null ;

			// The boolean passed with the maps is true in this branch and false in the Spark
			// branch below, where the same maps are used in the opposite direction.
			BigDataUtil.copyParamVal(sourceProcess, mrProcess, mrToSpark, true);
			if (firstNode != null) {
				BigDataUtil.copyParamVal(firstNode, mrProcess, mrToHdfs, true);		
			}
			// canExecute guards the delete; if it refuses, the nodes stay but the copied settings
			// are still saved.
			DeleteNodeContainerCommand cmd = new DeleteNodeContainerCommand(mrProcess, hdfsNodes);
			if (cmd.canExecute()) {
				cmd.execute();
			}
			try {
				// The edited model is serialised into the item first so the repository save below
				// writes the new process.
				processItem.setProcess(mrProcess.saveXmlFile(true));
			} catch (IOException e) {
				CommonExceptionHandler.process(e);
			}
			ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
			try {
				// Saved without the extra flag set; an error is reported and the method goes on.
				factory.save(newMapReduceItem, false);
			} catch (PersistenceException e) {
				CommonExceptionHandler.process(e);
			}

		}
		
		// Storm or MapReduce to Spark or Spark Streaming: a new tHDFSConfiguration node receives
		// the HDFS settings, the Spark process receives the cluster settings and advanced
		// properties, and the node is placed on the canvas before saving.
		if (("Storm".equals(sourceJobFramework) || "MapReduce".equals(sourceJobFramework)) && ("Spark".equals(frameworkValue) || "Spark Streaming".equals(frameworkValue))) {
			ProcessItem processItem = (ProcessItem)newMapReduceItem;
			SparkProcess sparkProcess = new SparkProcess(processItem.getProperty());
			if ("Spark Streaming".equals(frameworkValue)) {
				// Replaces the SparkProcess created just above, so streaming targets use the
				// streaming process type and its component set.
				sparkProcess = new SparkStreamingProcess(processItem.getProperty());
			}
			// Looked up by name for the Spark process's component type, so the node matches the
			// target framework.
			IComponent component = ComponentsFactoryProvider.getInstance().get(T_HDFS_CONFIGURATION_COMPONENT_NAME, sparkProcess.getComponentsType());
			// The node is built against sparkProcess before that process loads its XML; it is only
			// added to the process by the create command below.
			Node node = new Node(component, (IProcess2)sparkProcess);
			// Read-only view of the item as it still stands, used as the source of every copied
			// setting.
			IProcess2 mrProcess = getProcessFromItem(processItem, false);
			IElementParameter propertyParameter = mrProcess.getElementParameter("MR_PROPERTY");
			if (propertyParameter != null) {
				// The node's PROPERTY takes the repository value of the process-level MR_PROPERTY,
				// so a shared Hadoop connection carries over.
				node.getElementParameter("PROPERTY").setRepositoryValue(propertyParameter.calcRepositoryValue());
			}
			// HDFS values go onto the new node before the Spark process is loaded, since the node
			// is independent of the loaded model.
			BigDataUtil.copyParamVal(mrProcess, node, mrToHdfs, false);
			sparkProcess.loadXmlFile(false);
			BigDataUtil.copyParamVal(mrProcess, (IElement) sparkProcess, mrToSpark, false);

			// The converted Spark job is always set to YARN_CLUSTER mode.
			sparkProcess.getElementParameter("SPARK_MODE").setValue("YARN_CLUSTER");
			// Each row of the Hadoop advanced properties table becomes a Spark property with the
			// spark.hadoop. prefix.
			List<Map<String, String>> advancedParameters = (List<Map<String, String>>) mrProcess.getElementParameter("HADOOP_ADVANCED_PROPERTIES").getValue();
			List<Map<String, String>> newAdvancedParameters = new ArrayList<>();
			for(Map<String, String> map : advancedParameters) {
				Map<String, String> newMap = new HashMap<>();
				// The prefix is added as Java expression text: a row PROPERTY of "\"a.b\"" becomes
				// "\"spark.hadoop.\" + \"a.b\"", which evaluates to "spark.hadoop.a.b" in the
				// generated job.
				newMap.put("PROPERTY", "\"spark.hadoop.\" + " + map.get("PROPERTY"));
				// VALUE is copied as is; any other keys of the row are dropped.
				newMap.put("VALUE", map.get("VALUE"));
				newAdvancedParameters.add(newMap);
			}
			// The rebuilt list replaces whatever Spark advanced properties the loaded process had.
			sparkProcess.getElementParameter("SPARK_ADVANCED_PROPERTIES").setValue(newAdvancedParameters);

			NodeContainer nc = new NodeContainer(node);
			int attemptCount = 0;
			// shift the position slightly on each attempt until the node can be placed
			while(attemptCount < MAX_ATTEMPT){
				CreateNodeContainerCommand cncc = new CreateNodeContainerCommand(
						sparkProcess, nc, new Point(HDFS_CONFIGURATION_X + attemptCount, HDFS_CONFIGURATION_Y + attemptCount));
				// On success attemptCount jumps to MAX_ATTEMPT so the loop ends after this single
				// save.
				if(cncc.canExecute()){
					// command execute
					attemptCount = MAX_ATTEMPT;
					cncc.execute();
					try {
						// The node and copied settings reach the repository only through this
						// save, so if no position is accepted this branch changes nothing stored.
						processItem.setProcess(sparkProcess.saveXmlFile(true));
					} catch (IOException e) {
						CommonExceptionHandler.process(e);
					}
					ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
					try {
						factory.save(newMapReduceItem, false);
					} catch (PersistenceException e) {
						CommonExceptionHandler.process(e);
					}
				}else{
					// Counts the failed placement before the next, shifted position is tried.
					attemptCount++;
				}
			}
		}

		if (repViewObject != null) {
			// FRAMEWORK is written on the view object's property after every save above; with no
			// view object nothing is recorded.
			repViewObject.getProperty().getAdditionalProperties().put("FRAMEWORK", frameworkValue);
		}
		// Either the original item or the item returned by the conversion, after migrations and
		// setting moves have been applied to it.
		return newMapReduceItem ;
	}

}
