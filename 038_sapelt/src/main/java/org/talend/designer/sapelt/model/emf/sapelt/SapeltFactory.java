/*
 * EMF factory with one creation method for each model class in this package.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.ecore.EFactory;
import org.talend.designer.sapelt.model.emf.sapelt.impl.SapeltFactoryImpl;

public interface SapeltFactory extends EFactory {

	/**
	 * Shared factory built by SapeltFactoryImpl.init() when this interface is initialized. Callers
	 * create model objects through it.
	 */
	SapeltFactory eINSTANCE = SapeltFactoryImpl.init();

	SapEltData createSapEltData();

	AbstractTable createAbstractTable();

	InputTable createInputTable();

	OutputTable createOutputTable();

	AbstractTableEntry createAbstractTableEntry();

	TableEntry createTableEntry();

	AdditionalClause createAdditionalClause();

	SapeltPackage getSapeltPackage();

}
