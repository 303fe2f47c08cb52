package org.talend.designer.joblet.ui.models;

public abstract class AbstractJobletComponent implements IComponent {
}
