/*
 * EMF model interface shared by input and output tables: a name, minimized and readonly flags, and
 * a list of table entries.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface AbstractTable extends EObject {

	String getName();

	void setName(String value);

	boolean isMinimized();

	void setMinimized(boolean value);
	
	boolean isReadonly();

	void setReadonly(boolean value);
	
	EList<TableEntry> getTableEntries();

}
