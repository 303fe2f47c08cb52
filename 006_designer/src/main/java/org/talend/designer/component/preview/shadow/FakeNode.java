/*
 * The constructor copies the source node's component, unique name and process, rebuilds each
 * element parameter as a new ElementParameter owned by this node, clones every metadata table, and
 * adds the source's connection objects to this node's lists. getExternalNode later builds an
 * external node on demand through ITDQComponentService and hands it this copy's parameters,
 * schemas and connections, so the external editor works on the copy rather than on the source.
 */
package org.talend.designer.component.preview.shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.ITDQComponentService;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.AbstractNode;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.INode;
import org.talend.designer.component.preview.dq.shadow.IDQExternalNode;
import org.talend.designer.core.model.components.ElementParameter;
import org.talend.designer.core.ui.editor.nodes.Node;

/**
 * A detached copy of a designer node that dialogs edit: its own parameters, schemas and external node, so the
 * source node stays untouched until the dialog is confirmed. Connections are shared with the source.
 */
public class FakeNode extends Node {

    private final INode srcNode;

    /**
     * Created on the first getExternalNode call and reused after that; it stays null while
     * ITDQComponentService is not registered, and getExternalNode then returns null.
     */
    private IExternalNode externalNode;

    public FakeNode(INode srcNode) {
        super(srcNode.getComponent());
        this.srcNode = srcNode;
        setUniqueName(srcNode.getUniqueName());
        setProcess(srcNode.getProcess());
        List<IElementParameter> params = new ArrayList<>();
        for (IElementParameter param : srcNode.getElementParameters()) {
            params.add(copy(param));
        }
        setElementParameters(params);
        for (IMetadataTable table : srcNode.getMetadataList()) {
            IMetadataTable copy = table.clone();
            // The clone's attached connector is replaced by the source table's connector when the
            // source has one and the two differ.
            if (table.getAttachedConnector() != null && !table.getAttachedConnector().equals(copy.getAttachedConnector())) {
                copy.setAttachedConnector(table.getAttachedConnector());
            }
            getMetadataList().add(copy);
        }
        getIncomingConnections().addAll(srcNode.getIncomingConnections());
        getOutgoingConnections().addAll(srcNode.getOutgoingConnections());
    }

    private IElementParameter copy(IElementParameter param) {
        // Owned by this node; only the attributes set below are carried over from the source
        // parameter.
        ElementParameter copy = new ElementParameter(this);
        copy.setName(param.getName());
        copy.setFieldType(param.getFieldType());
        copy.setCategory(param.getCategory());
        copy.setListItemsValue(param.getListItemsValue());
        copy.setListItemsDisplayCodeName(param.getListItemsDisplayCodeName());
        copy.setReadOnly(param.isReadOnly());
        copy.setContextMode(param.isContextMode());
        copy.setValue(copyValue(param.getValue()));
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value) {
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                list.add(item instanceof Map ? new HashMap<>((Map<String, Object>) item) : item);
            }
            return list;
        }
        return value;
    }

    public INode getSrcNode() {
        return srcNode;
    }

    /** A new external node of the same kind as the source's, fed with this copy's schemas and connections. */
    @Override
    public IExternalNode getExternalNode() {
        if (externalNode == null && GlobalServiceRegister.getDefault().isServiceRegistered(ITDQComponentService.class)) {
            externalNode = GlobalServiceRegister.getDefault().getService(ITDQComponentService.class).createExternalComponent(srcNode);
            if (externalNode instanceof AbstractNode) {
                AbstractNode node = (AbstractNode) externalNode;
                // Replaces whatever the service set, so the external node reports this copy's
                // component, name and process.
                node.setComponent(getComponent());
                node.setUniqueName(getUniqueName());
                node.setProcess(getProcess());
                node.setElementParameters(getElementParameters());
                node.getMetadataList().addAll(getMetadataList());
                node.getIncomingConnections().addAll(getIncomingConnections());
                node.getOutgoingConnections().addAll(getOutgoingConnections());
            }
            // Points a DQ external node back at this copy rather than at srcNode.
            if (externalNode instanceof IDQExternalNode) {
                ((IDQExternalNode) externalNode).setOriginalNode(this);
            }
        }
        return externalNode;
    }
}
