/*
 * Compares two column lists by label and Talend type, and can also require each label to sit at
 * the same position.
 */
package org.talend.designer.spark.generator.utils;

import java.util.List;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;

public class FunctionGeneratorUtil {

    public static boolean hasSameMetadata(IMetadataTable input, IMetadataTable output) {
        // Column order is ignored here.
        return hasSameMetadata(input.getListColumns(), output.getListColumns(), false);
    }

    /**
     * Null lists or different sizes give false, and each input column is looked up by label in the
     * output, where the first match wins. Input [a:int, b:String] against output [b:String, a:int]
     * gives true when order is ignored, but false with considerOrder, because a sits at index 0
     * against 1.
     */
    public static boolean hasSameMetadata(List<IMetadataColumn> inputColumns, List<IMetadataColumn> outputColumns,
            boolean considerOrder) {
        boolean equals = true;

        if (inputColumns == null || outputColumns == null || inputColumns.size() != outputColumns.size()) {
            return false;
        }

        int indexInput = 0;
        for (IMetadataColumn inColumn : inputColumns) {
            IMetadataColumn outColumn = null;
            int indexOutput = 0;
            for (IMetadataColumn outColumnIter : outputColumns) {
                if (outColumnIter.getLabel().equals(inColumn.getLabel())) {
                    outColumn = outColumnIter;
                    break;
                }
                indexOutput++;
            }

            if (outColumn == null || !inColumn.getTalendType().equals(outColumn.getTalendType())) {
                equals = false;
                break;
            }

            if (considerOrder && indexInput != indexOutput) {
                equals = false;
                break;
            }

            indexInput++;
        }

        return equals;
    }
}
