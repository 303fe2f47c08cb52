/*
 * Shows and edits a process's publish metadata as a three-column table of category, application
 * and entity, with one row per entity. setInput reads the stored tree through MetadataUtil and
 * flattens it into MetadataElement rows. Every edit, add or remove rebuilds the whole tree from
 * the table rows in saveMetadata and hands it to the command executor as an UpdateMetadataCommand.
 * The application listener is told each time an application enters or leaves the table, with
 * applications looked up by id first and by name second. saveMetadata targets the process last
 * given to setInput.
 */
package org.talend.designer.publish.cloud.ui.metadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess2;
import org.talend.designer.publish.cloud.ui.command.ICommandExecutor;
import org.talend.designer.publish.cloud.ui.command.UpdateMetadataCommand;
import org.talend.designer.publish.cloud.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;
import org.talend.ipaas.model.metadata.artifact.Metadata;
import org.talend.ipaas.model.metadata.artifact.MetadataApplication;

public class MetadataTable extends TableViewer {

    /**
     * Receives every UpdateMetadataCommand built by saveMetadata.
     */
    private ICommandExecutor commandExecutor;

    /**
     * Told of applications entering or leaving the table; in add, the boolean that
     * applicationAdded returns decides which application a new row gets.
     */
    private IApplicationListener applicationController;

    /**
     * Process whose metadata is shown; set by setInput and passed to each UpdateMetadataCommand.
     */
    private IProcess2 process;

    /**
     * Instantiates a new metadata table.
     *
     * @param parent the parent
     * @param commandExecutor the command executor
     * @param applicationController the application listener
     */
    public MetadataTable(Composite parent, ICommandExecutor commandExecutor, IApplicationListener applicationController) {
        super(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
        this.commandExecutor = commandExecutor;
        this.applicationController = applicationController;

        // create Category column
        TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Category");
        column.getColumn().setWidth(100);
        // Column order gives index 0 to category, 1 to application and 2 to entity; the
        // editElement calls in add and setCategory(String) depend on these indices.
        column.setEditingSupport(new CategoryEditingSupport(this));

        // create Application column
        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Application");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new ApplicationEditingSupport(this));

        // create Entity column
        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Entity");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new EntityEditingSupport(this));

        // Input is a collection of MetadataElement rows, and the label provider turns each row
        // into its three cell texts.
        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new MetadataLabelProvider());

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    /**
     * Flattens the stored metadata into one row per entity. An application whose entity list is
     * null gives a single row with a null entity. On IOException the error is reported and the
     * table is emptied, so no rows of a previous process stay with this one.
     */
    public void setInput(IProcess2 process) {
        this.process = process;

        Metadata metadata = null;
        try {
            metadata = MetadataUtil.getMetadata(process);
        } catch (IOException e) {
            ExceptionHandler.process(e);
            // Passing a Collection calls TableViewer.setInput(Object), not this overload; metadata
            // stays null, so the flattening below is skipped.
            setInput(new ArrayList<MetadataElement>());
        }
        if (metadata != null) {
            Collection<MetadataElement> values = new ArrayList<>();
            // Walks category key, then application key, then entity list. Example: {C1: {A1: [e1,
            // e2], A2: null}} gives the rows (C1, A1, e1), (C1, A1, e2) and (C1, A2, null).
            for (Map.Entry<String, MetadataApplication> entry : metadata.getAdditionalProperties().entrySet()) {
                for (Map.Entry<String, List<String>> app : entry.getValue().getAdditionalProperties().entrySet()) {
                    if (app.getValue() != null) {
                        for (String entity : app.getValue()) {
                            values.add(new MetadataElement(entry.getKey(), app.getKey(), entity));
                        }
                    } else {
                        values.add(new MetadataElement(entry.getKey(), app.getKey(), null));
                    }
                    // Add applications
                    Application application = Categorization.getInstance().getApplication(app.getKey());
                    // A key may hold an application id or a name, so the name lookup is tried only
                    // when the id lookup finds nothing; a key matching neither still gets rows but
                    // is never reported to the listener.
                    if (application != null) {
                        applicationController.applicationAdded(application);
                    } else {
                        // Retrieve application via name
                        application = Categorization.getInstance().getApplicationByName(app.getKey());
                        if (application != null) {
                            applicationController.applicationAdded(application);
                        }
                    }
                }
            }
            // Replaces all rows at once through TableViewer.setInput(Object).
            setInput(values);
        }
    }

    /**
     * Takes categories in order and each category's applications in order, and uses the first
     * application for which applicationAdded returns true. It appends one row with a null entity,
     * opens the category cell editor on it and saves. If no application is accepted, nothing is
     * added or saved.
     */
    public void add() {
        // Choose the first application accepted by the application controller
        for (Category category : Categorization.getInstance().getCategories()) {
            for (Application application : category.getApplications()) {
                if (applicationController.applicationAdded(application)) {
                    MetadataElement element = new MetadataElement(category.getId(), application.getId(), null);
                    this.add(element);
                    // Open editor
                    this.editElement(element, 0);
                    saveMetadata();
                    return;
                }
            }
        }
    }

    /**
     * Resolves the application of the row at index 0, by id and then by name; returns null when
     * the table is empty or neither lookup matches.
     */
    public Application getFirstElementApp() {
        MetadataElement element = (MetadataElement) this.getElementAt(0);
        if (element != null) {
            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if (application != null) {
                return application;
            } else {
                // Retrieve application via name
                application = Categorization.getInstance().getApplicationByName(element.getApplication());
                return application;
            }
        }

        return null;
    }

    /**
     * Removes the first selected row, reports its application as removed and saves; with an empty
     * selection nothing happens.
     */
    public void remove() {
        if (!getSelection().isEmpty()) {
            MetadataElement element = (MetadataElement) ((IStructuredSelection) getSelection()).getFirstElement();
            this.remove(element);
            // Remove associated application
            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if (application != null) {
                applicationController.applicationRemoved(application);
            } else {
                // Retrieve application via name
                application = Categorization.getInstance().getApplicationByName(element.getApplication());
                if (application != null) {
                    applicationController.applicationRemoved(application);
                }
            }
            saveMetadata();
        }
    }

    /**
     * Rebuilds the whole tree from the table items in display order, so the result reflects every
     * row and not just the changed one. Rows that share a category and application are merged:
     * (C1, A1, e1), (C1, A1, e2), (C1, A2, null) give {C1: {A1: [e1, e2], A2: null}}. A
     * null-entity row leaves an existing list untouched and otherwise stores null, which setInput
     * reads back as one null-entity row.
     */
    private void saveMetadata() {
        Metadata metadata = new Metadata();
        // Fill metadata: Category(additionalProperty) -> Application (AdditionalProperties) -> Entities (AdditionalProperties))
        for (TableItem tableItem : this.getTable().getItems()) {
            MetadataElement element = (MetadataElement) tableItem.getData();
            // Add category
            MetadataApplication metadataApplication = metadata.getAdditionalProperties().get(element.getCategory());
            if (metadataApplication == null) {
                metadataApplication = new MetadataApplication();
                metadata.setAdditionalProperty(element.getCategory(), metadataApplication);
            }
            // Add application
            List<String> entities = metadataApplication.getAdditionalProperties().get(element.getApplication());
            if (element.getEntity() != null) {
                if (entities == null) {
                    entities = new ArrayList<String>();
                }
                entities.add(element.getEntity());
            }
            metadataApplication.setAdditionalProperty(element.getApplication(), entities);
        }
        // The rebuilt tree reaches the process only by way of the command executor.
        commandExecutor.execute(new UpdateMetadataCommand(process, metadata));
    }

    /**
     * One table row. category and application hold the keys as stored, which may be ids or names;
     * a setter that changes a value saves the whole table and redraws this row.
     */
    class MetadataElement {

        /** The category id. */
        private String category;

        /** The application id. */
        private String application;

        /** The entity. */
        private String entity;

        /**
         * Instantiates a new metadata element.
         *
         * @param category the category id
         * @param application the application id
         * @param entity the entity
         */
        public MetadataElement(String category, String application, String entity) {
            super();
            this.category = category;
            this.application = application;
            this.entity = entity;
        }

        /**
         * Gets the category.
         *
         * @return the category id
         */
        public String getCategory() {
            return category;
        }

        /**
         * Sets the category.
         *
         * @param newCategory new category
         */
        public void setCategory(Category newCategory) {
            // Compares by identity with the category resolved from the current id. On a change it
            // stores the new id and makes the category's first application the row's application
            // through setApplication(Application), which saves and redraws.
            if (newCategory != Categorization.getInstance().getCategory(category)) {
                this.category = newCategory.getId();
                // Choose a default application
                setApplication(newCategory.getApplications().get(0));
            }
        }

        /**
         * Sets the category via id.
         *
         * @param newCategory category id
         */
        public void setCategory(String newCategory) {
            if (!newCategory.equals(category)) {
                // Only when the old category id resolved to a known category is the application
                // cleared and the Application editor (column 1) opened; otherwise the row is just
                // saved and redrawn.
                boolean doEditApplication = Categorization.getInstance().getCategory(category) != null;
                this.category = newCategory;
                if (doEditApplication) {
                    // clear the application
                    setApplication("");
                    // Display application list editor
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            // Queued with asyncExec, so it runs on the UI thread after the current
                            // event, once the category edit has returned.
                            MetadataTable.this.editElement(MetadataElement.this, 1);
                        }
                    });
                } else {
                    // Saved here because no setApplication call ran to do it.
                    saveMetadata();
                    // update the display
                    MetadataTable.this.update(this, null);
                }
            }
        }

        /**
         * Gets the application.
         *
         * @return the application id
         */
        public String getApplication() {
            return application;
        }

        /**
         * Sets the application.
         *
         * @param newApplication application
         */
        public void setApplication(Application newApplication) {
            // The current value may be an id or a name, so both lookups are tried to find the
            // application to report as removed.
            Application oldApplication = Categorization.getInstance().getApplication(application);
            if (oldApplication == null) {
                // Retrieve application via name
                oldApplication = Categorization.getInstance().getApplicationByName(application);
            }
            // Identity comparison: picking the same application again changes nothing and saves
            // nothing.
            if (newApplication != oldApplication) {
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }
                // The new application is reported as added before its id is stored and the table
                // is saved.
                applicationController.applicationAdded(newApplication);
                this.application = newApplication.getId();
                saveMetadata();
                // update the display
                MetadataTable.this.update(this, null);
            }
        }

        /**
         * Sets the application via id.
         *
         * @param newApplication application id
         */
        public void setApplication(String newApplication) {
            // Stores the string as given and reports only the old application as removed; nothing
            // is reported as added for the new value.
            if (!newApplication.equals(application)) {
                Application oldApplication = Categorization.getInstance().getApplication(application);
                if (oldApplication == null) {
                    // Retrieve application via name
                    oldApplication = Categorization.getInstance().getApplicationByName(application);
                }
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }
                this.application = newApplication;
                saveMetadata();
                // update the display
                MetadataTable.this.update(this, null);
            }
        }

        /**
         * Gets the entity.
         *
         * @return the entity
         */
        public String getEntity() {
            return entity;
        }

        /**
         * Sets the entity.
         *
         * @param newEntity entity
         */
        public void setEntity(String newEntity) {
            // Null-safe inequality test: null to null and equal strings are no-ops, and any other
            // change saves and redraws.
            if ((newEntity == null) ? entity != null : !newEntity.equals(entity)) {
                this.entity = newEntity;
                saveMetadata();
                // update the display
                MetadataTable.this.update(this, null);
            }
        }
    }

}
