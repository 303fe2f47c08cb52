/*
 * Exposes Spark Streaming joblet types to core UI code through
 * ISparkStreamingJobletProviderService: type checks for nodes, items and editors, factories for
 * components, containers, editor parts and editor inputs, and clearing of the registered joblet
 * component list. The class has no fields; the only shared state it touches is the component list
 * held by JobletComponentsUtils.
 */
package org.talend.designer.sparkstreamingjoblet.services;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IEditorPart;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.Element;
import org.talend.core.model.process.INode;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.ui.ISparkStreamingJobletProviderService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.sparkstreamingjoblet.container.CrossPlatformSparkStreamingJobletContainerPart;
import org.talend.designer.sparkstreamingjoblet.container.SparkStreamingJobletContainer;
import org.talend.designer.sparkstreamingjoblet.container.SparkStreamingJobletContainerPart;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletEditorInput;

public class SparkStreamingJobletProviderService implements ISparkStreamingJobletProviderService {

    public boolean isSparkStreamingJobletComponent(INode node) {
        if (node != null && node.getComponent() instanceof SparkStreamingJobletComponent) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new object of execObj's runtime class through its no-argument constructor, so a
     * subclass stays a subclass; returns null for anything that is not a Spark Streaming joblet
     * component, or after reporting the exception if instantiation fails.
     */
    public IComponent instanceSparkStreamingJobletComponent(Object execObj) {
        if (execObj instanceof SparkStreamingJobletComponent) {
            try {
                return (SparkStreamingJobletComponent) execObj.getClass().newInstance();
            } catch (Exception ex) {
                ExceptionHandler.process(ex);
            }
        }
        return null;
    }

    /**
     * Empties the list returned by JobletComponentsUtils in place; when the getter returns null
     * nothing is cleared.
     */
    public void clearSparkStreamingJobletComponent() {
        if (JobletComponentsUtils.getSparkStreamingJobletComponents() != null) {
            JobletComponentsUtils.getSparkStreamingJobletComponents().clear();
        }

    }

    public IComponent createSparkStreamingJobletComponent() {
        return new SparkStreamingJobletComponent();
    }

    public Element createSparkStreamingJobletContainer(INode node) {
        // The cast requires a designer Node; any other INode implementation raises
        // ClassCastException.
        return new SparkStreamingJobletContainer((Node)node);
    }

    /**
     * Unlike the cross-platform variant below, the part is created without the model passed in.
     */
    public IAdaptable createEditorPart(Object model) {
        return new SparkStreamingJobletContainerPart();

    }

    public Object createCrossPlatformEditorPart(Object model) {
        return new CrossPlatformSparkStreamingJobletContainerPart(model);
    }

    /**
     * Unlike createJobletEditorInput in the process provider, no check is made that the item is a
     * Spark Streaming joblet item.
     */
    public IRepositoryEditorInput createJobletEditor(JobletProcessItem processItem, Boolean load,
            Boolean lastVersion, Boolean readonly, Boolean openedInJob) throws PersistenceException {
        return new SparkStreamingJobletEditorInput(processItem, load, lastVersion, readonly, openedInJob);
    }

    @Override
    public boolean isSparkStreamingJobletItem(JobletProcessItem item) {
        // Widens to Item so both overloads share the single instanceof test below.
        return isSparkStreamingJobletItem((Item) item);
    }

    public boolean isSparkStreamingJobletItem(Item item) {
        if (item instanceof SparkStreamingJobletProcessItem) {
            return true;
        }
        return false;
    }

    /**
     * Compares the editor's site id with the id under which SparkStreamingJobletProcessProvider
     * opens joblet editors; a null editor yields false.
     */
    public boolean isSparkStreamingJobletEditor(IEditorPart activeEditor) {
        if (activeEditor == null) {
            return false;
        }
        return activeEditor.getSite().getId()
                .equals("org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor");
    }

    /**
     * Any argument that is not an EJobletNodeType, including null, falls back to the no-argument
     * constructor instead of failing.
     */
    public IComponent createSparkJobletInputOutputComponent(Object jobletNodeType) {
        if (jobletNodeType instanceof EJobletNodeType) {
            return new SparkStreamingJobletInputOutputComponent((EJobletNodeType)jobletNodeType);
        }
        return new SparkStreamingJobletInputOutputComponent();
    }
}
