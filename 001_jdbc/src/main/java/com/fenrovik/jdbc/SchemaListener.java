package com.fenrovik.jdbc;

/** Told by DWAConnection when the session's current schema changes. */
public interface SchemaListener {
    /**
     * DWAConnection passes a SchemaEvent describing each change of the current schema.
     */
    void schemaChanged(SchemaEvent event);
}
