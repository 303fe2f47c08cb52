/*
 * Abstract test container for Big Data processes. It lazily rebuilds the generating process's node
 * list from the design nodes after a change, guarded by a building flag against re-entry. It can
 * also import the basic parameters of a configuration component into itself under a chosen
 * category.
 */
package org.talend.designer.bigdata.common;

import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EComponentCategory;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.component.ComponentsFactoryProvider;
import org.talend.designer.core.model.process.DataNode;
import org.talend.designer.runprocess.ProcessorUtilities;
import org.talend.testcontainer.core.ui.models.AbstractTestContainer;

/**
 * Test container for Big Data processes.
 */
public abstract class TestCaseBigDataProcess  extends AbstractTestContainer {



    public TestCaseBigDataProcess(Property property) {
        super(property);
    }




    public List<? extends INode> getGeneratingNodes() {
        // The node list from the last build is returned unless a rebuild happens below.
        List<? extends INode> bigDataGeneratedNodeList = generatingProcess.getNodeList();
        // While a build is running, the cached list is returned directly, so nested calls do not
        // start a second build.
        if (!isBuilding()) {
            // Routine dependencies are checked when the process changed or none are known, but not
            // while a main job is being generated (getMainJobInfo is non-null).
            if (isProcessModified() || routinesDependencies == null || routinesDependencies.isEmpty()) {
                // check the routine dependencies, unless code is being generated.
                boolean isCodeGenerating = ProcessorUtilities.getMainJobInfo() != null;
                if (!isCodeGenerating) {
                    checkRoutineDependencies();
                }
            }
            if (isProcessModified()) {
                if (isBuilding()) {
                    return bigDataGeneratedNodeList;
                }
                setBuilding(true);
                List<INode> sortedFlow = this.sortNodes(nodes);
                // If sorting does not return every node, the unsorted design list is used instead.
                if (sortedFlow.size() != nodes.size()) {
                    sortedFlow = nodes;
                }
               generatingProcess.buildFromGraphicalProcess(sortedFlow);
                bigDataGeneratedNodeList = generatingProcess.getNodeList();
                // Clearing the modified flag makes later calls return this list until the next
                // change.
                processModified = false;
                setBuilding(false);
            }
        }
        return bigDataGeneratedNodeList;
    }
    
    public void createBDProcessParameters(String configuration, ComponentCategory category, EComponentCategory eCategory) {
        // The component is looked up by name and category name. If it is not found, no parameters
        // are added.
        IComponent component = ComponentsFactoryProvider.getInstance().get(configuration, category.getName());
        // The temporary DataNode only owns the parameters while they are created. Each kept
        // parameter is then re-attached to this container.
        DataNode tmpNode = new DataNode();

        if (component != null) {
            List<? extends IElementParameter> params = component.createElementParameters(tmpNode);
            for (IElementParameter param : params) {
                // Only BASIC parameters are imported, and they and their children are moved to
                // eCategory so they appear under that category.
                if (param.getCategory() == EComponentCategory.BASIC) {
                    param.setElement(this);
                    param.setCategory(eCategory);
                    
                    // reset the info in the children parameters
                    for (IElementParameter childParam : param.getChildParameters().values()) {
                        childParam.setElement(this);
                        childParam.setCategory(eCategory);
                    }
    
                    this.addElementParameter(param);
                }
            }
        }
    }

}
