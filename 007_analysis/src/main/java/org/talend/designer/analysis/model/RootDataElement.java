/*
 * Top node of the lineage tree, additionally holding a screenshot object.
 */
package org.talend.designer.analysis.model;

public interface RootDataElement extends DataElement {

    Object getScreenshot();

    void setScreenshot(Object screenshot);
}
