/*
 * Builds the Action metadata model for a job: identity, labels and icon come from MetadataUtil,
 * and the marketplace product string from the branding service and this plugin's version. Input
 * and output fields come from the schema of the first tActionInput and tActionOutput nodes, and
 * the config and named contexts come from the context parameters. The same node lookups also serve
 * callers that read or rewrite those nodes' schemas. isStandalone reports whether a job has
 * neither node.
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
import org.talend.ipaas.model.metadata.Contexts;
import org.talend.ipaas.model.metadata.action.Context;
import org.talend.ipaas.model.metadata.action.Field;
import org.talend.ipaas.model.metadata.action.Parameter;
import org.talend.repository.utils.EmfModelUtils;

public class ActionModelCreator {
    
    public static final String TIPAAS_INPUT = "tActionInput";

    public static final String TIPAAS_OUTPUT = "tActionOutput";

    private static final String CONNECTION_PARAMETER = "connection_";
    
    /**
     * Private so the class, which holds only static members, cannot be instantiated.
     */
    private ActionModelCreator() {
        
    }

    /**
     * Scans the graphical nodes in order and returns the first whose component name matches, or
     * null when none does.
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
     * Returns the node's first metadata table, or null for a null node or one with no tables.
     */
    public static IMetadataTable getMetadataTable(INode node, boolean input) {
        if (node != null) {
            List<IMetadataTable> mts = node.getMetadataList();

            if (mts != null && !mts.isEmpty()) {
                return mts.get(0);
            }
        }

        return null;
    }  
    
    /**
     * Copies the given columns onto each main-flow connection: the outgoing ones of an input node,
     * the incoming ones of an output node. A null node changes nothing.
     */
    public static void setMetadataTable(INode node, boolean input, IMetadataTable metadataTable) throws IOException {
        if (node != null) {
            for (IConnection connection : input ? node.getOutgoingConnections(EConnectionType.FLOW_MAIN) : node.getIncomingConnections(EConnectionType.FLOW_MAIN)) {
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
        
        IBrandingService brandingService = (IBrandingService) GlobalServiceRegister.getDefault().getService(IBrandingService.class);
        
        // String.valueOf turns a null product name into "null"; for example, name "X Studio",
        // acronym "xs" and bundle version "1.0.0" give "X Studio (xs_1.0.0)".
        action.setMarketplaceProduct(new StringBuilder(String.valueOf(brandingService.getFullProductName())).append(" (")
                .append(brandingService.getAcronym())
                .append('_')
                .append(PluginActivator.getDefault().getBundle().getVersion().toString())
                .append(")")
                .toString());

        // With no matching node, the field list is null rather than empty.
        action.setInput(getFields(getMetadataTable(getActoinNode(process, true), true)));
        action.setOutput(getFields(getMetadataTable(getActoinNode(process, false), false)));

        IContext context = process.getContextManager().getDefaultContext();
    
        // Without a default context, neither config nor contexts are set.
        if (context != null) {
            action.setConfig(getParameters(context));
            Contexts contexts = new Contexts();
            
            // Each context is keyed by its name, so a later context with the same name replaces an
            // earlier one; only contexts matching the default via sameAs are flagged as default.
            for (IContext c : process.getContextManager().getListContext()) {
                Context contextModel = new Context();
                
                contextModel.setDefault(c.sameAs(context));
                contextModel.setParameters(getParameters(c));
                contexts.getAdditionalProperties().put(c.getName(), contextModel);
            }
            
            action.setContexts(contexts);
        }
        
        return action;
    }

    private static List<Parameter> getParameters(IContext context) {
        List<Parameter> parameters = new ArrayList<Parameter>();

        for (IContextParameter cp : context.getContextParameterList()) {
            String name = cp.getName();
                    
            // skips parameters named "connection_<x>" without a further underscore
            if (name.startsWith(CONNECTION_PARAMETER)
                    && -1 == name.indexOf('_', CONNECTION_PARAMETER.length())) {
                continue;
            }
            
            Parameter item = new Parameter();

            item.setName(name);
            // A prompted parameter counts as required; the generated type is nullable only when
            // the parameter is not required.
            item.setRequired(cp.isPromptNeeded());
            item.setType(ContextParameterJavaTypeManager.getTypeToGenerate(cp.getType(), !item.getRequired()));
            item.setValue(cp.getValue());
            item.setDescription(cp.getComment());

            parameters.add(item);
        }

        return parameters;
    }

    public static boolean isStandalone(ProcessItem processItem) {
        // True only when the item contains neither component name.
        return EmfModelUtils.getComponentsByName(processItem, new String[] { TIPAAS_INPUT, TIPAAS_OUTPUT }).isEmpty();
    }
    
    /**
     * A null table yields null, while a table with no columns yields an empty list; a column is
     * required exactly when it is not nullable.
     */
    private static List<Field> getFields(IMetadataTable metadataTable) {
        List<Field> fields = null;
        
        if (metadataTable != null) {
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
