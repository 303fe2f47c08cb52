/*
 * EMF package metadata for the sapelt model: its name, namespace URI and prefix, integer IDs for
 * each class and feature, and accessors that return the matching EClass, EAttribute and EReference
 * objects. The integer constants are positional. Each class ID is the class's index in the
 * package, and each feature ID is its index within its class. Subclasses repeat the inherited
 * feature IDs before appending their own.
 */
package org.talend.designer.sapelt.model.emf.sapelt;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.talend.designer.sapelt.model.emf.sapelt.impl.SapeltPackageImpl;

public interface SapeltPackage extends EPackage {

	String eNAME = "sapelt";

	/**
	 * Saved model data refers to this package through this namespace URI.
	 */
	String eNS_URI = "http://www.talend.org/sapelt";

	String eNS_PREFIX = "TalendSAPElt";

	/**
	 * Package instance set up by SapeltPackageImpl.init(). The Literals constants below read from
	 * it, so it is initialized before they are.
	 */
	SapeltPackage eINSTANCE = SapeltPackageImpl.init();

	int SAP_ELT_DATA = 0;

	int SAP_ELT_DATA__INPUT_TABLES = 0;

	int SAP_ELT_DATA__OUTPUT_TABLES = 1;

	/**
	 * Count equals the number of SAP_ELT_DATA feature IDs above, 0 and 1.
	 */
	int SAP_ELT_DATA_FEATURE_COUNT = 2;

	/**
	 * Inserting a feature into ABSTRACT_TABLE would shift its later IDs and those of both table
	 * subclasses, which repeat them.
	 */
	int ABSTRACT_TABLE = 1;

	int ABSTRACT_TABLE__NAME = 0;

	int ABSTRACT_TABLE__MINIMIZED = 1;
		
	int ABSTRACT_TABLE__READONLY = 2;

	int ABSTRACT_TABLE__TABLE_ENTRIES = 3;

	int ABSTRACT_TABLE_FEATURE_COUNT = 4;

	int INPUT_TABLE = 2;

	/**
	 * Features 0 to 3 repeat ABSTRACT_TABLE's because InputTable extends AbstractTable. JOIN_TYPE
	 * takes the next slot, 4, giving a count of 5.
	 */
	int INPUT_TABLE__NAME = 0;

	int INPUT_TABLE__MINIMIZED = 1;
		
	int INPUT_TABLE__READONLY = 2;

	int INPUT_TABLE__TABLE_ENTRIES = 3;

	int INPUT_TABLE__JOIN_TYPE = 4;

	int INPUT_TABLE_FEATURE_COUNT = 5;

	int OUTPUT_TABLE = 3;

	/**
	 * ADDITIONAL_CLAUSES sits at 4, after the four inherited features. Sharing that number with
	 * INPUT_TABLE__JOIN_TYPE is expected, since feature IDs are unique only within one class.
	 */
	int OUTPUT_TABLE__NAME = 0;

	int OUTPUT_TABLE__MINIMIZED = 1;
		
	int OUTPUT_TABLE__READONLY = 2;

	int OUTPUT_TABLE__TABLE_ENTRIES = 3;

	int OUTPUT_TABLE__ADDITIONAL_CLAUSES = 4;

	int OUTPUT_TABLE_FEATURE_COUNT = 5;

	int ABSTRACT_TABLE_ENTRY = 4;

	int ABSTRACT_TABLE_ENTRY__NAME = 0;

	int ABSTRACT_TABLE_ENTRY__EXPRESSION = 1;

	int ABSTRACT_TABLE_ENTRY_FEATURE_COUNT = 2;

	int TABLE_ENTRY = 5;

	/**
	 * TABLE_ENTRY repeats NAME and EXPRESSION (0, 1) from ABSTRACT_TABLE_ENTRY and appends four
	 * features of its own, so its count is 2 + 4 = 6.
	 */
	int TABLE_ENTRY__NAME = 0;

	int TABLE_ENTRY__EXPRESSION = 1;

	int TABLE_ENTRY__ORIGINAL_COLUMN = 2;
	
	int TABLE_ENTRY__TYPE = 3;
	
	int TABLE_ENTRY__OPERATOR = 4;
	
	int TABLE_ENTRY__JOIN = 5;	

	int TABLE_ENTRY_FEATURE_COUNT = 6;

	int ADDITIONAL_CLAUSE = 6;

	/**
	 * ADDITIONAL_CLAUSE likewise inherits the two entry features and adds FILTER_TYPE at 2, so its
	 * count is 3.
	 */
	int ADDITIONAL_CLAUSE__NAME = 0;

	int ADDITIONAL_CLAUSE__EXPRESSION = 1;

	int ADDITIONAL_CLAUSE__FILTER_TYPE = 2;

	int ADDITIONAL_CLAUSE_FEATURE_COUNT = 3;

	EClass getSapEltData();

	EReference getSapEltData_InputTables();

	EReference getSapEltData_OutputTables();

	EClass getAbstractTable();

	EAttribute getAbstractTable_Name();

	EAttribute getAbstractTable_Minimized();

	EAttribute getAbstractTable_Readonly();

	EReference getAbstractTable_TableEntries();

	EClass getInputTable();

	EAttribute getInputTable_JoinType();

	EClass getOutputTable();

	EReference getOutputTable_AdditionalClauses();

	EClass getAbstractTableEntry();

	EAttribute getAbstractTableEntry_Name();

	EAttribute getAbstractTableEntry_Expression();

	EClass getTableEntry();

	EAttribute getTableEntry_OriginalColumn();
	
	EAttribute getTableEntry_Type();
	
	EAttribute getTableEntry_Operator();
	
	EAttribute getTableEntry_Join();
	
	EClass getAdditionalClause();

	EAttribute getAdditionalClause_FilterType();

	SapeltFactory getSapeltFactory();

	/**
	 * Holds the same metadata objects as constants, fetched once from eINSTANCE when this nested
	 * interface is first used.
	 */
	interface Literals {

		EClass SAP_ELT_DATA = eINSTANCE.getSapEltData();

		EReference SAP_ELT_DATA__INPUT_TABLES = eINSTANCE.getSapEltData_InputTables();

		EReference SAP_ELT_DATA__OUTPUT_TABLES = eINSTANCE.getSapEltData_OutputTables();

		EClass ABSTRACT_TABLE = eINSTANCE.getAbstractTable();

		EAttribute ABSTRACT_TABLE__NAME = eINSTANCE.getAbstractTable_Name();

		EAttribute ABSTRACT_TABLE__MINIMIZED = eINSTANCE.getAbstractTable_Minimized();

		EAttribute ABSTRACT_TABLE__READONLY = eINSTANCE.getAbstractTable_Readonly();

		EReference ABSTRACT_TABLE__TABLE_ENTRIES = eINSTANCE.getAbstractTable_TableEntries();
		
		EClass INPUT_TABLE = eINSTANCE.getInputTable();

		EAttribute INPUT_TABLE__JOIN_TYPE = eINSTANCE.getInputTable_JoinType();
		
		EClass OUTPUT_TABLE = eINSTANCE.getOutputTable();

		EReference OUTPUT_TABLE__ADDITIONAL_CLAUSES = eINSTANCE.getOutputTable_AdditionalClauses();

		EClass ABSTRACT_TABLE_ENTRY = eINSTANCE.getAbstractTableEntry();

		EAttribute ABSTRACT_TABLE_ENTRY__NAME = eINSTANCE.getAbstractTableEntry_Name();

		EAttribute ABSTRACT_TABLE_ENTRY__EXPRESSION = eINSTANCE.getAbstractTableEntry_Expression();

		EClass TABLE_ENTRY = eINSTANCE.getTableEntry();

		EAttribute TABLE_ENTRY__ORIGINAL_COLUMN = eINSTANCE.getTableEntry_OriginalColumn();
		
		EAttribute TABLE_ENTRY__TYPE = eINSTANCE.getTableEntry_Type();
		
		EAttribute TABLE_ENTRY__OPERATOR = eINSTANCE.getTableEntry_Operator();

		EAttribute TABLE_ENTRY__JOIN = eINSTANCE.getTableEntry_Join();
		
		EClass ADDITIONAL_CLAUSE = eINSTANCE.getAdditionalClause();

		EAttribute ADDITIONAL_CLAUSE__FILTER_TYPE = eINSTANCE.getAdditionalClause_FilterType();

	}

}
