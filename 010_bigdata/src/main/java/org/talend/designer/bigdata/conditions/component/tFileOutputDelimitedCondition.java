/*
 * Accepts a delimited file output node only when its resolved field separator is shorter than four
 * characters.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.bigdata.utils.BigDataUtil;

public class tFileOutputDelimitedCondition implements ComponentCondition {

    @Override
    public boolean isValid(INode node) {
        try {
            final String fieldSeparator = ElementParameterParser.getValue(node, "__FIELDSEPARATOR__");
            final String fieldSeparatorValue = BigDataUtil.getParameterValue(fieldSeparator, (IProcess2) node.getProcess());
            // Measured after resolution by BigDataUtil.getParameterValue: lengths 0 to 3 pass and
            // 4 or more fail. A NullPointerException here, such as one from a null resolved value,
            // yields false.
            if (fieldSeparatorValue.length() < 4) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }
}
