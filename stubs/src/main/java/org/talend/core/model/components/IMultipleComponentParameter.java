// Stand-in for the studio host: a virtual component made of several components (its parameter).
package org.talend.core.model.components;

public interface IMultipleComponentParameter {

    String getSourceComponent();

    String getSourceValue();

    String getTargetComponent();

    String getTargetValue();
}
