/*
 * Connects structured-stream joblets to the generic joblet process provider, deferring to
 * JobletProcessProvider for everything it does not handle itself. It recognizes
 * StructuredStreamJobletGEFProcess instances and StructuredStreamJobletComponent nodes, and builds
 * those GEF processes from repository properties by loading their XML. For joblet nodes it opens
 * or focuses the joblet editor. Component registration runs only while a project is current, and
 * only for the SPARK_STREAMING_JOBLET type and the structured-stream category. Most overrides here
 * simply call the parent implementation.
 */
package org.talend.designer.sparkstreamingjoblet.services;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.update.UpdateResult;
import org.talend.designer.core.DesignerPlugin;
import org.talend.designer.joblet.ui.process.JobletProcessProvider;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.StructuredStreamJobletGEFProcess;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletEditorInput;
import org.talend.designer.sparkstreamingjoblet.ui.editors.StructuredStreamJobletTalendEditorPaletteFactory;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;

/**
 * Provider specialised for structured-stream joblets; it reuses the parent's node and context
 * handling and changes process construction, editor opening and component loading.
 */
public class StructuredStreamJobletProcessProvider extends JobletProcessProvider {

    private static Logger log = Logger.getLogger(StructuredStreamJobletProcessProvider.class);

    @Override
    public boolean isExtensionProcess(IProcess process) {
        // Its own GEF process type is claimed first; anything else falls back to the parent check,
        // so ordinary joblet processes are still recognized.
        if (process instanceof StructuredStreamJobletGEFProcess) {
            return true;
        }
        return super.isExtensionProcess(process);
    }

    /**
     * A structured-stream joblet node opens the latest repository version of its joblet in the
     * multi-page joblet editor. A joblet input/output node brings up the component settings view
     * instead. Any other component does nothing.
     */
    public void openNewProcessEditor(INode node) {
        IComponent component = node.getComponent();

        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (component instanceof StructuredStreamJobletComponent) {
            Property property = ((StructuredStreamJobletComponent) component).getProperty();
            // A component without a property has no repository object to look up, so the call
            // returns silently.
            if (property == null) {
                return;
            }
            IProxyRepositoryFactory factory = DesignerPlugin.getDefault().getProxyRepositoryFactory();
            // find the process open it.
            try {
                // Only the property id is used, so the latest stored version of the item is
                // opened. The version carried by the component's property is not used.
                IRepositoryViewObject selectedProcess = factory.getLastVersion(property.getId());
                if (selectedProcess != null) {
                    SparkStreamingJobletProcessItem processItem = (SparkStreamingJobletProcessItem) selectedProcess.getProperty()
                            .getItem();
                    SparkStreamingJobletEditorInput fileEditorInput = new SparkStreamingJobletEditorInput(processItem, true,
                            true);
                    // findEditor matches an already open editor on an equal input, so a second
                    // double-click focuses that editor instead of opening a duplicate.
                    IEditorPart editorPart = page.findEditor(fileEditorInput);
                    if (editorPart == null) {
                        fileEditorInput.setRepositoryNode(null);
                        page.openEditor(fileEditorInput, "org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor", true);
                    } else {
                        page.activate(editorPart);
                    }

                }
            } catch (PartInitException e) {
                // Both failure kinds are shown to the user in a message box and the method then
                // returns normally, so callers see no exception.
                MessageBoxExceptionHandler.process(e);
            } catch (PersistenceException e) {
                MessageBoxExceptionHandler.process(e);
            }
        } else if (component instanceof SparkStreamingJobletInputOutputComponent) {
            try {
                page.showView("org.talend.designer.core.ui.views.properties.ComponentSettingsView");
            } catch (PartInitException ex) {
                MessageBoxExceptionHandler.process(ex);
            }
        }
    }

    /**
     * Registers the structured-stream joblet components, skipping the work when no project is open
     * because there is no repository to read joblets from.
     */
    public void loadComponentsFromExtensionPoint() {
        if (ProjectManager.getInstance().getCurrentProject() != null) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET,
                    ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM);
        }
    }

    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type) {
        // Requests for any repository type other than SPARK_STREAMING_JOBLET are ignored.
        if (ProjectManager.getInstance().getCurrentProject() != null && type == ERepositoryObjectType.SPARK_STREAMING_JOBLET) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET,
                    ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM);
        }
    }

    /**
     * Same registration as above, additionally gated on the handler's category. A null handler, or
     * a handler whose category is not CATEGORY_4_STRUCTUREDSTREAM, leaves the components
     * untouched.
     */
    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type, IComponentsHandler componentsHandler) {
        if (ProjectManager.getInstance().getCurrentProject() != null && type == ERepositoryObjectType.SPARK_STREAMING_JOBLET
                && componentsHandler != null) {
            ComponentCategory category = componentsHandler.extractComponentsCategory();
            if (ComponentCategory.CATEGORY_4_STRUCTUREDSTREAM == category) {
                JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET, category);
            }
        }
    }

    @Override
    public boolean canCreateNode(INode node) {
        return super.canCreateNode(node);
    }

    /**
     * needScreenshot serves two purposes here: it is passed to loadXmlFile, and when it is false
     * the property is also dropped from the built process. Use the three-argument variant to
     * control these separately.
     */
    public org.talend.designer.core.ui.editor.process.Process buildGraphicProcessFromProperty(Property property, boolean needScreenshot) {
        org.talend.designer.core.ui.editor.process.Process sProcess = null;
        sProcess = new StructuredStreamJobletGEFProcess(property);
        // Loading happens before the property is cleared, so the process is populated while it
        // still carries its property.
        sProcess.loadXmlFile(needScreenshot);
        if (!needScreenshot) {
            sProcess.setProperty(null);
        }
        return sProcess;
    }

    public org.talend.designer.core.ui.editor.process.Process buildJobletProcessFromProperty(Property property, boolean needScreenshot,
            boolean needProperty) {
        // needScreenshot only affects loading, while needProperty alone decides whether the
        // property survives. For example, (prop, false, true) loads without a screenshot but keeps
        // the property.
        org.talend.designer.core.ui.editor.process.Process sProcess = new StructuredStreamJobletGEFProcess(property);
        sProcess.loadXmlFile(needScreenshot);

        if (!needProperty) {
            sProcess.setProperty(null);
        }
        return sProcess;
    }

    @Override
    public ImageDescriptor getIcons(IProcess2 process) {
        return super.getIcons(process);
    }

    @Override
    public void setIcons(IProcess process, ImageDescriptor image) {
        super.setIcons(process, image);
    }

    @Override
    public org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess(Item item) {
        return super.buildNewGraphicProcess(item);
    }

    /**
     * This variant uses the no-argument load and always keeps the property on the returned
     * process.
     */
    public org.talend.designer.core.ui.editor.process.Process buildGraphicProcessFromProperty(Property property) {
        org.talend.designer.core.ui.editor.process.Process sProcess = null;
        sProcess = new StructuredStreamJobletGEFProcess(property);
        sProcess.loadXmlFile();

        return sProcess;
    }

    @Override
    public org.talend.designer.core.ui.editor.process.Process buildNewGraphicProcess(Item node, boolean needScreenshot) {
        return super.buildNewGraphicProcess(node, needScreenshot);
    }

    public void rebuildGraphicProcessFromNode(INode node, List<INode> graphicalNodeList) {
        // Only structured-stream joblet nodes are rebuilt through the inherited rebuildProcess;
        // other nodes are left unchanged.
        if (node.getComponent() instanceof StructuredStreamJobletComponent) {
            rebuildProcess(node, graphicalNodeList);
        }
    }

    @Override
    public List<String> updateProcessContexts(IProcess process2) {
        return super.updateProcessContexts(process2);
    }

    @Override
    public Pair<List<String>, Map<String, Set<String>>> updateProcessContextsWithoutUI(IProcess process2) {
        return super.updateProcessContextsWithoutUI(process2);
    }

    @Override
    public boolean canDeleteNode(INode node) {
        return super.canDeleteNode(node);
    }

    /**
     * Palette entries come from the structured stream joblet palette factory.
     */
    public List<PaletteEntry> addJobletEntry() {
        return StructuredStreamJobletTalendEditorPaletteFactory.createPalette();
    }

    @Override
    public boolean isExtensionComponent(INode node) {
        return super.isExtensionComponent(node);
    }

    @Override
    public boolean isJobletInputOrOutputComponent(INode node) {
        return super.isJobletInputOrOutputComponent(node);
    }

    @Override
    public List<UpdateResult> checkJobletNodeSchema(IProcess process) {
        return super.checkJobletNodeSchema(process);
    }

    @Override
    public boolean hasJobletComponent(IProcess curProcess) {
        return super.hasJobletComponent(curProcess);
    }

    /**
     * Builds a process the same way as buildGraphicProcessFromProperty(Property), using the item's
     * own property. The returned process keeps that property.
     */
    public IProcess getProcessFromJobletProcessItem(JobletProcessItem jobletProcessItem) {
        org.talend.designer.core.ui.editor.process.Process process = null;
        process = new StructuredStreamJobletGEFProcess(jobletProcessItem.getProperty());
        process.loadXmlFile();
        return process;
    }

    @Override
    public Item getJobletItem(INode node) {
        return super.getJobletItem(node);
    }

    @Override
    public Item getJobletItem(INode node, String version) {
        return super.getJobletItem(node, version);
    }

    @Override
    public boolean isNeedForceRebuild(IProcess2 process) {
        return super.isNeedForceRebuild(process);
    }

    @Override
    public void beforeRunJobInGUI(IProcess2 process) {
        super.beforeRunJobInGUI(process);
    }

    public boolean canHandleNode(INode node) {
        // A node counts as handled only when its component is a StructuredStreamJobletComponent;
        // joblet input/output components are not included.
        return node.getComponent() instanceof StructuredStreamJobletComponent;
    }

    public IRepositoryEditorInput createJobletEditorInput(JobletProcessItem processItem, boolean load, Boolean lastVersion,
            Boolean readonly, Boolean openedInJob) throws PersistenceException {
        // Only Spark streaming joblet items get an editor input. Any other JobletProcessItem
        // yields null, so callers must check the result before using it.
        if (processItem instanceof SparkStreamingJobletProcessItem) {
            return new SparkStreamingJobletEditorInput(processItem, load, lastVersion, readonly, openedInJob);
        } else {
            return null;
        }
    }
}
