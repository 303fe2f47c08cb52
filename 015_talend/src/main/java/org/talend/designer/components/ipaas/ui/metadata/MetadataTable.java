/*
 * Three-column table viewer (Category, Application, Entity) for editing the iPaaS metadata of a
 * process. setInput flattens the stored category to application to entities map into one row per
 * entity and reports each application it can resolve to the IApplicationListener. Every edit,
 * whether adding or removing a row or a MetadataElement setter, ends in saveMetadata, which
 * rebuilds the whole map from the table rows and runs an UpdateMetadataCommand through the command
 * executor so the change is undoable. Applications are looked up in Categorization by id first and
 * by name second.
 */
package org.talend.designer.components.ipaas.ui.metadata;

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
import org.talend.designer.components.ipaas.ui.command.ICommandExecutor;
import org.talend.designer.components.ipaas.ui.command.UpdateMetadataCommand;
import org.talend.designer.components.ipaas.util.MetadataUtil;
import org.talend.ipaas.model.metadata.action.Application;
import org.talend.ipaas.model.metadata.action.Categorization;
import org.talend.ipaas.model.metadata.action.Category;
import org.talend.ipaas.model.metadata.artifact.Metadata;
import org.talend.ipaas.model.metadata.artifact.MetadataApplication;

public class MetadataTable extends TableViewer {

    private ICommandExecutor commandExecutor;

    private IApplicationListener applicationController;

    /**
     * Process whose metadata is shown; set by setInput(IProcess2) and used by saveMetadata, so
     * that call must come before any edit.
     */
    private IProcess2 process;

    public MetadataTable(final Composite parent, final ICommandExecutor commandExecutor,
            final IApplicationListener applicationController) {
        super(parent, SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        this.commandExecutor = commandExecutor;
        this.applicationController = applicationController;

        TableViewerColumn column;

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Category");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new CategoryEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Application");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new ApplicationEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Entity");
        column.getColumn().setWidth(100);
        column.setEditingSupport(new EntityEditingSupport(this));

        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new MetadataLabelProvider());

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    /**
     * Flattens the map, for example {catA: {appX: [e1, e2], appY: null}} becomes rows (catA, appX,
     * e1), (catA, appX, e2) and (catA, appY, null); an application with an empty list gives no row
     * at all.
     */
    public void setInput(final IProcess2 process) {
        this.process = process;

        Metadata metadata = null;
        try {
            metadata = MetadataUtil.getMetadata(process);
        } catch (final IOException e) {
            ExceptionHandler.process(e);
            setInput(new ArrayList<MetadataElement>());
        }
        if (metadata != null) {
            final Collection<MetadataElement> values = new ArrayList<>();
            for (final Map.Entry<String, MetadataApplication> entry : metadata.getAdditionalProperties().entrySet()) {
                for (final Map.Entry<String, List<String>> app : entry.getValue().getAdditionalProperties().entrySet()) {
                    if (app.getValue() != null) {
                        for (final String entity : app.getValue()) {
                            values.add(new MetadataElement(entry.getKey(), app.getKey(), entity));
                        }
                    } else {
                        values.add(new MetadataElement(entry.getKey(), app.getKey(), null));
                    }

                    // Each application key is reported to the listener whether or not it had
                    // entities; the key is tried as an id, then as a name.
                    Application application = Categorization.getInstance().getApplication(app.getKey());
                    if (application != null) {
                        applicationController.applicationAdded(application);
                    } else {
                        application = Categorization.getInstance().getApplicationByName(app.getKey());
                        if (application != null) {
                            applicationController.applicationAdded(application);
                        }
                    }
                }
            }
            // Resolves to the viewer's setInput(Object) overload, not back to this method.
            setInput(values);
        }
    }

    public void add() {
        // Adds a row for the first application the listener accepts
        for (final Category category : Categorization.getInstance().getCategories()) {
            for (final Application application : category.getApplications()) {
                // A false result skips to the next application; if none is accepted, nothing is
                // added or saved.
                if (applicationController.applicationAdded(application)) {
                    final MetadataElement element = new MetadataElement(category.getId(), application.getId(), null);
                    add(element);
                    // Opens the Category cell editor on the new row right away; its entity starts
                    // null.
                    editElement(element, 0);

                    saveMetadata();
                    return;
                }
            }
        }
    }

    /**
     * Resolves the application of the row at index 0, by id then by name; returns null when the
     * table is empty or neither lookup matches.
     */
    public Application getFirstElementApp() {
        final MetadataElement element = (MetadataElement) getElementAt(0);
        if (element != null) {
            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if (application != null) {
                return application;
            } else {
                application = Categorization.getInstance().getApplicationByName(element.getApplication());
                return application;
            }
        }
        return null;
    }

    /**
     * Removes the first selected row, tells the listener its application is gone when it resolves,
     * and saves; with nothing selected it does nothing.
     */
    public void remove() {
        if (!getSelection().isEmpty()) {
            final MetadataElement element = (MetadataElement) ((IStructuredSelection) getSelection()).getFirstElement();
            remove(element);

            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if (application != null) {
                applicationController.applicationRemoved(application);
            } else {
                application = Categorization.getInstance().getApplicationByName(element.getApplication());
                if (application != null) {
                    applicationController.applicationRemoved(application);
                }
            }

            saveMetadata();
        }
    }

    /**
     * Rebuilds the metadata from the rows in table order, the inverse of setInput: rows (catA,
     * appX, e1), (catA, appX, e2), (catA, appY, null) give {catA: {appX: [e1, e2], appY: null}}.
     */
    private void saveMetadata() {
        final Metadata metadata = new Metadata();
        for (final TableItem tableItem : getTable().getItems()) {
            final MetadataElement element = (MetadataElement) tableItem.getData();
            MetadataApplication metadataApplication = metadata.getAdditionalProperties().get(element.getCategory());
            if (metadataApplication == null) {
                metadataApplication = new MetadataApplication();
                metadata.setAdditionalProperty(element.getCategory(), metadataApplication);
            }
            // A row with a null entity keeps the application key; it stores null only if no
            // earlier row of that application added an entity, and a later row with an entity then
            // starts a fresh list.
            List<String> entities = metadataApplication.getAdditionalProperties().get(element.getApplication());
            if (element.getEntity() != null) {
                if (entities == null) {
                    entities = new ArrayList<>();
                }
                entities.add(element.getEntity());
            }

            metadataApplication.setAdditionalProperty(element.getApplication(), entities);
        }

        // The whole map is replaced in one command, so each edit is one undo step.
        commandExecutor.execute(new UpdateMetadataCommand(process, metadata));
    }

    /**
     * Row model; each setter that changes a value saves the whole table and refreshes this row,
     * except the category change that reopens the application editor instead.
     */
    class MetadataElement {

        private String category;

        private String application;

        private String entity;

        public MetadataElement(final String category, final String application, final String entity) {
            this.category = category;
            this.application = application;
            this.entity = entity;
        }

        public String getCategory() {
            return category;
        }

        /**
         * Compares against the Category instance Categorization holds for the current id; when it
         * differs, the new id is taken and the application is reset to the category's first
         * application, whose setter does the save.
         */
        public void setCategory(final Category category) {
            if (category != Categorization.getInstance().getCategory(this.category)) {
                this.category = category.getId();
                setApplication(category.getApplications().get(0));
            }
        }

        /**
         * String variant; the argument must not be null since equals is called on it.
         */
        public void setCategory(final String category) {
            if (!category.equals(this.category)) {
                final boolean doEditApplication = Categorization.getInstance().getCategory(this.category) != null;
                this.category = category;
                if (doEditApplication) {
                    // Previous category was a known one: clear the application and let the user pick a new one
                    setApplication("");
                    // asyncExec queues the Application editor on the UI thread so it opens after
                    // this call returns, outside the edit in progress.
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            editElement(MetadataElement.this, 1);
                        }
                    });
                } else {
                    saveMetadata();
                    update(this, null);
                }
            }
        }

        public String getApplication() {
            return application;
        }

        /**
         * The old application is resolved by id then name and compared by identity; on change the
         * listener drops the old one and gets the new one, and the row stores the new id.
         */
        public void setApplication(final Application application) {
            Application oldApplication = Categorization.getInstance().getApplication(this.application);
            if (oldApplication == null) {
                oldApplication = Categorization.getInstance().getApplicationByName(this.application);
            }
            if (application != oldApplication) {
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }
                applicationController.applicationAdded(application);
                this.application = application.getId();
                saveMetadata();
                update(this, null);
            }
        }

        /**
         * String variant, also used for the empty reset; only the old application is reported to
         * the listener, and the new value is stored as given without a lookup. A null argument is
         * not accepted.
         */
        public void setApplication(final String application) {
            if (!application.equals(this.application)) {
                Application oldApplication = Categorization.getInstance().getApplication(this.application);
                if (oldApplication == null) {
                    oldApplication = Categorization.getInstance().getApplicationByName(this.application);
                }
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }

                this.application = application;
                saveMetadata();
                update(this, null);
            }
        }

        public String getEntity() {
            return entity;
        }

        public void setEntity(final String entity) {
            // Null-aware comparison: null against null is no change, while null against a value,
            // either way round, counts as one.
            if (entity == null ? this.entity != null : !entity.equals(this.entity)) {
                this.entity = entity;
                saveMetadata();
                update(this, null);
            }
        }

    }

}
