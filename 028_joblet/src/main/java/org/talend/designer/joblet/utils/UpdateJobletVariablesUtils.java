package org.talend.designer.joblet.utils;

public final class UpdateJobletVariablesUtils {
}
