/*
 * Builds the Ecore metamodel for the sapelt model, with seven EClasses and their attributes and
 * containment references, and registers it globally. init() is the entry point. It reuses or
 * creates the instance and forces the TalendFile package to load. It then runs
 * createPackageContents, which makes the classes and bare features, before
 * initializePackageContents, which sets names, types, supertypes and multiplicities. Finally it
 * freezes the package and registers it under its namespace URI. The typed feature getters fetch
 * features by position in each class's declared feature list, so they depend on the order in which
 * createPackageContents adds them.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFilePackage;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

public class SapeltPackageImpl extends EPackageImpl implements SapeltPackage
{

	/**
	 * These EClass fields stay null until createPackageContents runs, so the class getters return
	 * null if called before it.
	 */
	private EClass sapEltDataEClass = null;

	private EClass abstractTableEClass = null;

	private EClass inputTableEClass = null;

	private EClass outputTableEClass = null;

	private EClass abstractTableEntryEClass = null;

	private EClass tableEntryEClass = null;

	private EClass additionalClauseEClass = null;

	/**
	 * Private, so instances only come from init(); the namespace URI and factory given here are
	 * what the rest of the package reports.
	 */
	private SapeltPackageImpl()
	{
		super("http://www.talend.org/sapelt", SapeltFactory.eINSTANCE);
	}

	/**
	 * Static, so once set, every later init() call returns the registry entry instead of building
	 * the package again.
	 */
	private static boolean isInited = false;

	public static SapeltPackage init()
	{
		if (isInited)
			return (SapeltPackage) EPackage.Registry.INSTANCE.getEPackage("http://www.talend.org/sapelt");

		// Reuses an instance already registered under the URI if it is a SapeltPackageImpl;
		// anything else there, or nothing, leads to a fresh instance, and the instanceof test
		// keeps the cast from failing.
		SapeltPackageImpl theSapeltPackage = (SapeltPackageImpl) (EPackage.Registry.INSTANCE
				.get("http://www.talend.org/sapelt") instanceof SapeltPackageImpl ? EPackage.Registry.INSTANCE
				.get("http://www.talend.org/sapelt") : new SapeltPackageImpl());

		// Set before the contents are built, so a nested init() call made while building takes the
		// early-return path rather than starting a second build.
		isInited = true;

		// Touching eINSTANCE makes the TalendFile package initialize and register itself, which
		// the registry lookup in initializePackageContents relies on to find the
		// AbstractExternalData supertype.
		TalendFilePackage.eINSTANCE.eClass();

		// Creation must come first, because initializePackageContents reads the features back
		// through the index-based getters.
		theSapeltPackage.createPackageContents();

		theSapeltPackage.initializePackageContents();

		theSapeltPackage.freeze();

		// Registering under the namespace URI makes later init() calls and registry lookups return
		// this same instance.
		EPackage.Registry.INSTANCE.put("http://www.talend.org/sapelt", theSapeltPackage);
		return theSapeltPackage;
	}

	@Override
	public EClass getSapEltData()
	{
		return sapEltDataEClass;
	}

	@Override
	public EReference getSapEltData_InputTables()
	{
		// Index 0 is the first feature createPackageContents adds to this class, so reordering the
		// create calls there changes what each getter returns.
		return (EReference) sapEltDataEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EReference getSapEltData_OutputTables()
	{
		return (EReference) sapEltDataEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getAbstractTable()
	{
		return abstractTableEClass;
	}

	@Override
	public EAttribute getAbstractTable_Name()
	{
		// Indices 0 to 3 follow the create order: name, minimized, readonly, then tableEntries.
		return (EAttribute) abstractTableEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAbstractTable_Minimized()
	{
		return (EAttribute) abstractTableEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getAbstractTable_Readonly()
	{
		return (EAttribute) abstractTableEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EReference getAbstractTable_TableEntries()
	{
		return (EReference) abstractTableEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getInputTable()
	{
		return inputTableEClass;
	}

	@Override
	public EAttribute getInputTable_JoinType()
	{
		// Index 0 here because getEStructuralFeatures lists only features declared by this class,
		// not the four inherited from AbstractTable.
		return (EAttribute) inputTableEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getOutputTable()
	{
		return outputTableEClass;
	}

	@Override
	public EReference getOutputTable_AdditionalClauses()
	{
		return (EReference) outputTableEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EClass getAbstractTableEntry()
	{
		return abstractTableEntryEClass;
	}

	@Override
	public EAttribute getAbstractTableEntry_Name()
	{
		return (EAttribute) abstractTableEntryEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getAbstractTableEntry_Expression()
	{
		return (EAttribute) abstractTableEntryEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EClass getTableEntry()
	{
		return tableEntryEClass;
	}

	@Override
	public EAttribute getTableEntry_OriginalColumn()
	{
		// Indices 0 to 3 follow the create order: originalColumn, type, operator, join.
		return (EAttribute) tableEntryEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public EAttribute getTableEntry_Type()
	{
		return (EAttribute) tableEntryEClass.getEStructuralFeatures().get(1);
	}

	@Override
	public EAttribute getTableEntry_Operator()
	{
		return (EAttribute) tableEntryEClass.getEStructuralFeatures().get(2);
	}

	@Override
	public EAttribute getTableEntry_Join()
	{
		return (EAttribute) tableEntryEClass.getEStructuralFeatures().get(3);
	}

	@Override
	public EClass getAdditionalClause()
	{
		return additionalClauseEClass;
	}

	@Override
	public EAttribute getAdditionalClause_FilterType()
	{
		return (EAttribute) additionalClauseEClass.getEStructuralFeatures().get(0);
	}

	@Override
	public SapeltFactory getSapeltFactory()
	{
		// Returns the factory handed to the constructor, cast back to its typed interface.
		return (SapeltFactory) getEFactoryInstance();
	}

	/**
	 * Guards against a second call adding duplicate classes and features.
	 */
	private boolean isCreated = false;

	/**
	 * Creates each EClass under its classifier ID and its declared features under their feature
	 * IDs. The order of calls within a class sets the positions the getters above depend on.
	 */
	public void createPackageContents()
	{
		if (isCreated)
			return;
		isCreated = true;

		sapEltDataEClass = createEClass(SAP_ELT_DATA);
		createEReference(sapEltDataEClass, SAP_ELT_DATA__INPUT_TABLES);
		createEReference(sapEltDataEClass, SAP_ELT_DATA__OUTPUT_TABLES);

		abstractTableEClass = createEClass(ABSTRACT_TABLE);
		createEAttribute(abstractTableEClass, ABSTRACT_TABLE__NAME);
		createEAttribute(abstractTableEClass, ABSTRACT_TABLE__MINIMIZED);
		createEAttribute(abstractTableEClass, ABSTRACT_TABLE__READONLY);
		createEReference(abstractTableEClass, ABSTRACT_TABLE__TABLE_ENTRIES);

		inputTableEClass = createEClass(INPUT_TABLE);
		createEAttribute(inputTableEClass, INPUT_TABLE__JOIN_TYPE);

		outputTableEClass = createEClass(OUTPUT_TABLE);
		createEReference(outputTableEClass, OUTPUT_TABLE__ADDITIONAL_CLAUSES);

		abstractTableEntryEClass = createEClass(ABSTRACT_TABLE_ENTRY);
		createEAttribute(abstractTableEntryEClass, ABSTRACT_TABLE_ENTRY__NAME);
		createEAttribute(abstractTableEntryEClass, ABSTRACT_TABLE_ENTRY__EXPRESSION);

		tableEntryEClass = createEClass(TABLE_ENTRY);
		createEAttribute(tableEntryEClass, TABLE_ENTRY__ORIGINAL_COLUMN);
		createEAttribute(tableEntryEClass, TABLE_ENTRY__TYPE);
		createEAttribute(tableEntryEClass, TABLE_ENTRY__OPERATOR);
		createEAttribute(tableEntryEClass, TABLE_ENTRY__JOIN);

		additionalClauseEClass = createEClass(ADDITIONAL_CLAUSE);
		createEAttribute(additionalClauseEClass, ADDITIONAL_CLAUSE__FILTER_TYPE);
	}

	/**
	 * Guards against a second call adding supertypes and settings twice.
	 */
	private boolean isInitialized = false;

	/**
	 * Fills in what createPackageContents left bare: names, types, bounds and flags for each class
	 * and feature. It also links the supertypes, which must be added before initEClass so each
	 * class sees its inherited features.
	 */
	public void initializePackageContents()
	{
		if (isInitialized)
			return;
		isInitialized = true;

		setName("sapelt");
		setNsPrefix("TalendSAPElt");
		setNsURI("http://www.talend.org/sapelt");

		// The TalendFile package is found in the global registry by this key; it is expected to be
		// there after the eClass() call in init().
		TalendFilePackage theTalendFilePackage = (TalendFilePackage) EPackage.Registry.INSTANCE
				.getEPackage("platform:/resource/org.talend.model/model/TalendFile.xsd");

		// Inheritance: InputTable and OutputTable both take name, minimized, readonly and
		// tableEntries from AbstractTable, and TableEntry and AdditionalClause both take name and
		// expression from AbstractTableEntry.
		sapEltDataEClass.getESuperTypes().add(theTalendFilePackage.getAbstractExternalData());
		inputTableEClass.getESuperTypes().add(this.getAbstractTable());
		outputTableEClass.getESuperTypes().add(this.getAbstractTable());
		tableEntryEClass.getESuperTypes().add(this.getAbstractTableEntry());
		additionalClauseEClass.getESuperTypes().add(this.getAbstractTableEntry());

		initEClass(sapEltDataEClass, SapEltData.class, "SapEltData", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// Lower bound 0 and upper bound -1 make this an unbounded list, and IS_COMPOSITE makes it
		// containment, so each input table is owned by, and saved inside, its SapEltData.
		initEReference(getSapEltData_InputTables(), this.getInputTable(), null, "inputTables", null, 0,
				-1, SapEltData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getSapEltData_OutputTables(), this.getOutputTable(), null, "outputTables", null, 0,
				-1, SapEltData.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE,
				!IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Declared with !IS_ABSTRACT, so AbstractTable itself can still be instantiated despite
		// its name.
		initEClass(abstractTableEClass, AbstractTable.class, "AbstractTable", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAbstractTable_Name(), ecorePackage.getEString(), "name", null, 0, 1,
				AbstractTable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractTable_Minimized(), ecorePackage.getEBoolean(), "minimized", null, 0,
				1, AbstractTable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractTable_Readonly(), ecorePackage.getEBoolean(), "readonly", null, 0, 1,
				AbstractTable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Typed to TableEntry, so both input and output tables hold TableEntry objects here, while
		// AdditionalClause entries live only in the list defined below.
		initEReference(getAbstractTable_TableEntries(), this.getTableEntry(), null, "tableEntries",
				null, 0, -1, AbstractTable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(inputTableEClass, InputTable.class, "InputTable", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getInputTable_JoinType(), ecorePackage.getEString(), "joinType", null, 0, 1,
				InputTable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(outputTableEClass, OutputTable.class, "OutputTable", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// Only OutputTable has this containment list of AdditionalClause objects.
		initEReference(getOutputTable_AdditionalClauses(), this.getAdditionalClause(), null,
				"additionalClauses", null, 0, -1, OutputTable.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(abstractTableEntryEClass, AbstractTableEntry.class, "AbstractTableEntry", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAbstractTableEntry_Name(), ecorePackage.getEString(), "name", null, 0, 1,
				AbstractTableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getAbstractTableEntry_Expression(), ecorePackage.getEString(), "expression", null,
				0, 1, AbstractTableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(tableEntryEClass, TableEntry.class, "TableEntry", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTableEntry_OriginalColumn(), ecorePackage.getEString(), "originalColumn", null,
				0, 1, TableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableEntry_Type(), ecorePackage.getEString(), "type", null, 0, 1,
				TableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getTableEntry_Operator(), ecorePackage.getEString(), "operator", null, 0, 1,
				TableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The only boolean attribute on TableEntry; its Java default in TableEntryImpl is false.
		initEAttribute(getTableEntry_Join(), ecorePackage.getEBoolean(), "join", null, 0, 1,
				TableEntry.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(additionalClauseEClass, AdditionalClause.class, "AdditionalClause", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getAdditionalClause_FilterType(), ecorePackage.getEString(), "filterType", null, 0,
				1, AdditionalClause.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Wraps the package in a resource under its namespace URI, so model objects can refer to
		// it when serialized.
		createResource("http://www.talend.org/sapelt");
	}

}
