/*
 * Accepts a delimited field extraction node only when BigDataDataProcessUtil reports its working
 * type as DATASET.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.INode;
import org.talend.designer.bigdata.common.BigDataDataProcessUtil;

public class tExtractDelimitedFieldsCondition implements ComponentCondition {

    @Override
    public boolean isValid(INode node) {
        // A null working type fails the equals test, and a NullPointerException during the lookup
        // also yields false.
        try {
            return "DATASET".equals(BigDataDataProcessUtil.getWorkingType(node));
        } catch (@SuppressWarnings("unused") NullPointerException e) {
            return false;
        }
    }

}
