/*
 * Lineage tree node for a referenced context; ModelManager treats this type as collapsible.
 */
package org.talend.designer.analysis.model;

public interface ReferenceContextDataElement extends DataElement {

}
