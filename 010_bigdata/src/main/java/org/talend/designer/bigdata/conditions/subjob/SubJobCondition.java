/*
 * Contract for a yes-or-no test applied to a single process node.
 */
package org.talend.designer.bigdata.conditions.subjob;

import org.talend.core.model.process.INode;

public interface SubJobCondition {

    boolean isValid(INode node);

}
