/*
 * Input table that adds a join type, kept as plain text.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

public interface InputTable extends AbstractTable {

	String getJoinType();

	void setJoinType(String value);
	
}
