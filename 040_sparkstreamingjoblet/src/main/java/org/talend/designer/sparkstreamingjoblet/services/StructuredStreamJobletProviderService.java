/*
 * Lets shared designer code detect and create the pieces of a structured-stream joblet. The editor
 * is recognized by its site id, items by their SparkStreamingJobletProcessItem type, and nodes by
 * their component type. Every create call builds a new object: components, input/output
 * components, containers, edit parts or editor inputs. The only shared state it touches is the
 * structured-stream component collection held by JobletComponentsUtils, which
 * clearStructuredStrJobletComponent empties.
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
import org.talend.core.ui.IStructuredStrJobletProviderService;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.joblet.ui.process.EJobletNodeType;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.sparkstreamingjoblet.container.CrossPlatformSparkStreamingJobletContainerPart;
import org.talend.designer.sparkstreamingjoblet.container.SparkStreamingJobletContainer;
import org.talend.designer.sparkstreamingjoblet.container.SparkStreamingJobletContainerPart;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletComponent;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletEditorInput;

public class StructuredStreamJobletProviderService implements IStructuredStrJobletProviderService {

    public boolean isStructuredStrJobletEditor(IEditorPart activeEditor) {
        if (activeEditor == null) {
            return false;
        }
        // The id compared here is the same editor id the process provider passes when opening a
        // joblet editor. An editor with any other site id is rejected.
        return activeEditor.getSite().getId()
                .equals("org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor");
    }

    public boolean isStructuredStrJobletItem(Item item) {
        if (item instanceof SparkStreamingJobletProcessItem) {
            return true;
        }
        return false;
    }

    public boolean isStructuredStrJobletComponent(INode node) {
        // A null node is rejected before its component is read.
        if (node != null && node.getComponent() instanceof StructuredStreamJobletComponent) {
            return true;
        }
        return false;
    }

    public IComponent instanceStructuredStrJobletComponent(Object execObj) {
        if (execObj instanceof StructuredStreamJobletComponent) {
            try {
                // Reflection creates a fresh object of the argument's runtime class through its
                // no-argument constructor, so a subclass instance yields another subclass
                // instance. Any reflection failure is reported and turned into null.
                return ((StructuredStreamJobletComponent) (execObj.getClass()).newInstance());
            } catch (Exception ex) {
                ExceptionHandler.process(ex);
                return null;
            }
        }
        // Objects that are not structured-stream joblet components also yield null, the same
        // result as a failed instantiation.
        return null;
    }

    public void clearStructuredStrJobletComponent() {
        // The collection may be null, so it is only cleared when it exists.
        if (JobletComponentsUtils.getStructuredStreamJobletComponents() != null) {
            JobletComponentsUtils.getStructuredStreamJobletComponents().clear();
        }
    }

    public IComponent createStructuredStrJobletComponent() {
        return new StructuredStreamJobletComponent();
    }

    public IComponent createStructuredStrJobletIOComponent(Object jobletNodeType) {
        // Only an EJobletNodeType is passed on to the component. Any other argument, including
        // null, falls back to the no-argument constructor.
        if (jobletNodeType instanceof EJobletNodeType) {
            return new StructuredStreamJobletInputOutputComponent((EJobletNodeType)jobletNodeType);
        } else {
            return new StructuredStreamJobletInputOutputComponent();
        }
    }

    public Element createStructuredStrJobletContainer(INode node) {
        // The node is cast to the designer's Node class, so it must be that concrete type.
        return new SparkStreamingJobletContainer((Node) node);
    }

    public IAdaptable createEditorPart(Object model) {
        // The model argument is ignored and a new edit part is returned for every call. The
        // cross-platform variant below receives the model.
        return new SparkStreamingJobletContainerPart();
    }

    public Object createCrossPlatformEditorPart(Object model) {
        return new CrossPlatformSparkStreamingJobletContainerPart(model);
    }

    public IRepositoryEditorInput createJobletEditor(JobletProcessItem processItem, Boolean load, Boolean lastVersion,
            Boolean readonly, Boolean openedInJob) throws PersistenceException {
        // load is unboxed here, so it must not be null. The other Boolean flags are passed through
        // as objects.
        return new SparkStreamingJobletEditorInput(processItem, load.booleanValue(), lastVersion, readonly, openedInJob);
    }

}
