package org.talend.designer.publish.di.wizards;

import org.eclipse.swt.widgets.Composite;

/**
 * The options part of an export wizard page. A subclass fills its fields in {@link #addFields()}, which
 * {@link #setupForm()} calls once the subclass has what the fields need.
 */
public abstract class AbstractExportJobWithOptionForm extends Composite {

    public AbstractExportJobWithOptionForm(Composite parent, int style) {
        super(parent, style);
    }

    protected void setupForm() {
        // Kept out of the constructor so subclass fields are set before addFields runs.
        addFields();
    }

    protected abstract void addFields();
}
