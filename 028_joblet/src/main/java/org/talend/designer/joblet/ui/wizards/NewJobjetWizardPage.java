/*
 * Wizard page that edits a joblet's name and shows its version, writing each valid name back into
 * the given property. createControl builds the controls, lets createFrameworkPart add more, and
 * runs checkName on every edit and once at the start; checkName sets the error message, the page
 * completion and the property's display name. Name clashes are looked up in the repository under
 * getRepositoryObjectType, and initFramework ties the framework combo, if one was made, to
 * updateFrameworkIcon.
 */
package org.talend.designer.joblet.ui.wizards;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.i18n.Messages;

/**
 * The page of the joblet wizards: the joblet's name (checked against the names in the repository) and version, and
 * for big-data joblets their type and framework.
 */
public class NewJobjetWizardPage extends WizardPage {

    protected final Property property;

    protected final IPath destinationPath;

    /**
     * When true the name can't be edited and the page never completes.
     */
    protected boolean readOnly;

    protected boolean editPath;

    protected String lastVersionFound;

    /**
     * Set by the wizard before the page is added.
     */
    protected boolean isCreate;

    /**
     * Both combos stay null unless createFrameworkPart makes them.
     */
    public CCombo jobTypeCCombo;

    public CCombo framework;

    protected Text nameText;

    public NewJobjetWizardPage(String pageName, Property property, IPath destinationPath) {
        this(pageName, property, destinationPath, false, true, null);
    }

    public NewJobjetWizardPage(String pageName, Property property, IPath destinationPath, boolean readOnly, boolean editPath,
            String lastVersionFound) {
        super(pageName);
        this.property = property;
        this.destinationPath = destinationPath;
        this.readOnly = readOnly;
        this.editPath = editPath;
        this.lastVersionFound = lastVersionFound;
        setTitle(Messages.getString("NewJobletWizardPage.title")); //$NON-NLS-1$
        setDescription(Messages.getString("NewJobletWizardPage.description")); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText(Messages.getString("NewJobletWizardPage.name")); //$NON-NLS-1$
        nameText = new Text(container, SWT.BORDER);
        nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nameText.setText(property.getDisplayName() == null ? "" : property.getDisplayName()); //$NON-NLS-1$
        nameText.setEditable(!readOnly);
        new Label(container, SWT.NONE).setText(Messages.getString("NewJobletWizardPage.version")); //$NON-NLS-1$
        // The version is shown as a plain label and can't be edited here.
        new Label(container, SWT.NONE).setText(property.getVersion() == null ? "" : property.getVersion()); //$NON-NLS-1$
        createFrameworkPart(container);
        nameText.addModifyListener(e -> checkName());
        setControl(container);
        // The name was set before the listener was added, so this first call is what validates it
        // and sets the page state.
        checkName();
    }

    /** Standard joblets have no type or framework to choose. */
    protected void createFrameworkPart(Composite parent) {
    }

    protected void updateFrameworkIcon(String frameworkName) {
    }

    /** The name must be given, be a valid name, and not be taken by another item of the type; a valid name is set. */
    protected void checkName() {
        // Surrounding spaces are trimmed before the checks, and the trimmed name is what gets
        // stored.
        String name = nameText.getText().trim();
        String error = null;
        if (name.isEmpty()) {
            error = Messages.getString("NewJobletWizardPage.nameEmpty"); //$NON-NLS-1$
        } else if (!name.matches("[a-zA-Z][a-zA-Z0-9_]*")) { //$NON-NLS-1$
            error = Messages.getString("NewJobletWizardPage.nameInvalid"); //$NON-NLS-1$
        } else if (isNameTaken(name)) {
            error = Messages.getString("NewJobletWizardPage.nameExists", name); //$NON-NLS-1$
        }
        setErrorMessage(error);
        // A valid name still leaves a read-only page incomplete.
        setPageComplete(error == null && !readOnly);
        if (error == null) {
            // An invalid name leaves the last valid name in the property.
            property.setDisplayName(name);
        }
    }

    private boolean isNameTaken(String name) {
        try {
            for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(getRepositoryObjectType(), true)) {
                // The page's own item is skipped by id so an existing joblet does not clash with
                // itself; labels are compared ignoring case, so "MyJob" clashes with "myjob".
                if (!object.getId().equals(property.getId()) && name.equalsIgnoreCase(object.getLabel())) {
                    return true;
                }
            }
        } catch (PersistenceException e) {
            setErrorMessage(e.getMessage());
            // A repository failure counts as a taken name, which keeps the page incomplete.
            return true;
        }
        return false;
    }

    public ERepositoryObjectType getRepositoryObjectType() {
        // The type whose items' names are checked for clashes.
        return ERepositoryObjectType.JOBLET;
    }

    public IPath getDestinationPath() {
        return destinationPath;
    }

    /** Shows the icon of the chosen framework, now and whenever the choice changes. */
    protected void initFramework() {
        if (framework != null) {
            updateFrameworkIcon(framework.getText());
            framework.addModifyListener(e -> updateFrameworkIcon(framework.getText()));
        }
    }
}
