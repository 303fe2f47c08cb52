/*
 * Lineage tree node for a job setting parameter, adding nothing beyond DataElement.
 */
package org.talend.designer.analysis.model;

public interface JobSettingParameterDataElement extends DataElement {

}
