// Stand-in for the studio host: the base of the process providers (plug-ins that add kinds of node or process to the designer); each provider made registers itself.
package org.talend.designer.core.model.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.components.IComponentsHandler;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryEditorInput;
import org.talend.core.model.update.UpdateResult;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * Keeps every provider in one static list that each subclass constructor adds itself to, and the
 * lookups and component loading walk that list; the studio's provider base instead discovers its
 * providers through an Eclipse extension point.
 */
public abstract class AbstractProcessProvider {

    private static final List<AbstractProcessProvider> PROVIDERS = new ArrayList<>();

    private boolean canCreateNode = true;

    private IProcess2 componentProcess;

    protected AbstractProcessProvider() {
        PROVIDERS.add(this);
    }

    public static List<AbstractProcessProvider> findAllProcessProviders() {
        return PROVIDERS;
    }

    /** The provider of that class name (plug-in id), or null. */
    public static AbstractProcessProvider findProcessProviderFromPID(String pid) {
        for (AbstractProcessProvider provider : PROVIDERS) {
            // This stub matches the pid against the provider's class name or a prefix of its
            // package, whereas the studio matches the pid against the plug-in that contributed the
            // provider.
            if (provider.getClass().getName().equals(pid) || provider.getClass().getPackage().getName().startsWith(pid)) {
                return provider;
            }
        }
        return null;
    }

    /** Lets every provider load its components. */
    public static void loadComponentsFromProviders() {
        for (AbstractProcessProvider provider : new ArrayList<>(PROVIDERS)) {
            provider.loadComponentsFromExtensionPoint();
        }
    }

    public boolean isExtensionProcess(IProcess process) {
        return false;
    }

    public boolean canCreateNode(INode node) {
        return canCreateNode;
    }

    public void setCanCreateNode(boolean canCreateNode) {
        this.canCreateNode = canCreateNode;
    }

    public boolean canDeleteNode(INode node) {
        return true;
    }

    public boolean isExtensionComponent(INode node) {
        return false;
    }

    public boolean isJobletInputOrOutputComponent(INode node) {
        return false;
    }

    public IProcess2 getComponentProcess() {
        return componentProcess;
    }

    public void setComponentProcess(IProcess2 componentProcess) {
        this.componentProcess = componentProcess;
    }

    public abstract void openNewProcessEditor(INode node);

    public abstract void loadComponentsFromExtensionPoint();

    public abstract void loadComponentsFromExtensionPoint(ERepositoryObjectType type);

    public abstract void loadComponentsFromExtensionPoint(ERepositoryObjectType type, IComponentsHandler componentsHandler);

    protected abstract Process buildGraphicProcessFromProperty(Property property);

    public abstract Process buildJobletProcessFromProperty(Property property, boolean needScreenshot, boolean needProperty);

    public abstract ImageDescriptor getIcons(IProcess2 process);

    public abstract void setIcons(IProcess process, ImageDescriptor image);

    public abstract Process buildNewGraphicProcess(Item item);

    public abstract Process buildNewGraphicProcess(Item item, boolean needScreenshot);

    public abstract void rebuildGraphicProcessFromNode(INode node, List<INode> graphicalNodeList);

    public abstract void rebuildProcess(INode node, List<INode> graphicalNodeList);

    public abstract List<String> updateProcessContexts(IProcess process);

    public abstract Pair<List<String>, Map<String, Set<String>>> updateProcessContextsWithoutUI(IProcess process);

    public abstract List<PaletteEntry> addJobletEntry();

    public abstract List<UpdateResult> checkJobletNodeSchema(IProcess process);

    public abstract boolean hasJobletComponent(IProcess process);

    public abstract IProcess getProcessFromJobletProcessItem(JobletProcessItem item);

    public abstract Item getJobletItem(INode node);

    public abstract Item getJobletItem(INode node, String version);

    public abstract boolean isNeedForceRebuild(IProcess2 process);

    public abstract void beforeRunJobInGUI(IProcess2 process);

    public abstract boolean canHandleNode(INode node);

    public abstract IRepositoryEditorInput createJobletEditorInput(JobletProcessItem item, boolean load, Boolean lastVersion,
            Boolean readOnly, Boolean openedInJob) throws PersistenceException;
}
