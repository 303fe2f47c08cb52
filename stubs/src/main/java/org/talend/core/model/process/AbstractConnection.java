// Stand-in for the studio host: a link between two nodes that keeps what was set on it.
package org.talend.core.model.process;

import java.util.ArrayList;
import java.util.List;

import org.talend.core.model.metadata.IMetadataTable;

/**
 * Keeps a link's settings in plain fields and its parameters in a list searched by name, where the
 * first match wins and a missing name gives null. reconnect removes the link from the old ends'
 * lists, sets the new ends and style, and adds the link to each new end's list only if it is
 * absent. setPropertyValue changes the activate flag only for "ACTIVATE", then writes any
 * parameter of that name.
 */
public abstract class AbstractConnection implements IConnection {

    private String name;

    private String uniqueName;

    private EConnectionType lineStyle;

    private INode source;

    private INode target;

    private IMetadataTable metadataTable;

    private boolean activate = true;

    private String connectorName;

    private String metaName;

    private boolean monitorConnection;

    private boolean traceConnection;

    private String condition;

    private List<String> exceptionList;

    private int inputId;

    private int outputId;

    private List<IElementParameter> elementParameters = new ArrayList<>();

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getUniqueName() { return uniqueName; }

    public void setUniqueName(String uniqueName) { this.uniqueName = uniqueName; }

    public EConnectionType getLineStyle() { return lineStyle; }

    public void setLineStyle(EConnectionType lineStyle) { this.lineStyle = lineStyle; }

    public INode getSource() { return source; }

    public void setSource(INode source) { this.source = source; }

    public INode getTarget() { return target; }

    public void setTarget(INode target) { this.target = target; }

    public IMetadataTable getMetadataTable() { return metadataTable; }

    public void setMetadataTable(IMetadataTable metadataTable) { this.metadataTable = metadataTable; }

    public boolean isActivate() { return activate; }

    public void setActivate(boolean activate) { this.activate = activate; }

    public String getConnectorName() { return connectorName; }

    public void setConnectorName(String connectorName) { this.connectorName = connectorName; }

    public String getMetaName() { return metaName; }

    public void setMetaName(String metaName) { this.metaName = metaName; }

    public boolean isMonitorConnection() { return monitorConnection; }

    public void setMonitorConnection(boolean monitorConnection) { this.monitorConnection = monitorConnection; }

    public boolean isTraceConnection() { return traceConnection; }

    public void setTraceConnection(boolean traceConnection) { this.traceConnection = traceConnection; }

    public String getCondition() { return condition; }

    public void setCondition(String condition) { this.condition = condition; }

    public List<String> getExceptionList() { return exceptionList; }

    public void setExceptionList(List<String> exceptionList) { this.exceptionList = exceptionList; }

    public int getInputId() { return inputId; }

    public void setInputId(int inputId) { this.inputId = inputId; }

    public int getOutputId() { return outputId; }

    public void setOutputId(int outputId) { this.outputId = outputId; }

    public List<? extends IElementParameter> getElementParameters() { return elementParameters; }

    @SuppressWarnings("unchecked")
    public void setElementParameters(List<? extends IElementParameter> parameters) { this.elementParameters = (List<IElementParameter>) parameters; }

    public IElementParameter getElementParameter(String paramName) {
        for (IElementParameter param : elementParameters) {
            if (param.getName().equals(paramName)) {
                return param;
            }
        }
        return null;
    }

    /** Leaves the old ends and joins the new ones. */
    @Override
    public void reconnect(INode newSource, INode newTarget, EConnectionType newLineStyle) {
        if (source != null) {
            source.getOutgoingConnections().remove(this);
        }
        if (target != null) {
            target.getIncomingConnections().remove(this);
        }
        this.source = newSource;
        this.target = newTarget;
        this.lineStyle = newLineStyle;
        if (!newSource.getOutgoingConnections().contains(this)) {
            newSource.getOutgoingConnections().add(this);
        }
        if (!newTarget.getIncomingConnections().contains(this)) {
            newTarget.getIncomingConnections().add(this);
        }
    }

    @Override
    public void setPropertyValue(String name, Object value) {
        if ("ACTIVATE".equals(name)) {
            activate = Boolean.TRUE.equals(value);
        }
        IElementParameter param = getElementParameter(name);
        if (param != null) {
            param.setValue(value);
        }
    }
}
