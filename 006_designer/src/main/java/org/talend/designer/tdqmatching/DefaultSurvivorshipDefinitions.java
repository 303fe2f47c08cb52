package org.talend.designer.tdqmatching;

import org.eclipse.emf.ecore.EObject;

/**
 * The default survivorship function of a data type.
 */
public interface DefaultSurvivorshipDefinitions extends EObject {

    /**
     * Each value is a plain string; the implementation reads them by feature position in this
     * order.
     */
    String getDataType();

    void setDataType(String value);

    String getFunction();

    void setFunction(String value);

    String getParameter();

    void setParameter(String value);
}
