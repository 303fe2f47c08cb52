package org.talend.designer.joblet.ui.models;

public class JobletGEFProcess extends Process implements IGEFProcess {
}
