/*
 * Contract for a yes-or-no test applied to a whole process.
 */
package org.talend.designer.bigdata.conditions.job;

import org.talend.core.model.process.IProcess;

public interface JobCondition {

    boolean isValid(IProcess process);

}
