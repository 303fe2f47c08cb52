package org.talend.designer.core.assist.extension.job.tool.model;

public class UpdateJobResult {
}
