/*
 * Table entry with a filter type, listed in output tables' additional clauses.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

public interface AdditionalClause extends AbstractTableEntry {

	String getFilterType();

	void setFilterType(String value);

}
