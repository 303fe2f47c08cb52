/*
 * Accepts a partition node only when it uses neither a custom partitioner nor in-partition sorting
 * with a custom comparator.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;

public class tPartitionCondition implements ComponentCondition{

    @Override
    public boolean isValid(INode node) {
        final Boolean useCustomPartitioner = ElementParameterParser.getBooleanValue(node, "__CUSTOMPARTITIONER__");
        // The comparator counts only while SORTINPARTITION is on. For example, sorting off with
        // COMPARATOR set to CUSTOMCOMPARATOR still passes.
        final Boolean useCustomComparator =  (ElementParameterParser.getBooleanValue(node,"__SORTINPARTITION__")) && "CUSTOMCOMPARATOR".contentEquals(ElementParameterParser.getValue(node, "__COMPARATOR__"));
        return !useCustomPartitioner && !useCustomComparator;
    }
    
}
