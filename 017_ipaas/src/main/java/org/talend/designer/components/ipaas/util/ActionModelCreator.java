/*
 * Builds the Action descriptor for a process and locates the action's input and output component
 * nodes. createFromProcessItem gathers ids, title, metadata and flags from MetadataUtil, and a
 * product string from the branding service. It takes input and output fields from the first
 * metadata table of the tActionInput and tActionOutput nodes, and config items from default
 * context parameters with a recognised prefix. The other helpers find those nodes, read or copy
 * their schemas along main flow connections, and tell whether a process item has neither
 * component.
 */
package org.talend.designer.components.ipaas.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.types.ContextParameterJavaTypeManager;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.ui.branding.IBrandingService;
import org.talend.designer.components.ipaas.PluginActivator;
import org.talend.ipaas.model.metadata.Action;
import org.talend.ipaas.model.metadata.action.Field;
import org.talend.ipaas.model.metadata.action.Item;
import org.talend.repository.utils.EmfModelUtils;

public class ActionModelCreator {

    public static final String TIPAAS_INPUT = "tActionInput";

    public static final String TIPAAS_OUTPUT = "tActionOutput";

    /**
     * Order matters: index 0 must stay connection_, because the loop below treats it specially,
     * and the first matching prefix wins.
     */
    private static final String[] CONTEXT_PREFIXES = { "connection_", "resource_",
        "parameter_", "flow_" };

    private ActionModelCreator() {
    };

    /**
     * Returns the first graphical node whose component name is tActionInput (when input is true)
     * or tActionOutput (when false), or null if there is none.
     */
    public static INode getActoinNode(IProcess2 process, boolean input) {
        for (INode node : process.getGraphicalNodes()) {
            if ((input ? TIPAAS_INPUT : TIPAAS_OUTPUT).equals(node.getComponent().getName())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns the node's first metadata table, or null for a null node or a missing or empty list.
     * The input flag does not affect the choice.
     */
    public static IMetadataTable getMetadataTable(INode node, boolean input) {
        if ((null != node)) {
            List<IMetadataTable> mts = node.getMetadataList();
            if ((null != mts) && !mts.isEmpty()) {
                return mts.get(0);
            }
        }
        return null;
    }

    public static void setMetadataTable(INode node, boolean input, IMetadataTable metadataTable) throws IOException {
        if (null != node) {
            // An input node's schema flows out along outgoing main connections and an output
            // node's along incoming ones. Each connection's table receives the given table's
            // column list.
            for (IConnection connection : input ? node.getOutgoingConnections(EConnectionType.FLOW_MAIN)
                : node.getIncomingConnections(EConnectionType.FLOW_MAIN)) {
                connection.getMetadataTable().setListColumns(metadataTable.getListColumns());
            }
        }
    }

    public static Action createFromProcessItem(IProcess2 process) throws IOException {
        Action action = new Action();
        action.setId(MetadataUtil.getId(process));
        action.setGroupId(MetadataUtil.getGroupId(process));
        action.setName(process.getProperty().getLabel());
        action.setDescription(process.getProperty().getDescription());
        action.setMetadata(MetadataUtil.getMetadata(process));
        action.setIcon(MetadataUtil.getIcon(process));
        action.setPropagate(MetadataUtil.getPropagate(process));
        action.setTitle(MetadataUtil.getActionTitle(process));

        IBrandingService brandingService = GlobalServiceRegister.getDefault()
            .getService(IBrandingService.class);
        // Formatted as the full product name, a space, then in parentheses the acronym, an
        // underscore and this plugin bundle's version.
        action.setMarketplaceProduct(brandingService.getFullProductName() + " (" + brandingService.getAcronym() + '_'
            + PluginActivator.getDefault().getBundle().getVersion().toString() + ")");

        // When a process has no such node, getFields receives null, so the input or output is left
        // null rather than empty.
        action.setInput(getFields(getMetadataTable(getActoinNode(process, true), true)));
        action.setOutput(getFields(getMetadataTable(getActoinNode(process, false), false)));

        List<Item> items = new ArrayList<Item>();
        IContext context = process.getContextManager().getDefaultContext();
        // Without a default context, the config list stays empty.
        if (null != context) {
            for (IContextParameter cp : context.getContextParameterList()) {
                String name = cp.getName();

                for (String contextPrefix : CONTEXT_PREFIXES) {

                    if (name.startsWith(contextPrefix)) {
                        // For example, connection_db is skipped, while connection_db_url becomes
                        // an item. The reference comparison holds because contextPrefix is the
                        // array element itself.
                        if (CONTEXT_PREFIXES[0] == contextPrefix
                            && -1 == name.indexOf('_', contextPrefix.length())) {
                            // skip connection parameters without a further '_' separated part
                            break;
                        }
                        Item item = new Item();
                        item.setName(name);
                        item.setRequired(cp.isPromptNeeded());
                        // A parameter that needs no prompt is optional and is therefore typed as
                        // nullable.
                        item.setType(ContextParameterJavaTypeManager.getTypeToGenerate(cp.getType(), !item.getRequired()));
                        item.setValue(cp.getValue());
                        item.setDescription(cp.getComment());
                        items.add(item);
                        // Stops at the first matching prefix, so each parameter yields at most one
                        // item.
                        break;
                    }
                }

            }
        }
        action.setConfig(items);

        return action;
    }

    public static boolean isStandalone(ProcessItem processItem) {
        // True when the item contains neither action component.
        return EmfModelUtils.getComponentsByName(processItem, new String[] { TIPAAS_INPUT, TIPAAS_OUTPUT }).isEmpty();
    }

    /**
     * Maps each metadata column to a Field. Required is the inverse of nullable, the Java type is
     * chosen with nullability, and the default and comment are carried over. A null table gives
     * null.
     */
    private static List<Field> getFields(IMetadataTable metadataTable) {
        List<Field> fields = null;
        if (null != metadataTable) {
            fields = new ArrayList<Field>();
            for (IMetadataColumn mc : metadataTable.getListColumns()) {
                Field field = new Field();
                field.setName(mc.getLabel());
                field.setRequired(!mc.isNullable());
                field.setType(JavaTypesManager.getTypeToGenerate(mc.getTalendType(), mc.isNullable()));
                field.setDefault(mc.getDefault());
                field.setDescription(mc.getComment());
                fields.add(field);
            }
        }
        return fields;
    }

}
