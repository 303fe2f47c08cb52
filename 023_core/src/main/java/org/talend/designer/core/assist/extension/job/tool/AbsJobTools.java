package org.talend.designer.core.assist.extension.job.tool;

public class AbsJobTools {
}
