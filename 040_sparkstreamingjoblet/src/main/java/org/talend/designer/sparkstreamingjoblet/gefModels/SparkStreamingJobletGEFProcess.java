/*
 * Graphical model of a Spark Streaming joblet, whose input, output and trigger boundary nodes are
 * persisted as JobletNode entries of a JobletProcess. Loading maps each stored JobletNode to a
 * Spark Streaming input/output or trigger component, and createNodeType does the reverse when
 * saving. Code-generation nodes come from a data process that is created lazily and kept in
 * generatingProcess. getGeneratingNodes rebuilds it from the graphical nodes whenever the process
 * is marked modified, with the building flag guarding that rebuild.
 */
package org.talend.designer.sparkstreamingjoblet.gefModels;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Property;
import org.talend.designer.bigdata.common.BigDataDataProcess;
import org.talend.designer.bigdata.common.IGeneratingProcessHolder;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.joblet.ui.models.JobletGEFProcess;
import org.talend.designer.joblet.ui.models.JobletInputOutputComponent;
import org.talend.designer.joblet.ui.models.JobletTriggerLinkComponent;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.repository.spark.editor.SparkStreamingDataProcess;

public class SparkStreamingJobletGEFProcess extends JobletGEFProcess implements IGeneratingProcessHolder {

    public SparkStreamingJobletGEFProcess(Property property) {
        super(property);
        // Sets the Spark Streaming category as the components type.
        // StructuredStreamJobletGEFProcess replaces it right after this constructor returns.
        setComponentsType(ComponentCategory.CATEGORY_4_SPARKSTREAMING.getName());
    }

    @Override
    protected ProcessType createProcessType(TalendFileFactory fileFact) {
        // The persisted form is a JobletProcess, which createNodeType below casts the process
        // argument to.
        return JobletFactory.eINSTANCE.createJobletProcess();
    }

    @Override
    protected void loadJobletNodes(JobletProcess jobletProcess, Hashtable<String, Node> nodesHashtable) {
        EList<JobletNode> jobletNodes = jobletProcess.getJobletNodes();
        for (JobletNode jobletNode : jobletNodes) {
            EList listParamType = jobletNode.getElementParameter();
            IComponent component;
            // Two flags pick among four component kinds. Trigger plus input gives TRIGGER_INPUT
            // and trigger without input gives TRIGGER_OUTPUT; the non-trigger pair gives INPUT or
            // OUTPUT.
            if (jobletNode.isTrigger()) {
                EJobletNodeType nodeType = jobletNode.isInput() ? EJobletNodeType.TRIGGER_INPUT : EJobletNodeType.TRIGGER_OUTPUT;
                component = new SparkStreamingJobletTriggerLinkComponent(nodeType);
            } else {
                EJobletNodeType nodeType = jobletNode.isInput() ? EJobletNodeType.INPUT : EJobletNodeType.OUTPUT;
                component = new SparkStreamingJobletInputOutputComponent(nodeType);
            }
            // Each joblet node is loaded with its own stored parameters into the shared
            // nodesHashtable.
            loadNode(jobletNode, component, nodesHashtable, listParamType);
        }
    }

    @Override
    protected NodeType createNodeType(TalendFileFactory fileFact, ProcessType process, EList list, Node node) {
        JobletProcess jobletProcess = (JobletProcess) process;
        // Trigger components are checked first. For each match a new JobletNode is added to the
        // process and returned in place of a regular node type.
        if (node.getComponent() instanceof JobletTriggerLinkComponent) {
            JobletTriggerLinkComponent component = (JobletTriggerLinkComponent) node.getComponent();
            JobletNode jNode = JobletFactory.eINSTANCE.createJobletNode();
            // The input flag is true only for TRIGGER_INPUT, so a TRIGGER_OUTPUT node is stored as
            // a non-input trigger, which loadJobletNodes maps back to TRIGGER_OUTPUT.
            jNode.setInput(component.getJobletNodeType().equals(EJobletNodeType.TRIGGER_INPUT));
            jNode.setTrigger(true);
            jobletProcess.getJobletNodes().add(jNode);
            return jNode;
        }

        // JobletInputOutputComponent
        if (node.getComponent() instanceof JobletInputOutputComponent) {
            JobletInputOutputComponent component = (JobletInputOutputComponent) node.getComponent();
            JobletNode jNode = JobletFactory.eINSTANCE.createJobletNode();
            // INPUT stores input as true; OUTPUT, or any other type, stores false and reloads as
            // OUTPUT.
            jNode.setInput(component.getJobletNodeType().equals(EJobletNodeType.INPUT));
            jNode.setTrigger(false);
            jobletProcess.getJobletNodes().add(jNode);
            return jNode;
        }

        // Every other component falls back to the parent's regular node type creation.
        return super.createNodeType(fileFact, jobletProcess, list, node);
    }

    @Override
    public BigDataDataProcess getOrCreateDataProcess() {
        // The data process is created once and then reused, so all later calls share the same
        // instance.
        if (generatingProcess == null) {
            generatingProcess = new SparkStreamingDataProcess(this);
        }
        return (BigDataDataProcess) generatingProcess;
    }

    @Override
    public List<? extends INode> getGeneratingNodes() {
        generatingProcess = getOrCreateDataProcess();
        List<? extends INode> generatedNodeList = generatingProcess.getNodeList();
        // While a build is running, the node list of the current data process is returned as is,
        // with no rebuild.
        if (!isBuilding()) {
            // Routine dependencies are rechecked when the process changed or none are recorded
            // yet. The check is skipped whenever ProcessorUtilities holds main job info.
            if (isProcessModified() || (this.routinesDependencies == null) || this.routinesDependencies.isEmpty()) {
                boolean isCodeGenerating = ProcessorUtilities.getMainJobInfo() != null;
                if (!isCodeGenerating) {
                    checkRoutineDependencies();
                }
            }
            if (isProcessModified()) {
                if (isBuilding()) {
                    return generatedNodeList;
                }
                // The flag is set before the rebuild, so a call that re-enters this method
                // meanwhile returns the old list instead of starting a second build.
                setBuilding(true);
                List<INode> sortedFlow = sortNodes(nodes);
                // If the sorted list's size differs from nodes, for example three nodes sorted
                // into two, the unsorted nodes list is built instead, so no node is left out.
                if (sortedFlow.size() != nodes.size()) {
                    sortedFlow = nodes;
                }
                generatingProcess.buildFromGraphicalProcess(sortedFlow);
                generatedNodeList = generatingProcess.getNodeList();
                // The modified flag is cleared only for an active process; an inactive one
                // rebuilds again on the next call.
                if (isActivate()) {
                    processModified = false;
                }
                setBuilding(false);
            }
        }
        return generatedNodeList;
    }
}
