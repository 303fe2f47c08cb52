/*
 * SparkNode variant that always works in Dataset mode. Both constructors raise the generation
 * flag, useDataset ignores the configuration and conditions, and processDatasetConditions sets the
 * DATASET input and output types without checking anything.
 */
package org.talend.designer.bigdata.common;

import org.talend.core.model.components.IComponent;

public class StructuredStreamNode extends SparkNode {

    public StructuredStreamNode() {
        super();
        this.shouldGenerateDatasetCode = true;
    }

    public StructuredStreamNode(IComponent component, String name) {
        super(component, name);
        this.shouldGenerateDatasetCode = true;
    }

    public boolean useDataset() {
        return true;
    }
    
    public boolean shouldGenerateDatasetCode() {
        return shouldGenerateDatasetCode;
    }
    
    public void processDatasetConditions() {
        this.setRequiredInputType("DATASET");
        this.setRequiredOutputType("DATASET");
    }
}
