package org.talend.designer.common.tmap;

import java.util.List;

import org.talend.designer.common.BigDataCodeGeneratorArgument;

/**
 * Provides dataset and argument information for code generation.
 */
interface TMapDatasetContext {

    /**
     * Returns the code generator argument.
     */
    BigDataCodeGeneratorArgument argument();

    /**
     * Returns true if timestamp should be used instead of date.
     */
    boolean useTimestamp();

    /**
     * Returns true if structured streaming processing is enabled.
     */
    boolean structuredStreamingProcess();

    /**
     * Returns the output record structure for a given output table name.
     */
    String getOutputRecordStruct(String tableName);

    /**
     * Returns the list of input tables linked to the given table.
     */
    List<String> getLinkedInput(String tableName);

    /**
     * Returns true if the expression is a valid join expression.
     */
    boolean isAJoinExpression(String expression);
}
