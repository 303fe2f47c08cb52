/*
 * Lineage tree node for a job component, holding its unique name, label and the column nodes
 * attached to it.
 */
package org.talend.designer.analysis.model;

import org.eclipse.emf.common.util.EList;

public interface NodeDataElement extends DataElement {

    Object getNode();

    void setNode(Object node);

    String getUniqueName();

    void setUniqueName(String uniqueName);

    String getLabel();

    void setLabel(String value);

    EList<ColumnDataElement> getColumns();

    void setParameters(Object param);

    /**
     * Adds a column node to the list returned by getColumns.
     */
    void addColumnElement(ColumnDataElement columnElement);

    String createLabelString(boolean isColumn);
}
