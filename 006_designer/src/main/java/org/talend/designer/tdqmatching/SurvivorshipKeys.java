package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EObject;

/**
 * How the surviving value of a matched column is chosen.
 */
public interface SurvivorshipKeys extends EObject {

    /**
     * Column, function and parameter are plain strings held in this order of features.
     */
    String getColumn();

    void setColumn(String value);

    String getFunction();

    void setFunction(String value);

    String getParameter();

    void setParameter(String value);
}
