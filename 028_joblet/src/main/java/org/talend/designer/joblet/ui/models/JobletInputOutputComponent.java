package org.talend.designer.joblet.ui.models;

public class JobletInputOutputComponent extends AbstractJobletComponent {
}
