package org.talend.designer.common;

import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.designer.bigdata.avro.AvroRecordStructGenerator;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

/**
 * The argument a big-data component template gets: the node (or, for a header/footer, the vector the
 * generator hands it) with the job's record struct generator.
 */
public class BigDataCodeGeneratorArgument extends CodeGeneratorArgument {

    private final AvroRecordStructGenerator recordStructGenerator;

    /**
     * Every record-struct call delegates to this generator, so a null one makes those calls throw
     * NullPointerException.
     */
    public BigDataCodeGeneratorArgument(Object argument, AvroRecordStructGenerator recordStructGenerator) {
        super(argument);
        this.recordStructGenerator = recordStructGenerator;
    }

    public AvroRecordStructGenerator getRecordStructGenerator() {
        return recordStructGenerator;
    }

    public String getRecordStructName(IConnection connection) {
        return recordStructGenerator.getRecordStructName(connection);
    }

    public String getRecordStructName(IConnection connection, boolean useDataset) {
        return recordStructGenerator.getRecordStructName(connection, useDataset);
    }

    public String generateRecordStruct(String suggestedName, IMetadataTable table) {
        return recordStructGenerator.generateRecordStruct(suggestedName, table);
    }

    /**
     * Only a node argument has a process; a header or footer vector gives null, and the lookups
     * below fall back.
     */
    private IProcess process() {
        return getArgument() instanceof INode ? ((INode) getArgument()).getProcess() : null;
    }

    /**
     * The value of an expression: a context variable ("context.name") gives its value in the job's
     * default context, anything else is returned as it is.
     */
    public String getParameterValue(String expression) {
        IProcess process = process();
        // The reference must start with "context." after trimming; " context.host " looks up
        // "host". With any other text, no process or no context manager, the text comes back
        // unchanged.
        if (expression == null || !expression.trim().startsWith("context.") || process == null
                || process.getContextManager() == null) {
            return expression;
        }
        IContext context = process.getContextManager().getDefaultContext();
        // A missing default context or variable also returns the expression unchanged, never null.
        IContextParameter parameter = context == null ? null
                : context.getContextParameter(expression.trim().substring("context.".length()));
        return parameter == null ? expression : parameter.getValue();
    }

    /** The value of a parameter of the job's tSparkConfiguration node, as text; "" when there is none. */
    public String getSparkConfigurationStringParameterValue(String name) {
        IProcess process = process();
        if (process == null) {
            return "";
        }
        // Only the first tSparkConfiguration node is read; a missing parameter or a null value
        // gives "", and a non-text value gives its String.valueOf text.
        return process.getNodesOfType("tSparkConfiguration").stream().findFirst()
                .map(node -> node.getElementParameter(name))
                .map(IElementParameter::getValue)
                .map(String::valueOf)
                .orElse("");
    }
}
