// Stand-in for the studio host: a node of the generated (data) job.
package org.talend.designer.core.model.process;

import org.talend.core.model.process.AbstractNode;

public class DataNode extends AbstractNode {
}
