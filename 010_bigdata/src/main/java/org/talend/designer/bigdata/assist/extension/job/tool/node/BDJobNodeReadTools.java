package org.talend.designer.bigdata.assist.extension.job.tool.node;

import org.talend.designer.core.assist.extension.job.tool.node.JobNodeReadTools;

/**
 * The node read tools of the Big Data SQL assistant: those of the standard job assistant.
 */
public class BDJobNodeReadTools extends JobNodeReadTools {
}
