// Stand-in for the studio host: a link of the generated (data) job.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.AbstractConnection;

public class DataConnection extends AbstractConnection {
}
