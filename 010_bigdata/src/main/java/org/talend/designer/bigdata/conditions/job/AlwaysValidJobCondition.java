/*
 * Job condition that accepts every process, returning true without inspecting it.
 */
package org.talend.designer.bigdata.conditions.job;

import org.talend.core.model.process.IProcess;

public class AlwaysValidJobCondition implements JobCondition {

    @Override
    public boolean isValid(IProcess process) {
        return true;
    }

}
