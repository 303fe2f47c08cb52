package org.talend.designer.joblet.ui.models;

public class JobletTriggerLinkComponent extends AbstractJobletComponent {
}
