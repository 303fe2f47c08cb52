package org.talend.designer.joblet.ui.models;

public class JobletComponent extends AbstractJobletComponent {
}
