// Stand-in for the studio host: TODO.
package org.talend.designer.core.model.process;

public class ConnectionManager {
}
