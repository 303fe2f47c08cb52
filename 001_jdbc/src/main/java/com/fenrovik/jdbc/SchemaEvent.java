package com.fenrovik.jdbc;

/** Holds the old and new schema name together with the source (DWAConnection)
 * of a schema change. */
public class SchemaEvent {
	final DWAConnection source;
	final String oldSchema;
	final String newSchema;

	public SchemaEvent(DWAConnection source, String oldSchema, String newSchema) {
		this.source = source;
		this.oldSchema = oldSchema;
		this.newSchema = newSchema;
	}

	/** to return the new Schema*/
	public String getNewSchema() {
		return newSchema;
	}

	/** to return the old Schema*/
	public String getOldSchema() {
		return oldSchema;
	}

	/** to return the source (DWAConnection)*/
	public DWAConnection getSource() {
		return source;
	}
}
