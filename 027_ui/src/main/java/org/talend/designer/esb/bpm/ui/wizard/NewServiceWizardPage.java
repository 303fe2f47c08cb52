/*
 * Wizard page that builds the inherited property controls inside its own two-column container. It
 * fills them from the property before listening for edits, and it reports the repository object
 * type its caller passed in instead of a fixed one.
 */
package org.talend.designer.esb.bpm.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.esb.bpm.ui.i18n.Messages;
import org.talend.metadata.managment.ui.wizard.PropertiesWizardPage;

/**
 * The first page of the BPM import: the name and the repository folder of the service to create.
 */
public class NewServiceWizardPage extends PropertiesWizardPage {

    private final ERepositoryObjectType type;

    public NewServiceWizardPage(Property property, IPath destinationPath, ERepositoryObjectType type, boolean readOnly,
            boolean editPath) {
        super("NewServiceWizardPage", property, destinationPath, readOnly, editPath); //$NON-NLS-1$
        // Kept only to answer getRepositoryObjectType.
        this.type = type;
        setTitle(Messages.getString("ImportFromBPMProcessWizard.NewService")); //$NON-NLS-1$
        setDescription(Messages.getString("ImportFromBPMProcessWizard.NewServiceDesc")); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        // The inherited controls are created inside this two-column container, not directly in
        // parent.
        container.setLayout(new GridLayout(2, false));
        super.createControl(container);
        setControl(container);
        // Content is filled in before listeners are attached, so the initial values are in place
        // when listening starts.
        updateContent();
        addListeners();
    }

    @Override
    public ERepositoryObjectType getRepositoryObjectType() {
        return type;
    }
}
