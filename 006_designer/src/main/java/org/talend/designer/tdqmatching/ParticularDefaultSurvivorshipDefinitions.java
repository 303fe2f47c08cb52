/*
 * Only get and set pairs over three strings; ParticularDefaultSurvivorshipDefinitionsImpl keeps
 * them as features 0, 1 and 2 of its EClass.
 */
package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EObject;

/**
 * The survivorship function of one particular column.
 */
public interface ParticularDefaultSurvivorshipDefinitions extends EObject {

    String getColumn();

    void setColumn(String value);

    String getFunction();

    void setFunction(String value);

    String getParameter();

    void setParameter(String value);
}
