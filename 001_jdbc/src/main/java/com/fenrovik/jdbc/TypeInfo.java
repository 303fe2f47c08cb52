/*
 * Builds a fixed result set that describes the supported data types from parallel static arrays,
 * one array per result column. The same index in every array belongs to one type; index 7, for
 * example, is DATE. The constructor wraps each array in a column of matching kind and adds the
 * columns in the order that DatabaseMetaData.getTypeInfo defines. It then sizes the result to
 * eight rows.
 */
package com.fenrovik.jdbc;

/**
 * list of rows describing the datatypes supported by EXASolution.
 */
class TypeInfo extends  DWAResultSet{

	/**
	 * Adding a type means appending an entry at the same index in every array below, or the rows
	 * fall out of step.
	 */
	static final String[] TYPE_NAME= {"BOOLEAN","SMALLINT","INT","REAL",
			"DOUBLE","CHAR","VARCHAR","DATE"};
	static final int[] DATA_TYPE= {};
	static final int[] PRECISION={};
	/**
	 * Character types take a quote on each side, and DATE takes a DATE ' prefix, so a date literal
	 * reads DATE '...'.
	 */
	static final String[] LITERAL_PREFIX= {null,null,null,null,null,"'","'",
			"DATE '"};
	static final String[] LITERAL_SUFFIX= {null,null,null,null,null,"'","'",
			"'"};
	static final String[] CREATE_PARAMS= {null,null,null,null,null,null,null,
			null};
	/**
	 * 1 is DatabaseMetaData.typeNullable, so every type is reported as accepting nulls.
	 */
	static final int[]    NULLABLE= {1,1,1,1,1,1,1,1};
	static final boolean[] CASE_SENSITIVE= {false,false,false
			,false,false,true,true,false};
	/**
	 * In DatabaseMetaData terms 2 is typePredBasic and 3 is typeSearchable, so only CHAR and
	 * VARCHAR allow LIKE as well as plain comparisons.
	 */
	static final int[] SEARCHABLE= {2,2,2,2,2,3,3,2};
	static final boolean[] UNSIGNED_ATTRIBUTE= {false,false,false
			,false,false,false,false,false};
	static final boolean[] FIXED_PREC_SCALE= {false,true,true
			,false,false,false,false,false};
	static final boolean[] AUTO_INCREMENT= {false,false,false
			,false,false,false,false,false};
	static final String[] LOCAL_TYPE_NAME= {null,null,null
			,null,null,null,null,null};
	static final int[] MINIMUM_SCALE= {0,0,0,0,0,0,0,0};
	static final int[] MAXIMUM_SCALE= {0,0,0,0,0,0,0,0};
	static final int[] SQL_DATA_TYPE= {0,0,0,0,0,0,0,0};
	static final int[] SQL_DATETIME_SUB= {0,0,0,0,0,0,0,0};
	static final int[] NUM_PREC_RADIX= {10,10,10,10,10,10,10,10};

	TypeInfo(DebugLog log) {
		super(log);
		addColumn(new VarCharColumn("TYPE_NAME",TYPE_NAME),"TYPE_NAME");
		addColumn(new IntColumn("DATA_TYPE",DATA_TYPE),"DATA_TYPE");
		addColumn(new IntColumn("PRECISION",PRECISION),"PRECISION");
		addColumn(new VarCharColumn("LITERAL_PREFIX",LITERAL_PREFIX),"LITERAL_PREFIX");
		addColumn(new VarCharColumn("LITERAL_SUFFIX",LITERAL_SUFFIX),"LITERAL_SUFFIX");
		addColumn(new VarCharColumn("CREATE_PARAMS",CREATE_PARAMS),"CREATE_PARAMS");
		addColumn(new IntColumn("NULLABLE",NULLABLE),"NULLABLE");
		addColumn(new BoolColumn("CASE_SENSITIVE",CASE_SENSITIVE),"CASE_SENSITIVE");
		addColumn(new IntColumn("SEARCHABLE",SEARCHABLE),"SEARCHABLE");
		addColumn(new BoolColumn("UNSIGNED_ATTRIBUTE",UNSIGNED_ATTRIBUTE),"UNSIGNED_ATTRIBUTE");
		addColumn(new BoolColumn("FIXED_PREC_SCALE",FIXED_PREC_SCALE),"FIXED_PREC_SCALE");
		addColumn(new BoolColumn("AUTO_INCREMENT",AUTO_INCREMENT),"AUTO_INCREMENT");
		addColumn(new VarCharColumn("LOCAL_TYPE_NAME",LOCAL_TYPE_NAME),"LOCAL_TYPE_NAME");
		addColumn(new IntColumn("MINIMUM_SCALE",MINIMUM_SCALE),"MINIMUM_SCALE");
		addColumn(new IntColumn("MAXIMUM_SCALE",MAXIMUM_SCALE),"MAXIMUM_SCALE");
		addColumn(new IntColumn("SQL_DATA_TYPE",SQL_DATA_TYPE),"SQL_DATA_TYPE");
		addColumn(new IntColumn("SQL_DATETIME_SUB",SQL_DATETIME_SUB),"SQL_DATETIME_SUB");
		addColumn(new IntColumn("NUM_PREC_RADIX",NUM_PREC_RADIX),"NUM_PREC_RADIX");
		// Called after all columns have been added, with the number of types.
		resize(8);
	}
	
}
