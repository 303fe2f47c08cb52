/*
 * Lineage tree node for a context, adding nothing beyond DataElement.
 */
package org.talend.designer.analysis.model;

public interface ContextDataElement extends DataElement {

}
