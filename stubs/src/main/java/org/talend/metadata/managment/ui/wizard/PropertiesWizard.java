// Stand-in for the studio host: the wizard that edits a repository item's name and saves it.
package org.talend.metadata.managment.ui.wizard;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;

public class PropertiesWizard extends Wizard {

    protected final IRepositoryViewObject object;

    protected final IPath path;

    protected final boolean useLastVersion;

    protected PropertiesWizardPage mainPage;

    private final String originalLabel;

    private final String originalDisplayName;

    public PropertiesWizard(IRepositoryViewObject object, IPath path, boolean useLastVersion) {
        this.object = object;
        this.path = path;
        this.useLastVersion = useLastVersion;
        this.originalLabel = object.getProperty().getLabel();
        this.originalDisplayName = object.getProperty().getDisplayName();
        setWindowTitle(object.getProperty().getLabel());
    }

    @Override
    public void addPages() {
        final Property property = object.getProperty();
        mainPage = new PropertiesWizardPage("WizardPage", property, path, object.isDeleted(), false) { //$NON-NLS-1$

            @Override
            public ERepositoryObjectType getRepositoryObjectType() {
                return object.getRepositoryObjectType();
            }

            @Override
            public void createControl(Composite parent) {
                Composite container = new Composite(parent, SWT.NONE);
                container.setLayout(new GridLayout(2, false));
                super.createControl(container);
                setControl(container);
                updateContent();
                addListeners();
            }
        };
        addPage(mainPage);
    }

    /** Saves the item with its edited property. */
    @Override
    public boolean performFinish() {
        try {
            ProxyRepositoryFactory.getInstance().save(object.getProperty().getItem());
            return true;
        } catch (PersistenceException e) {
            mainPage.setErrorMessage(e.getMessage());
            return false;
        }
    }

    /** Gives the property its name back. */
    @Override
    public boolean performCancel() {
        object.getProperty().setLabel(originalLabel);
        object.getProperty().setDisplayName(originalDisplayName);
        return true;
    }
}
