// Stand-in for the studio host: the page that edits an item's name and shows its repository path.
package org.talend.metadata.managment.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.repository.model.RepositoryConstants;

public abstract class PropertiesWizardPage extends WizardPage {

    protected Property property;

    protected IPath destinationPath;

    protected boolean readOnly;

    protected boolean editPath;

    protected Text nameText;

    protected Text pathText;

    protected IStatus nameStatus = Status.OK_STATUS;

    protected PropertiesWizardPage(String pageName, Property property, IPath destinationPath) {
        this(pageName, property, destinationPath, false, true);
    }

    protected PropertiesWizardPage(String pageName, Property property, IPath destinationPath, boolean readOnly,
            boolean editPath) {
        super(pageName);
        this.property = property;
        this.destinationPath = destinationPath;
        this.readOnly = readOnly;
        this.editPath = editPath;
    }

    public abstract ERepositoryObjectType getRepositoryObjectType();

    /** Puts the name and path fields into the parent, which has a two-column grid. */
    @Override
    public void createControl(Composite parent) {
        new Label(parent, SWT.NONE).setText("Name");
        nameText = new Text(parent, SWT.BORDER);
        nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nameText.setEditable(!readOnly);
        new Label(parent, SWT.NONE).setText("Path");
        pathText = new Text(parent, SWT.BORDER);
        pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        pathText.setEditable(editPath);
    }

    protected void updateContent() {
        nameText.setText(property.getDisplayName() == null ? "" : property.getDisplayName());
        pathText.setText(destinationPath == null ? "" : destinationPath.toString());
        evaluateTextField();
    }

    protected void addListeners() {
        nameText.addModifyListener(e -> {
            property.setDisplayName(nameText.getText());
            property.setLabel(nameText.getText());
            evaluateTextField();
        });
    }

    protected void evaluateTextField() {
        String name = nameText.getText();
        if (name.isEmpty()) {
            nameStatus = new Status(IStatus.ERROR, "studio.host", "Name is empty.");
        } else if (!name.matches(RepositoryConstants.getPattern(getRepositoryObjectType()))) {
            nameStatus = new Status(IStatus.ERROR, "studio.host", "Name contains incorrect characters.");
        } else {
            nameStatus = Status.OK_STATUS;
        }
        setErrorMessage(nameStatus.isOK() ? null : nameStatus.getMessage());
        setPageComplete(nameStatus.isOK());
    }

    /** The stand-in repository holds no routines, so no name clashes with one. */
    protected void evaluateNameInRoutine() {
    }

    public IPath getDestinationPath() {
        return new Path(pathText.getText());
    }
}
