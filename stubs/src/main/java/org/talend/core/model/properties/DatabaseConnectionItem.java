// Stand-in for the studio host: the repository item of a database connection.
package org.talend.core.model.properties;

public interface DatabaseConnectionItem extends ConnectionItem {
}
