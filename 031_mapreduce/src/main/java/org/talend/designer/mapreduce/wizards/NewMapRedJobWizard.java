/*
 * Creates a new Big Data Batch job item in the repository. The wizard owns one Property, and its
 * single page edits it. performFinish fills in the id and the framework chosen on the page, links
 * the property to a new MapReduceProcessItem whose empty process is named after the label, and
 * saves it under the page's destination path. getProcess returns the item only after a successful
 * save.
 */
package org.talend.designer.mapreduce.wizards;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.designer.mapreduce.mapRedProperties.MapRedPropertiesFactory;
import org.talend.designer.mapreduce.mapRedProperties.MapReduceProcessItem;
import org.talend.designer.mapreduce.model.MRProcessRepositoryObjectType;
import org.talend.designer.mapreduce.util.MapReduceJobUtil;
import org.talend.metadata.managment.ui.wizard.PropertiesWizardPage;

/**
 * Creates a Big Data Batch job: its name, its folder and its framework (MapReduce or Spark). Finishing saves the new
 * item in the repository; getProcess then gives it.
 */
public class NewMapRedJobWizard extends Wizard {

    private final IPath path;

    /**
     * Shared with the page, so the label entered there is the one performFinish reads for the
     * process name.
     */
    private final Property property;

    private NewMapRedJobWizardPage mainPage;

    private MapReduceProcessItem processItem;

    public NewMapRedJobWizard(IPath path) {
        this.path = path;
        property = PropertiesFactory.eINSTANCE.createProperty();
        property.setVersion("0.1"); //$NON-NLS-1$
        property.setStatusCode(""); //$NON-NLS-1$
        setWindowTitle(Messages.getString("NewMapRedJobWizard.title")); //$NON-NLS-1$
    }

    @Override
    public void addPages() {
        mainPage = new NewMapRedJobWizardPage(property, path);
        addPage(mainPage);
    }

    @Override
    public boolean performFinish() {
        ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        property.setId(factory.getNextId());
        // The framework is kept as an additional property under MapReduceJobUtil.FRAMEWORK; for
        // example, it holds the MapReduce constant when the combo was left at its default.
        property.getAdditionalProperties().put(MapReduceJobUtil.FRAMEWORK, mainPage.getFramework());
        MapReduceProcessItem item = MapRedPropertiesFactory.eINSTANCE.createMapReduceProcessItem();
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        process.setName(property.getLabel());
        item.setProperty(property);
        item.setProcess(process);
        // Property and item point at each other before create, so the saved item carries its
        // property.
        property.setItem(item);
        try {
            factory.create(item, mainPage.getDestinationPath());
        } catch (PersistenceException e) {
            // When the save fails, the error shows on the page and returning false keeps the
            // wizard open; processItem stays null.
            mainPage.setErrorMessage(e.getMessage());
            return false;
        }
        processItem = item;
        return true;
    }

    /** The created job, or null before the wizard is finished. */
    public ProcessItem getProcess() {
        return processItem;
    }

    /** The name and path fields, and the framework of the job. */
    static class NewMapRedJobWizardPage extends PropertiesWizardPage {

        private Combo frameworkCombo;

        /**
         * Starts as MapReduce; the combo's modify listener keeps it equal to the combo text.
         */
        private String framework = MapReduceJobUtil.MAPREDUCE_FRAMEWORK;

        NewMapRedJobWizardPage(Property property, IPath destinationPath) {
            // A null destination becomes the empty path, so the base page always gets a path.
            super("NewMapRedJobWizardPage", property, destinationPath == null ? Path.EMPTY : destinationPath); //$NON-NLS-1$
            setTitle(Messages.getString("NewMapRedJobWizard.title")); //$NON-NLS-1$
        }

        @Override
        public void createControl(Composite parent) {
            Composite container = new Composite(parent, SWT.NONE);
            container.setLayout(new GridLayout(2, false));
            // The base page's fields are built inside the two-column container first, so the
            // framework label and combo come after them.
            super.createControl(container);
            new Label(container, SWT.NONE).setText(Messages.getString("NewMapRedJobWizard.framework")); //$NON-NLS-1$
            // Read-only, so the framework can only be one of the two listed values.
            frameworkCombo = new Combo(container, SWT.READ_ONLY);
            frameworkCombo.setItems(MapReduceJobUtil.MAPREDUCE_FRAMEWORK, MapReduceJobUtil.SPARK_FRAMEWORK);
            frameworkCombo.setText(framework);
            frameworkCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            frameworkCombo.addModifyListener(e -> framework = frameworkCombo.getText());
            setControl(container);
            updateContent();
            addListeners();
        }

        @Override
        public ERepositoryObjectType getRepositoryObjectType() {
            // Tells the base page that the new item is of the PROCESS_MR repository type.
            return MRProcessRepositoryObjectType.mapReduceProcessType;
        }

        String getFramework() {
            return framework;
        }
    }
}
