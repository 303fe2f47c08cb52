/*
 * Output table that also holds a list of additional clauses.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.common.util.EList;

public interface OutputTable extends AbstractTable {

	EList<AdditionalClause> getAdditionalClauses();

}
