/*
 * Shows the process's action metadata as a flat table of category, application and entity rows,
 * and keeps it stored as rows change. setInput reads the nested category → application → entities
 * map and flattens it into rows. Each change made through a row rebuilds the whole map from the
 * table items and runs an update command against the process from the last setInput. Application
 * changes are also reported to the application listener, whose applicationAdded answer decides
 * which application add() uses.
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
import org.talend.ipaas.model.metadata.action.Metadata;
import org.talend.ipaas.model.metadata.action.MetadataApplication;

public class MetadataTable extends TableViewer {

    private ICommandExecutor commandExecutor;

    /**
     * Its applicationAdded answer picks the application of a row created by add().
     */
    private IApplicationListener applicationController;
    
    private IProcess2 process;

    public MetadataTable(Composite parent, ICommandExecutor commandExecutor, IApplicationListener applicationController) {
        super(parent, SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
        this.commandExecutor = commandExecutor;
        this.applicationController = applicationController;

        // Column order must match the label provider's indexes and the editElement calls: 0
        // category, 1 application, 2 entity.
        TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Category"); //$NON-NLS-1$
        column.getColumn().setWidth(100);

        column.setEditingSupport(new CategoryEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Application"); //$NON-NLS-1$
        column.getColumn().setWidth(100);

        column.setEditingSupport(new ApplicationEditingSupport(this));

        column = new TableViewerColumn(this, SWT.NONE);
        column.getColumn().setText("Entity"); //$NON-NLS-1$
        column.getColumn().setWidth(100);

        column.setEditingSupport(new EntityEditingSupport(this));

        setContentProvider(ArrayContentProvider.getInstance());
        setLabelProvider(new MetadataLabelProvider());

        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);
    }

    /**
     * Flattening example: category c1 mapping a1 to [e1, e2] and a2 to null yields rows
     * (c1,a1,e1), (c1,a1,e2) and (c1,a2,no entity). An application with an empty list yields no
     * row at all.
     */
    public void setInput(IProcess2 process) {
        this.process = process;
        Metadata metadata = null;
        try {
            metadata = MetadataUtil.getMetadata(process);
        } catch (IOException e) {
            ExceptionHandler.process(e);
            setInput(new ArrayList<MetadataElement>());
        }
        // When no metadata exists, the previous table input is kept; when reading fails, the table
        // is emptied.
        if (metadata != null) {
            Collection<MetadataElement> values = new ArrayList<>();
            for (Map.Entry<String, MetadataApplication> entry : metadata.getAdditionalProperties().entrySet()) {
                for (Map.Entry<String, List<String>> app : entry.getValue().getAdditionalProperties().entrySet()) {
                    if (app.getValue() != null) {
                        for (String entity : app.getValue()) {
                            values.add(new MetadataElement(entry.getKey(), app.getKey(), entity));
                        }
                    } else {
                        values.add(new MetadataElement(entry.getKey(), app.getKey(), null));
                    }
                    // Each application key is resolved by id, then by display name, and a match is
                    // announced to the listener once per key, whatever its row count.
                    Application application = Categorization.getInstance().getApplication(app.getKey());
                    if(application != null){
                        applicationController.applicationAdded(application);
                        continue;
                    }
                    application = Categorization.getInstance().getApplicationByName(app.getKey());
                    if(application != null){
                        applicationController.applicationAdded(application);
                        continue;
                    }
                }
            }
            setInput(values);
        }
    }

    /**
     * Adds one row for the first application, in category and then application order, that the
     * listener accepts. It then opens that row's Category cell and saves. The labelled break stops
     * after that row, and if no application is accepted nothing changes.
     */
    public void add() {
        ADD: for (Category category : Categorization.getInstance().getCategories()) {
            for (Application application : category.getApplications()) {
                if (applicationController.applicationAdded(application)) {
                    MetadataElement element = new MetadataElement(category.getId(), application.getId(), null);
                    add(element);
                    editElement(element, 0);
                    saveMetadata();
                    break ADD;
                }
            }
        }
    }
    
    /**
     * Resolves the application of the first row shown, by id and then by name. Returns null for an
     * empty table or for application text that matches nothing.
     */
    public Application getFirstElementApp(){
        MetadataElement element = (MetadataElement) getElementAt(0);
        if(element != null){
            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if(application != null){
                return application;
            }
            application = Categorization.getInstance().getApplicationByName(element.getApplication());
            if(application != null){
                return application;
            }
        }
        return null;
    }

    /**
     * Removes only the first selected row and does nothing when the selection is empty. The
     * listener hears of the removal only when the row's application resolves by id or by name.
     */
    public void remove() {
        if (!getSelection().isEmpty()) {
            MetadataElement element = (MetadataElement) ((IStructuredSelection) getSelection()).getFirstElement();
            remove(element);
            Application application = Categorization.getInstance().getApplication(element.getApplication());
            if(application != null){
                applicationController.applicationRemoved(application);   
            }else{
                application = Categorization.getInstance().getApplicationByName(element.getApplication());
                if(application != null){
                    applicationController.applicationRemoved(application);   
                }
            }
            saveMetadata();            
        }
    }

    /**
     * Rebuilds the metadata from the table items in display order, grouped by category and then by
     * application. Example: rows (c1,a1,e1), (c1,a1,e2) and (c1,a2,no entity) give c1 → {a1: [e1,
     * e2], a2: null}.
     */
    private void saveMetadata() {
        Metadata metadata = new Metadata();
        for (TableItem tableItem : getTable().getItems()) {
            MetadataElement element = (MetadataElement) tableItem.getData();
            MetadataApplication metadataApplication = metadata.getAdditionalProperties().get(element.getCategory());
            if (metadataApplication == null) {
                metadataApplication = new MetadataApplication();
                metadata.setAdditionalProperty(element.getCategory(), metadataApplication);
            }
            List<String> entities = metadataApplication.getAdditionalProperties().get(element.getApplication());
            // A null entity never creates a list, so an application with only entity-less rows is
            // saved with a null list. setInput reads that back as one entity-less row, and a row
            // without an entity keeps any list that earlier rows built.
            if (element.getEntity() != null) {
                if (entities == null) {
                    entities = new ArrayList<>();
                }
                entities.add(element.getEntity());
            }
            metadataApplication.setAdditionalProperty(element.getApplication(), entities);
        }
        commandExecutor.execute(new UpdateMetadataCommand(process, metadata));
    }

    /**
     * One table row, holding ids or raw text for category and application. Its setters save and
     * refresh the row only when the value actually changes.
     */
    class MetadataElement {
        private String category;

        private String application;

        private String entity;

        public MetadataElement(String category, String application, String entity) {
            this.category = category;
            this.application = application;
            this.entity = entity;
        }

        public String getCategory() {
            return category;
        }

        /**
         * The new category is compared by identity with the one the current text resolves to, so
         * picking the same category again does nothing. A change stores the id and switches to the
         * new category's first application, which saves and refreshes when it differs from the
         * current application.
         */
        public void setCategory(Category category) {
            if (category != Categorization.getInstance().getCategory(this.category)) {
                this.category = category.getId();
                // reset application when category has changed
                setApplication(category.getApplications().get(0));
            }
        }

        /**
         * Handles typed or unknown category text. Leaving a known category clears the application
         * and then opens the Application cell so a new one can be entered. Moving away from an
         * unknown category text only saves and refreshes.
         */
        public void setCategory(String category) {
            if (!category.equals(this.category)) {
                boolean doEditApplication = Categorization.getInstance().getCategory(this.category) != null;
                this.category = category;
                if (doEditApplication) {
                    setApplication(""); //$NON-NLS-1$
                    // asyncExec defers opening the Application editor until the current UI event,
                    // the category edit, has been handled.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            editElement(MetadataElement.this, 1);
                        }
                    });
                } else {
                    saveMetadata();
                    update(MetadataElement.this, null);
                }
            }
        }

        public String getApplication() {
            return application;
        }

        /**
         * Looks up the current application by id and then by name, since the stored text can be
         * either. When the new application differs, the listener loses the old one and gains the
         * new one, and the row stores the new id.
         */
        public void setApplication(Application application) {
            Application oldApplication = Categorization.getInstance().getApplication(this.application);
            if (oldApplication == null) {
                // Retrieve application via name
                oldApplication = Categorization.getInstance().getApplicationByName(this.application);
            }
            if (application != oldApplication) {
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }
                applicationController.applicationAdded(application);
                this.application = application.getId();
                saveMetadata();
                update(MetadataElement.this, null);
            }
        }
        
        /**
         * Stores raw text, so the listener is told the old application was removed but is never
         * told of an addition.
         */
        public void setApplication(String application) {
            if (!application.equals(this.application)) {
                Application oldApplication = Categorization.getInstance().getApplication(this.application);
                if (oldApplication == null) {
                    // Retrieve application via name
                    oldApplication = Categorization.getInstance().getApplicationByName(this.application);
                }
                if (oldApplication != null) {
                    applicationController.applicationRemoved(oldApplication);
                }
                this.application = application;
                saveMetadata();
                update(MetadataElement.this, null);
            }
        }

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            // Null-safe comparison: null against null, or equal strings, counts as no change, so
            // nothing is saved.
            if (entity == null ? this.entity != null : !entity.equals(this.entity)) {
                this.entity = entity;
                saveMetadata();
                update(MetadataElement.this, null);
            }
        }

    }

}
