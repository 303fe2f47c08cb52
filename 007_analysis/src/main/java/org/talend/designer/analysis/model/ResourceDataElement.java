/*
 * Lineage tree node for a resource file, filled from one untyped object.
 */
package org.talend.designer.analysis.model;

public interface ResourceDataElement extends DataElement {

    void setParameters(Object fileObj);
}
