/*
 * Sub-job condition that accepts every node, returning true without looking at it.
 */
package org.talend.designer.bigdata.conditions.subjob;

import org.talend.core.model.process.INode;

public class AlwaysValidSubJobCondition implements SubJobCondition {

    @Override
    public boolean isValid(INode node) {
        return true;
    }

}
