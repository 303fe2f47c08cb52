/*
 * Provides a ComponentCondition whose isValid returns false for every node, without reading it.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.INode;

public class NeverValidComponentCondition implements ComponentCondition {
    @Override
    public boolean isValid(INode node) {
        return false;
    }
}
