/*
 * Repository node for a property item, holding the backing node, the item and its repository type.
 */
package org.talend.designer.analysis.model;

public interface PropertyDataElement extends RepositoryDataElement {

    Object getNode();

    void setNode(Object node);

    Object getPropertyItem();

    void setPropertyItem(Object propertyItem);

    Object getRepositoryType();

    void setRepositoryType(Object nodeType);

    /**
     * Fills both the node and the property item in one call.
     */
    void setParameters(Object node, Object propertyItem);

}
