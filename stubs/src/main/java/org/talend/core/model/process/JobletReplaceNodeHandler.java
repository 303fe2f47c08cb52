// Stand-in for the studio host: TODO.
package org.talend.core.model.process;

public class JobletReplaceNodeHandler {
}
