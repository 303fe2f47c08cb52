/*
 * Job condition that rejects every process, returning false without inspecting it.
 */
package org.talend.designer.bigdata.conditions.job;

import org.talend.core.model.process.IProcess;

public class NeverValidJobCondition implements JobCondition {

    @Override
    public boolean isValid(IProcess process) {
        return false;
    }

}
