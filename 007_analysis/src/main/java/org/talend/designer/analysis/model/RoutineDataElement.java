/*
 * Lineage tree node for a routine, flagged when the routine is a system one.
 */
package org.talend.designer.analysis.model;

public interface RoutineDataElement extends DataElement {

    boolean isSystem();

    void setSystem(boolean system);

    void setParameters(Object parameters);

}
