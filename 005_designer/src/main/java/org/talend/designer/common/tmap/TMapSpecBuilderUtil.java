/*
 * Emits, through the inherited addMethodCall, the calls that configure an HMapSpec held in a
 * generated variable named hsb: inputs, outputs, filters, mappings, joins and post-processing.
 * Names and accessors are wrapped in double quotes so they become string literals, while schemas,
 * flat mappers and enum constants pass as raw source. Filters, post-processors and key processors
 * refer to generated classes named <Kind>_<uid>_<name> built with context, so those classes must
 * exist under the same uid.
 */
package org.talend.designer.common.tmap;

import java.util.ArrayList;
import java.util.List;

public class TMapSpecBuilderUtil extends CodeGeneratorBuilder {

    /**
     * Receiver name used in every emitted call. It must match the variable that holds the spec in
     * the generated code.
     */
    public final String varSpecName = "hsb";

    /**
     * Suffix used in the names of the generated Filter, PostProcessor and JoinKeyProcessor
     * classes.
     */
    private final String uid;

    public TMapSpecBuilderUtil(final CodeGeneratorBuilder cb, final String uid) {
        super(cb);
        this.uid = uid;
    }
    
    public void declareInput(final String name, final String schema) {
        addMethodCall(varSpecName, "declareInput", "\""+name+"\"", schema);
    }

    public void declareInputPull(final String name, final String schema, final String flatMapper) {
    
        addMethodCall(varSpecName, "declareInputPull", "\""+name+"\"", schema, flatMapper);
    }

    public void declareInputPull(final String name, final String schema) {
        addMethodCall(varSpecName, "declareInputPull", "\""+name+"\"", schema);
    }

    /**
     * Parameters start with the raw schema, and either or both REJECT flags follow. An output with
     * both flags gives declareOutput("name", schema, REJECT_FILTERS, REJECT_INNER).
     */
    public void declareOutput(final String name, final String schema, final boolean isRejectFilters,
            final boolean isRejectInner) {
        final List<String> parameters = new ArrayList<>();
        parameters.add(schema);
        if (isRejectFilters) {
            parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.OutputType.REJECT_FILTERS");
        }
        if (isRejectInner) {
            parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.OutputType.REJECT_INNER");
        }
        addMethodCall(varSpecName, "declareOutput", "\""+name+"\"", parameters);
    }

    public void filter(final String name, final String expr) {
        // A null expression emits nothing. Otherwise only the Filter class is referenced; the
        // expression itself is not passed here.
        if (expr != null) {
            addMethodCall(varSpecName, "filter", "\""+name+"\"", "new Filter_" + uid + "_" + name + "(context)");
        }
    }

    public void mapAll(final String inAccessor, final String outAccessor) {
        addMethodCall(varSpecName, "mapAll", "\""+inAccessor+"\"", "\""+outAccessor+"\"");
    }

    public void map(final String inAccessor, final String outAccessor) {
        addMethodCall(varSpecName, "map", "\""+inAccessor+"\"", "\""+outAccessor+"\"");
    }

    public void mapHint(final String inAccessor, final String outAccessor) {
        addMethodCall(varSpecName, "mapHint", "\""+inAccessor+"\"", "\""+outAccessor+"\"");
    }

    public void postProcess(final String name) {
        addMethodCall(varSpecName, "postProcess", "\""+name+"\"", "new PostProcessor_" + uid + "_" + name + "(context)");
    }

    public void unionOutputs(final String dst, final Iterable<String> srcs) {
        final List<String> parameters = new ArrayList<>();
        for (final String src : srcs) {
            parameters.add("\""+src+"\"");
        }
        // With no sources the call carries only the destination name.
        addMethodCall(varSpecName, "unionOutputs", "\""+dst+"\"", parameters);
    }
    public void joinKeyProcess(final String name, final String joinType, final String joinMatchType) {
        final List<String> parameters = new ArrayList<>();
        parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.JoinType." + joinType);
        parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.JoinMatchType." + joinMatchType);
        parameters.add("new JoinKeyProcessor_" + uid + "_" + name + "(context)");
        // Emits the same joinKey method as below, but with a key processor instance in place of
        // literal key names.
        addMethodCall(varSpecName, "joinKey", "\""+name+"\"", parameters);
    }

    public void joinKey(
            final String name,
            final String joinType,
            final String joinMatchType,
            final String prefix,
            final String [] keys) {
        final List<String> parameters = new ArrayList<>();
        parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.JoinType." + joinType);
        parameters.add("org.talend.bigdata.dataflow.hmap.HMapSpec.JoinMatchType." + joinMatchType);
        if (keys != null) {
            for (final String key : keys) {
                // With prefix "row1." and keys {"id"} the argument is "\"row1.id\"". A null key
                // array leaves only the join and match types.
                parameters.add("\""+(prefix == null ? key : prefix + key)+"\"");
            }
        }
        addMethodCall(varSpecName, "joinKey", "\""+name+"\"", parameters);
    }

    public void joinExpr(final String name, final String filterExpression) {
    
        // The expression text is placed between quotes as is, so it arrives as a string literal,
        // not as compiled code.
        addMethodCall(varSpecName, "joinExpr", "\""+name+"\"", "\""+filterExpression+"\"");
    }

    public void addBroadcastCondition(final boolean shouldUseBroadcast) {
        addMethodCall(varSpecName, "broadcast", shouldUseBroadcast?"true":"false");
    }

    public void joinKeySize(final int joinKeySize) {
        addMethodCall(varSpecName, "joinKeySize", String.valueOf(joinKeySize));
    }
}
