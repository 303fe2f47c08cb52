/*
 * Spark node that decides whether Dataset API code should be generated for it.
 * loadDatasetConditions must run first to fill the job, sub-job and component conditions from
 * DatasetConditionFactory. Until then, every condition check returns false through the caught
 * NullPointerException. useDataset combines the tSparkConfiguration USE_DATASET_API flag with
 * those conditions. processDatasetConditions switches the required input and output types to
 * DATASET and raises the generation flag.
 */
package org.talend.designer.bigdata.common;

import java.util.Collections;
import java.util.Optional;

import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.bigdata.conditions.DatasetConditionFactory;
import org.talend.designer.bigdata.conditions.component.ComponentCondition;
import org.talend.designer.bigdata.conditions.job.JobCondition;
import org.talend.designer.bigdata.conditions.subjob.SubJobCondition;

public class SparkNode extends BigDataNode {

    /**
     * These three condition fields stay null until loadDatasetConditions is called.
     */
    private JobCondition jobCondition;

    private SubJobCondition subJobCondition;

    private ComponentCondition componentCondition;

    /**
     * Protected so that subclasses can preset it in their constructors.
     */
    protected boolean shouldGenerateDatasetCode = false;

    public SparkNode() {
        super();
    }

    public SparkNode(IComponent component, String name) {
        super(component, name);
    }
    
    public void setShouldGenerateDatasetCode(boolean value) {
        this.shouldGenerateDatasetCode = value;
    }

    public boolean useDataset() {
        // Only the first tSparkConfiguration node is read. A missing process, a missing node or a
        // non-Boolean value yields false. The && short-circuits, so the conditions are evaluated
        // only when the flag is true.
        if (Optional.ofNullable(this.getProcess())//
                .map(process -> process.getNodesOfType("tSparkConfiguration"))//
                .orElse(Collections.emptyList())//
                .stream()//
                .findFirst()//
                .map(node -> node.getElementParameter("USE_DATASET_API"))//
                .map(IElementParameter::getValue)//
                .filter(value -> value instanceof Boolean)//
                .map(value -> (Boolean) value)//
                .orElse(false) && datasetConditionsMatched()) {
            return true;
        }
        return false;
    }

    private boolean datasetConditionsMatched() {
        // A NullPointerException, for example from conditions that were never loaded, counts as
        // "not matched".
        try {
            // Conditions are checked in order against the process, the design subjob start node
            // and this node.
            if (jobCondition.isValid(this.getProcess()) && subJobCondition.isValid(this.getDesignSubjobStartNode())
                    && componentCondition.isValid(this)) {
                return true;
            }
            return false; 
        } catch(NullPointerException e) {
            return false;
        }
    }

    public boolean shouldGenerateDatasetCode() {
        return shouldGenerateDatasetCode;
    }

    public void loadDatasetConditions() {
        DatasetConditionFactory factory = new DatasetConditionFactory();
        jobCondition = factory.getJobCondition(this.getComponent());
        subJobCondition = factory.getSubJobCondition(this.getComponent());
        componentCondition = factory.getComponentCondition(this.getComponent());
    }

    public void processDatasetConditions() {
        // When the conditions fail, nothing changes. The flag is never reset to false here.
        if (datasetConditionsMatched()) {
            this.setRequiredInputType("DATASET");
            this.setRequiredOutputType("DATASET");
            shouldGenerateDatasetCode = true;
        }
    }
}
