/*
 * Captures a connection's name, unique name, metadata table and connection type, built from either
 * a live IConnection or an IODataComponent. All four values are read once, in the constructor.
 * Later reassignment on the source is not reflected, while the metadata table object itself is
 * held by reference.
 */
package org.talend.designer.sapelt.model.connection;

import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;

public class IOConnection {

	private String name;

	private IMetadataTable table;

	private EConnectionType connectionType;

	private String uniqueName;

	public IOConnection(IConnection connection) {
		this.name = connection.getName();
		this.uniqueName = connection.getUniqueName();
		this.table = connection.getMetadataTable();
		// The connection's line style is stored as its connection type, matching what the
		// IODataComponent constructor takes from getConnectionType.
		this.connectionType = connection.getLineStyle();
	}

	public IOConnection(IODataComponent ioDataComponent) {
		this.name = ioDataComponent.getName();
		this.uniqueName = ioDataComponent.getUniqueName();
		this.table = ioDataComponent.getTable();
		this.connectionType = ioDataComponent.getConnectionType();
	}

	public String getName() {
		return name;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public EConnectionType getConnectionType() {
		return connectionType;
	}

	public IMetadataTable getTable() {
		return table;
	}

}
