package org.talend.designer.publish.di.wizards;

import java.text.MessageFormat;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.repository.model.RepositoryNode;

/**
 * The first page of a publish wizard for one repository item. Subclasses add their own controls to
 * {@link #container} after calling {@link #createControl(Composite)}.
 */
public abstract class AbstractPublishWizardPage extends WizardPage {

    protected final RepositoryNode node;

    protected Composite container;

    protected AbstractPublishWizardPage(RepositoryNode node, String artifactType) {
        // Page name and title both come from the artifact type.
        super("Publish " + artifactType); //$NON-NLS-1$
        this.node = node;
        setTitle(MessageFormat.format("Publish {0}", artifactType)); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        // Subclasses must call this before adding controls, since container is null until then.
        container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        setControl(container);
    }

    /**
     * The page is complete when it shows no error.
     */
    protected void validateFields() {
        // Complete exactly when there is no error, so call it after each setErrorMessage.
        setPageComplete(getErrorMessage() == null);
    }

    /**
     * Stores the page's values for the next run; this page keeps none of its own.
     */
    public void storeValues() {
    }
}
