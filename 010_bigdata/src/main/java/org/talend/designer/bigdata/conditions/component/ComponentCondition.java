/*
 * Defines the single check that every condition class implements: isValid on a process node.
 */
package org.talend.designer.bigdata.conditions.component;

import org.talend.core.model.process.INode;

public interface ComponentCondition {
    public boolean isValid(INode node);
}
