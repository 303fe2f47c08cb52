package org.talend.designer.joblet.ui.process;

public enum EJobletNodeType {
}
