package org.talend.designer.core.assist.extension.job.tool.node;

public class JobNodeUpdateTools {
}
