/*
 * Lineage tree node for a context group, flagged when it is the default context.
 */
package org.talend.designer.analysis.model;

public interface ContextGroupDataElement extends DataElement {

    boolean isDefaultContext();

    void setDefaultContext(boolean defaultContext);
    
    String createDefaultString(boolean isColumn);
}
