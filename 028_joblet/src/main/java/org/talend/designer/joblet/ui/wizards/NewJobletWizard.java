/*
 * Wizard that creates a joblet item: the constructor builds an unsaved property and item, the page
 * fills in the name, and performFinish gives the item an id and an empty joblet process named
 * after it, then saves it.
 */
package org.talend.designer.joblet.ui.wizards;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.Wizard;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.MessageBoxExceptionHandler;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.joblet.i18n.Messages;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.repository.model.IProxyRepositoryFactory;

/**
 * The wizard that creates a joblet: a new item with an empty joblet process, saved under the chosen name.
 */
public class NewJobletWizard extends Wizard {

    protected final IPath path;

    protected Property property;

    protected JobletProcessItem processItem;

    protected IProxyRepositoryFactory repositoryFactory;

    protected NewJobjetWizardPage mainPage;

    protected boolean isCreate = true;

    public NewJobletWizard(IPath path) {
        this.path = path;
        this.repositoryFactory = ProxyRepositoryFactory.getInstance();
        property = PropertiesFactory.eINSTANCE.createProperty();
        // A new joblet starts at version 0.1.
        property.setVersion("0.1"); //$NON-NLS-1$
        processItem = createJobletItem();
        ByteArray icon = PropertiesFactory.eINSTANCE.createByteArray();
        processItem.setIcon(icon);
        ItemState state = PropertiesFactory.eINSTANCE.createItemState();
        // A null path is stored as an empty string.
        state.setPath(path == null ? "" : path.toString()); //$NON-NLS-1$
        processItem.setState(state);
        processItem.setProperty(property);
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own fields are set.
     */
    public JobletProcessItem createJobletItem() {
        return PropertiesFactory.eINSTANCE.createJobletProcessItem();
    }

    @Override
    public void addPages() {
        mainPage = new NewJobjetWizardPage("WizardPage", property, path); //$NON-NLS-1$
        // Handed to the page before the page is added to the wizard.
        mainPage.isCreate = isCreate;
        addPage(mainPage);
        setWindowTitle(Messages.getString("NewJobletWizard.title")); //$NON-NLS-1$
    }

    @Override
    public boolean performFinish() {
        try {
            // The id is taken only at finish, so a cancelled wizard uses none.
            property.setId(repositoryFactory.getNextId());
            // The display name was set by the page's checkName, so the label is the last valid
            // name typed.
            property.setLabel(property.getDisplayName());
            JobletProcess process = JobletFactory.eINSTANCE.createJobletProcess();
            process.setName(property.getLabel());
            processItem.setJobletProcess(process);
            repositoryFactory.save(processItem, false);
            return true;
        } catch (PersistenceException e) {
            // On a save failure the error is shown and false keeps the wizard open.
            MessageBoxExceptionHandler.process(e);
            return false;
        }
    }

    public JobletProcessItem getProcessItem() {
        return processItem;
    }
}
