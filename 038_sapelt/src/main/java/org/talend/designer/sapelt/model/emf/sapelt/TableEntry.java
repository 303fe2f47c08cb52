/*
 * Column entry that adds a source column name, a type string, an operator string and a join flag
 * to an entry's name and expression.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

public interface TableEntry extends AbstractTableEntry {

	String getOriginalColumn();

	void setOriginalColumn(String value);
	
	String getType();

	void setType(String value);

	String getOperator();
	
	void setOperator(String operator);

	boolean isJoin();
	
	void setJoin(boolean join);
}
