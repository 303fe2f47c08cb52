/*
 * Static helpers for MapReduce jobs. They report whether a project, or its referenced projects
 * when the merge preference is on, holds MapReduce jobs. They also list the connection types that
 * tMRConfiguration accepts, read an item's FRAMEWORK property, copy MapReduce group data from
 * generating nodes onto designer nodes, and load a stored item as a Spark or MapReduce process.
 */
package org.talend.designer.mapreduce.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.talend.commons.exception.CommonExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryManager;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.mapreduce.editor.MapReduceProcess;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.mapRedProperties.impl.MapReduceProcessItemImpl;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;
import org.talend.repository.spark.editor.SparkProcess;

public final class MapReduceJobUtil {

    public static final String FRAMEWORK = "FRAMEWORK";

    public static final String MAPREDUCE_FRAMEWORK = "MapReduce";

    public static final String SPARK_FRAMEWORK = "Spark";

    public static boolean hasMapReduceJobsInCurrentProject() {
        return hasMapReduceJobs(null);
    }

    /**
     * A null project means the current project. When the merge preference is on, the given project
     * is checked first and then each referenced project, stopping at the first one that has a
     * MapReduce job. When it is off, only the given project is checked.
     */
    public static boolean hasMapReduceJobs(Project project) {
        Project proj = project;
        boolean hasMapReduceJobs = false;
        if (proj == null) {
            proj = ProjectManager.getInstance().getCurrentProject();
        }

        if (isHasMergedProject()) {
            // merged
            if (hasMapReduceJobsInProject(proj)) {
                hasMapReduceJobs = true;
            } else {
                List<Project> refProjects = ProjectManager.getInstance().getReferencedProjects(proj);
                if (refProjects != null && !refProjects.isEmpty()) {
                    for (Project refProject : refProjects) {
                        if (hasMapReduceJobsInProject(refProject)) {
                            hasMapReduceJobs = true;
                            break;
                        }
                    }
                }
            }
        } else {
            if (hasMapReduceJobsInProject(proj)) {
                hasMapReduceJobs = true;
            }
        }
        return hasMapReduceJobs;
    }

    /**
     * Returns false for a null project, a missing factory, a null or empty result, or a
     * PersistenceException, which is passed to the common handler.
     */
    protected static boolean hasMapReduceJobsInProject(Project project) {
        boolean has = false;
        if (project != null) {
            IProxyRepositoryFactory factory = CoreRuntimePlugin.getInstance().getProxyRepositoryFactory();
            if (factory != null) {
                try {
                    List<IRepositoryViewObject> mapReduceProcesses = factory.getAll(project,
                            MRProcessRepositoryObjectType.mapReduceProcessType, false, false);
                    if (mapReduceProcesses != null && !mapReduceProcesses.isEmpty()) {
                        has = true;
                    }
                } catch (PersistenceException e) {
                    CommonExceptionHandler.process(e);
                }
            }
        }
        return has;
    }

    public static boolean isHasMergedProject() {
        IPreferenceStore preferenceStore = RepositoryManager.getRepositoryPreferenceStore();
        // IPreferenceStore returns false for a boolean key that has never been set, so merging is
        // off by default.
        return preferenceStore.getBoolean("Merge_Reference_Project");
    }

    /**
     * Builds a fresh parameter set for tMRConfiguration on a temporary DataNode and splits the
     * MR_PROPERTY repository value on '|'. HBASE and HIVE get a DATABASE: prefix, so HDFS|HBASE
     * becomes HDFS, DATABASE:HBASE. If no MR_PROPERTY parameter exists, the list is empty.
     */
    public static List<String> supportConnections() {
        List<String> types = new ArrayList<>();
        IComponent mrCfgComp = ComponentsFactoryProvider.getInstance().get("tMRConfiguration",
                ComponentCategory.CATEGORY_4_MAPREDUCE.getName());
        DataNode tmpNode = new DataNode();
        List<? extends IElementParameter> mrParams = mrCfgComp.createElementParameters(tmpNode);

        for (IElementParameter param : mrParams) {
            if ("MR_PROPERTY".equals(param.getName())) {
                String repositoryValue = param.calcRepositoryValue();
                String[] typeArray = repositoryValue.split("\\|");
                for (String type : typeArray) {
                    if ("HBASE".equals(type) || "HIVE".equals(type)) {
                        type = "DATABASE:" + type;
                    }
                    types.add(type);
                }
            }
        }
        return types;
    }

    /**
     * Returns the raw stored value. It returns null for items that are not MapReduce process items
     * or that have no FRAMEWORK entry.
     */
    public static Object getFramework(Item item) {
        if (item != null && item instanceof MapReduceProcessItem) {
            Property property = item.getProperty();
            if (property != null && property.getAdditionalProperties() != null
                    && property.getAdditionalProperties().containsKey(FRAMEWORK)) {
                return property.getAdditionalProperties().get(FRAMEWORK);
            }
        }
        return null;
    }

    /**
     * Works in three passes whose order matters. First, group id, reduce flag, job count and job
     * id are copied from each generating AbstractNode onto the matching graphical Nodes. Next,
     * design subjob start nodes are marked as MapReduce starts. Only then do the remaining nodes
     * check whether they start a group.
     */
    public static void setMRData(org.talend.designer.core.ui.editor.process.Process process) {
        for (INode dnode : process.getGeneratingNodes()) {
            if (dnode instanceof AbstractNode) {
                AbstractNode curNode = ((AbstractNode) dnode);
                Integer mrGroupId = curNode.getMRGroupId();
                Integer mrJobInGroupCount = curNode.getMRJobInGroupCount();
                Integer mrJobIDInGroup = curNode.getMrJobIDInGroup();
                for (INode node : process.getGraphicalNodes()) {
                    // A graphical node matches a generating node with the same unique name. A
                    // virtual component node also matches any generating node whose name begins
                    // with its own name, so a node tA_1 matches tA_1_in.
                    if ((node.getUniqueName().equals(dnode.getUniqueName())
                            || (node.isGeneratedAsVirtualComponent() && dnode.getUniqueName().startsWith(node.getUniqueName())))
                            && (node instanceof Node)) {
                        ((Node) node).setMrGroupId(mrGroupId);
                        ((Node) node).setMrContainsReduce(curNode.isMrContainsReduce());
                        ((Node) node).setMrJobInGroupCount(mrJobInGroupCount);
                        ((Node) node).setMrJobIDInGroup(mrJobIDInGroup);
                    }
                }
            }
        }

        for (INode node : process.getGraphicalNodes()) {
            // Runs on every design subjob start before any other node calls
            // checkForGroupMapReduceStart below.
            if (node instanceof Node && ((Node) node).isDesignSubjobStartNode()) {
                ((Node) node).defineAsSubjobMapReduceStart();
            }
        }

        for (INode node : process.getGraphicalNodes()) {
            if (node instanceof Node && !((Node) node).isDesignSubjobStartNode()) {
                ((Node) node).checkForGroupMapReduceStart();
            }
        }

    }

    /**
     * The check uses exact class equality, so subclasses of MapReduceProcessItemImpl return null.
     * A Spark framework value builds a SparkProcess, and any other value, including null, builds a
     * MapReduceProcess. The new process then loads its XML, with or without screenshots as
     * requested.
     */
    public static IProcess2 getProcessFromItem(Item item, boolean loadScreenshots) {
        if (MapReduceProcessItemImpl.class == item.getClass()) {
            IProcess2 process = null;
            Object framework = MapReduceJobUtil.getFramework(item);
            if (SPARK_FRAMEWORK.equals(framework)) {
                process = new SparkProcess(item.getProperty());
            } else {
                process = new MapReduceProcess(item.getProperty());
            }
            process.loadXmlFile(loadScreenshots);
            return process;
        }
        return null;
    }
}
