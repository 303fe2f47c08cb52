/*
 * Presents a joblet as a palette component. Its name, version and id are read from the joblet's
 * Property, and its graphical process is loaded from that property and cached in one field.
 * setProperty drops the cache, and getReloadedProcess rebuilds it when absent, forced, or built
 * for another property. That way getProcess, getJobletGEFProcess and createConnectors see the
 * current joblet. Connectors come from scanning that process: one main flow, plus connectors for
 * each inner node whose component is a JobletTriggerLinkComponent.
 */
package org.talend.designer.joblet.ui.models;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.components.ComponentCategory;
import org.talend.core.model.components.EComponentType;
import org.talend.core.model.components.IComponent;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.INodeConnector;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.model.components.NodeConnector;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.joblet.model.JobletProcess;

/**
 * A palette component that stands for a joblet: its name, version and id are those of the joblet's property, and
 * its process is the joblet's graphical process, loaded once and reloaded on demand.
 */
public abstract class AbstractJobletComponent implements IComponent {

    private Property property;

    /**
     * The cached graphical process, tied to the property it was built from.
     */
    private Process reloadedProcess;

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
        // Clearing the cache makes the next process request load the new joblet.
        this.reloadedProcess = null;
    }

    @Override
    public String getName() {
        // Every property reader returns null while no property is set.
        return property == null ? null : property.getLabel();
    }

    @Override
    public String getVersion() {
        return property == null ? null : property.getVersion();
    }

    public String getJobletId() {
        return property == null ? null : property.getId();
    }

    @Override
    public String getType() {
        return ComponentCategory.CATEGORY_4_DI.getName();
    }

    @Override
    public EComponentType getComponentType() {
        return EComponentType.JOBLET;
    }

    /** The joblet's saved process. */
    public JobletProcess getJobletProcess() {
        // Assumes the property's item is a JobletProcessItem; any other item type fails the cast.
        return property == null ? null : ((JobletProcessItem) property.getItem()).getJobletProcess();
    }

    @Override
    public IProcess2 getProcess() {
        return getJobletGEFProcess();
    }

    public IProcess2 getJobletGEFProcess() {
        return getReloadedProcess(property, getName(), false);
    }

    /** The joblet's graphical process: loaded from the property on first use, or again when forced. */
    public Process getReloadedProcess(Property jobletProperty, String name, boolean forceReload) {
        if (jobletProperty == null) {
            return null;
        }
        // Properties are compared by identity, so a different Property object for the same joblet
        // still causes a reload.
        if (reloadedProcess == null || forceReload || reloadedProcess.getProperty() != jobletProperty) {
            reloadedProcess = createGEFProcess(jobletProperty);
            reloadedProcess.loadXmlFile(false);
        }
        return reloadedProcess;
    }

    protected Process createGEFProcess(Property jobletProperty) {
        return new JobletGEFProcess(jobletProperty);
    }

    /** A joblet node starts with the joblet's version. */
    @Override
    public List<? extends IElementParameter> createElementParameters(INode node) {
        List<IElementParameter> params = new ArrayList<>();
        ElementParameter version = new ElementParameter(node);
        version.setName(EParameterName.PROCESS_TYPE_VERSION.getName());
        // Only this version parameter is created, holding the property's version, or null when
        // there is no property.
        version.setValue(getVersion());
        params.add(version);
        return params;
    }

    /** The connectors of a joblet node: its data flows, and one per trigger node of the joblet, named after it. */
    public List<INodeConnector> createConnectors(INode node) {
        List<INodeConnector> connectors = new ArrayList<>();
        // The main flow connector always comes first and is added even when no process loads.
        connectors.add(new NodeConnector(EConnectionType.FLOW_MAIN.getName(), EConnectionType.FLOW_MAIN, false));
        IProcess2 process = getJobletGEFProcess();
        if (process != null) {
            for (INode inner : process.getGraphicalNodes()) {
                if (inner.getComponent() instanceof JobletTriggerLinkComponent) {
                    for (EConnectionType type : ((JobletTriggerLinkComponent) inner.getComponent()).getSupportConnectionType()) {
                        // Trigger connectors take the inner node's unique name. An inner trigger
                        // node that supports two connection types yields two connectors with that
                        // same name, one per type.
                        connectors.add(new NodeConnector(inner.getUniqueName(), type, true));
                    }
                }
            }
        }
        return connectors;
    }
}
