/*
 * Character column that reports itself to JDBC as VARCHAR and shows its width in the type name.
 */
package com.fenrovik.jdbc;

class VarCharColumn extends CharColumn {

    VarCharColumn() {
        super();
    }
    
 	VarCharColumn(int cw) {
    	super(cw);    		
    }

    VarCharColumn(int cw,int lw) {
    	super(cw,lw);
    }

    VarCharColumn(String name,String[] values_) {
	    super(name,values_);
    }

    int getType() {
    	return java.sql.Types.VARCHAR;
    }

    /**
     * A maxWidth of 20 gives VARCHAR(20).
     */
    String getTypeName() {
    	return "VARCHAR(" + maxWidth + ")";
    }
 
}
