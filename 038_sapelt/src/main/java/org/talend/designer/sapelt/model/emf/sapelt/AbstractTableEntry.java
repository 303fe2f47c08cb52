/*
 * EMF base for table rows, pairing a name with an expression string.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.ecore.EObject;

public interface AbstractTableEntry extends EObject {

	String getName();

	void setName(String value);

	String getExpression();

	void setExpression(String value);

}
