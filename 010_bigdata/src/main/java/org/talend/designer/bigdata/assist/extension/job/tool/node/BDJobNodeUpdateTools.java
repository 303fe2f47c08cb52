package org.talend.designer.bigdata.assist.extension.job.tool.node;

import org.talend.designer.core.assist.extension.job.tool.node.JobNodeUpdateTools;

/**
 * The node update tools of the Big Data SQL assistant: those of the standard job assistant.
 */
public class BDJobNodeUpdateTools extends JobNodeUpdateTools {
}
