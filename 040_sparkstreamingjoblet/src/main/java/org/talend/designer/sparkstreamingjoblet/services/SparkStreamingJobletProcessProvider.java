/*
 * Supplies the Spark Streaming flavour of the joblet process provider: it claims
 * SparkStreamingJobletGEFProcess instances and SparkStreamingJobletComponent nodes, builds
 * graphical processes for these joblets from a repository Property or item, opens their editor
 * from a node on the canvas, and registers joblet-based components under the Spark Streaming
 * palette category. Many overrides simply pass through to JobletProcessProvider. The
 * Spark-specific build paths all construct a SparkStreamingJobletGEFProcess from a Property, call
 * loadXmlFile on it, and in some overloads then drop its property. Component registration runs
 * only while a current project is set in ProjectManager.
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
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.ui.process.JobletProcessProvider;
import org.talend.designer.joblet.utils.JobletComponentsUtils;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletComponent;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletGEFProcess;
import org.talend.designer.sparkstreamingjoblet.gefModels.SparkStreamingJobletInputOutputComponent;
import org.talend.designer.sparkstreamingjoblet.model.sparkStreamingJobletProperties.SparkStreamingJobletProcessItem;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletEditorInput;
import org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletTalendEditorPaletteFactory;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IProxyRepositoryFactory;

public class SparkStreamingJobletProcessProvider extends JobletProcessProvider {

    private static Logger log = Logger.getLogger(SparkStreamingJobletProcessProvider.class);


    @Override
    public boolean isExtensionProcess(IProcess process) {
        // Spark Streaming joblet processes are claimed directly; any other process is left to the
        // parent provider's own check.
        if(process instanceof SparkStreamingJobletGEFProcess) {
            return true;
        }
        return super.isExtensionProcess(process);
    }

    /**
     * For a joblet node this opens, or brings forward, the editor for the latest repository
     * version of that joblet; for a joblet input/output node it shows the component settings view;
     * for any other component it does nothing. Failures to open a part or read the repository are
     * shown in a message box and not rethrown.
     */
    public void openNewProcessEditor(INode node){

        IComponent component = node.getComponent();

        // Resolved before the component type check, so an active workbench window is needed even
        // when the component matches neither branch.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

        if (component instanceof SparkStreamingJobletComponent) {
            Property property =((SparkStreamingJobletComponent)component).getProperty();
            if (property == null) {
                // no property found this component is invalid.
                return;
            }
            IProxyRepositoryFactory factory = DesignerPlugin.getDefault().getProxyRepositoryFactory();
            try{
                // Looks the joblet up by id to get its last stored version; if none is found, no
                // editor is opened.
                IRepositoryViewObject selectedProcess = factory.getLastVersion(property.getId());
                if (selectedProcess != null ){
                    // The cast requires the item behind the component's property to be a Spark
                    // Streaming joblet item; any other item type raises ClassCastException, which
                    // neither catch block handles.
                    SparkStreamingJobletProcessItem processItem= ((SparkStreamingJobletProcessItem)selectedProcess.getProperty().getItem());
                    SparkStreamingJobletEditorInput fileEditorInput = new SparkStreamingJobletEditorInput(processItem,true,true);
                    // findEditor matches open editors by their input, so a joblet whose editor is
                    // already open is activated rather than opened a second time.
                    IEditorPart editorPart = page.findEditor(fileEditorInput);
                    if (editorPart == null) {
                        fileEditorInput.setRepositoryNode(null);
                        // This editor id must stay identical to the one that
                        // SparkStreamingJobletProviderService.isSparkStreamingJobletEditor
                        // compares against, or opened joblet editors will not be recognised there.
                        page.openEditor(fileEditorInput, "org.talend.designer.sparkstreamingjoblet.ui.editors.SparkStreamingJobletMultiPageTalendEditor", true);
                    } else {
                        page.activate(editorPart);
                    }
                }
            }catch(PartInitException e){
                MessageBoxExceptionHandler.process(e);
            } catch (PersistenceException e) {
                MessageBoxExceptionHandler.process(e);
            }
        }else if(component instanceof SparkStreamingJobletInputOutputComponent){
            try {
                page.showView("org.talend.designer.core.ui.views.properties.ComponentSettingsView");
            } catch (PartInitException ex) {
                MessageBoxExceptionHandler.process(ex);
            }
        }
    }


    /**
     * Registers components built from Spark Streaming joblets under the Spark Streaming category;
     * nothing happens while no current project is set.
     */
    public void loadComponentsFromExtensionPoint() {
        if (ProjectManager.getInstance().getCurrentProject() != null) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET, ComponentCategory.CATEGORY_4_SPARKSTREAMING);
        }
    }


    /**
     * Same registration, but only when the requested repository type is the Spark Streaming joblet
     * type; any other type is ignored.
     */
    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type) {
        if (ProjectManager.getInstance().getCurrentProject() != null && type == ERepositoryObjectType.SPARK_STREAMING_JOBLET) {
            JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET, ComponentCategory.CATEGORY_4_SPARKSTREAMING);
        }
    }


    /**
     * Adds a third gate: the handler must be non-null and report the Spark Streaming category, so
     * a handler for any other category registers nothing here.
     */
    public void loadComponentsFromExtensionPoint(ERepositoryObjectType type, IComponentsHandler componentsHandler) {
        if (ProjectManager.getInstance().getCurrentProject() != null && type == ERepositoryObjectType.SPARK_STREAMING_JOBLET
                && componentsHandler != null) {
            ComponentCategory category = componentsHandler.extractComponentsCategory();
            if (ComponentCategory.CATEGORY_4_SPARKSTREAMING == category) {
                JobletComponentsUtils.initComponentsFromJoblets(ERepositoryObjectType.SPARK_STREAMING_JOBLET, category);
            }
        }
    }


    @Override
    public boolean canCreateNode(INode node) {
        return super.canCreateNode(node);
    }

    /**
     * needScreenshot is passed to loadXmlFile and also decides whether the property is kept, so
     * with false the returned process has a null property.
     */
    public Process buildGraphicProcessFromProperty(Property property,boolean needScreenshot) {
        Process sProcess = null;
        sProcess = new SparkStreamingJobletGEFProcess(property);
        sProcess.loadXmlFile(needScreenshot);
        if (!needScreenshot){
            sProcess.setProperty(null);
        }
        return sProcess;
    }

    /**
     * Splits the two concerns of the overload above: needScreenshot only goes to loadXmlFile,
     * while needProperty alone decides whether the property is cleared, e.g. (true, false) loads
     * with the screenshot flag set yet returns a process with a null property.
     */
    public Process buildJobletProcessFromProperty(Property property,
            boolean needScreenshot, boolean needProperty) {
        Process sProcess = new SparkStreamingJobletGEFProcess(property);
        sProcess.loadXmlFile(needScreenshot);
        if (!needProperty){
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
    public Process buildNewGraphicProcess(Item item) {
        return super.buildNewGraphicProcess(item);
    }


    /**
     * Uses the no-argument loadXmlFile and keeps the property on the returned process.
     */
    public Process buildGraphicProcessFromProperty(
            Property property) {
        Process sProcess = null;
        sProcess = new SparkStreamingJobletGEFProcess(property);
        sProcess.loadXmlFile();
        return sProcess;
    }


    @Override
    public Process buildNewGraphicProcess(Item node,boolean needScreenshot) {
        return super.buildNewGraphicProcess(node, needScreenshot);
    }


    /**
     * Only nodes whose component is a Spark Streaming joblet are passed to rebuildProcess; for any
     * other node this method does nothing.
     */
    public void rebuildGraphicProcessFromNode(INode node, List<INode> graphicalNodeList) {
        if(node.getComponent() instanceof SparkStreamingJobletComponent){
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
     * Joblet palette entries come from the Spark Streaming palette factory rather than from the
     * parent provider.
     */
    public List<PaletteEntry> addJobletEntry() {
        return SparkStreamingJobletTalendEditorPaletteFactory.createPalette();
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
     * Returns a freshly built SparkStreamingJobletGEFProcess loaded from the item's property,
     * whatever the item's concrete subtype.
     */
    public IProcess getProcessFromJobletProcessItem(
            JobletProcessItem jobletProcessItem) {
        Process process = null;
        process = new SparkStreamingJobletGEFProcess(jobletProcessItem.getProperty());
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


    /**
     * Only SparkStreamingJobletComponent nodes qualify, so joblet input/output components are not
     * handled by this provider.
     */
    public boolean canHandleNode(INode node) {
        return node.getComponent() instanceof SparkStreamingJobletComponent;
    }

    /**
     * Returns null for a joblet item that is not a Spark Streaming one, so callers must check the
     * result before using it.
     */
    public IRepositoryEditorInput createJobletEditorInput(JobletProcessItem processItem, boolean load, Boolean lastVersion,
            Boolean readonly, Boolean openedInJob) throws PersistenceException {
        if (processItem instanceof SparkStreamingJobletProcessItem) {
            return new SparkStreamingJobletEditorInput(processItem, load, lastVersion, readonly, openedInJob);
        }
        return null;
    }
}
