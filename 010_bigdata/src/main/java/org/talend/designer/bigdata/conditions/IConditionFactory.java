/*
 * Contract for supplying the job, sub-job and component conditions that decide Dataset use for a
 * component. DatasetConditionFactory implements it and SparkNode calls that implementation.
 */
package org.talend.designer.bigdata.conditions;

import org.talend.core.model.components.IComponent;
import org.talend.designer.bigdata.conditions.component.ComponentCondition;
import org.talend.designer.bigdata.conditions.job.JobCondition;
import org.talend.designer.bigdata.conditions.subjob.SubJobCondition;

public interface IConditionFactory {

    JobCondition getJobCondition(IComponent component);

    SubJobCondition getSubJobCondition(IComponent component);

    ComponentCondition getComponentCondition(IComponent component);
}
