// Stand-in for the studio host: renames the node references of a joblet's inner node with the joblet node's prefix.
package org.talend.core.model.process;

public class JobletReplaceNodeHandler {

    private final String prefix;

    public JobletReplaceNodeHandler(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The name a node of the joblet takes in the job. */
    public String replace(String uniqueName) {
        return prefix + uniqueName;
    }
}
