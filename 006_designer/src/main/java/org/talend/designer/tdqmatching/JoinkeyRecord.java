package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EObject;

/**
 * One input column compared by a rule, with its matching function and weight.
 */
public interface JoinkeyRecord extends EObject {

    String getInputColumn();

    void setInputColumn(String value);

    String getMatchingType();

    void setMatchingType(String value);

    /**
     * The weight is a string, not a number, and must be parsed where it is used.
     */
    String getConfidenceWeight();

    void setConfidenceWeight(String value);

    String getHandleNull();

    void setHandleNull(String value);
}
