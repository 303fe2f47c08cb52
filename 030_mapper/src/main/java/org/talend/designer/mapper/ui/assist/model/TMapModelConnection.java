/*
 * Tracks one AI assistant edit session on a tMap component against snapshots passed in at
 * construction: an EMF restore model plus input and output schema maps. isModified compares the
 * current model and rebuilt schema maps with those snapshots. doRevert removes the output tables
 * recorded through recordAiCreatedOutputTables, reapplies the schema and model snapshots, then
 * rebuilds and resizes the table views. keep makes the current model the new restore point, and
 * doDispose clears the markers for AI-added links and AI-modified entries and filters. Both
 * doRevert and doDispose run their UI work synchronously on the SWT display thread.
 */
package org.talend.designer.mapper.ui.assist.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.swt.widgets.Display;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.process.IProcess;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.mapper.external.converter.ExternalDataApplier;
import org.talend.designer.mapper.external.converter.MetadataTableMapConverter;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.managers.UIManager;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.model.tableentry.DataMapTableEntry;
import org.talend.designer.mapper.ui.visualmap.link.Link;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;
import org.talend.studio.ai.assistant.extension.model.AbsModelConnection;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.ModificationDetails;

public class TMapModelConnection extends AbsModelConnection {

    private MapperManager mapperManager;

    /**
     * Input schema snapshot, with one map per table in the form
     * MetadataTableMapConverter.toTableMap produces. It is compared in isSchemaModified and
     * reapplied on revert, and since it is final, keep does not refresh it.
     */
    private final List<Map<String, Object>> restoreInputSchema;

    private final List<Map<String, Object>> restoreOutputSchema;

    /**
     * Tables recorded here are the only output tables that revert removes; the list is cleared
     * after a revert and on keep.
     */
    private final List<OutputTable> aiCreatedOutputTables = new ArrayList<>();

    public TMapModelConnection(final IAssistantTaskSession session, final MapperManager mapperManager, final String id,
            final Object model, final Object restoreModel, final List<Map<String, Object>> restoreInputSchema,
            final List<Map<String, Object>> restoreOutputSchema) {
        super(session, null, id, model, restoreModel);

        this.mapperManager = mapperManager;
        this.restoreInputSchema = restoreInputSchema;
        this.restoreOutputSchema = restoreOutputSchema;
    }

    public void recordAiCreatedOutputTables(final List<OutputTable> tables) {
        this.aiCreatedOutputTables.addAll(tables);
    }

    @Override
    public AbstractExternalData getModel() {
        return (AbstractExternalData) super.getModel();
    }

    @Override
    public AbstractExternalData getRestoreModel() {
        return (AbstractExternalData) super.getRestoreModel();
    }

    @Override
    public ModificationDetails createModificationDetails() {
        return new TMapModificationDetails(getId(), this.mapperManager, getModel(), getRestoreModel(), this.restoreInputSchema,
                this.restoreOutputSchema);
    }

    @Override
    protected boolean isModified() {
        try {
            // If the comparison throws, the exception is reported and the method falls through to
            // return false, so the session is treated as unmodified.
            if (!EcoreUtil.equals(getRestoreModel(), getModel()) || isSchemaModified()) {
                return true;
            }
        } catch (final Exception e) {
            ExceptionHandler.process(e);
        }
        return false;
    }

    private boolean isSchemaModified() {
        // The maps are rebuilt in the manager's table order, and List equality compares them
        // element by element. A change in table order therefore also counts as a modification.
        final List<Map<String, Object>> currentInputSchema = new ArrayList<>();
        final List<Map<String, Object>> currentOutputSchema = new ArrayList<>();

        this.mapperManager.getInputTables().forEach( //
                table -> currentInputSchema.add(
                        MetadataTableMapConverter.toTableMap(table.getName(), table.getMetadataTable())));
        this.mapperManager.getOutputTables().forEach( //
                table -> currentOutputSchema
                        .add(MetadataTableMapConverter.toTableMap(table.getName(), table.getMetadataTable())));

        if (!Objects.equals(this.restoreInputSchema, currentInputSchema)
                || !Objects.equals(this.restoreOutputSchema, currentOutputSchema)) {
            return true;
        }

        return false;
    }

    @Override
    public void reloadModel() throws Throwable {
        // noop
    }

    @Override
    protected boolean doApply() throws Throwable {
        // Apply only reports success and changes nothing; restoring state happens only in
        // doRevert.
        return true;
    }

    @Override
    protected boolean doRevert() throws Throwable {
        // A one-element array carries an exception out of the syncExec lambda, whose captured
        // locals must be effectively final. The exception is rethrown on the calling thread once
        // the UI work has finished.
        final RuntimeException[] errorHolder = new RuntimeException[1];
        Display.getDefault().syncExec(() -> {
            final MapperComponent mapperComponent = this.mapperManager.getAbstractMapComponent();
            final UIManager uiManager = this.mapperManager.getUiManager();
            try {
                // Redrawing is suspended while tables are rebuilt; the finally block turns it back
                // on through refreshTableViews even if a step throws.
                setTableRedraw(false);

                // The metadata editors are detached before the schemas are replaced, and are
                // attached again to the selected views by refreshMetadataEditor in the finally
                // block.
                clearMetadataEditors(uiManager);

                // 1. remove AI-created output tables and their connections
                removeAiCreatedOutputTables();

                // 2. restore input table schemas
                MetadataTableMapConverter.applyInputTableMap(this.mapperManager, this.restoreInputSchema);

                // 3. restore output table schemas
                MetadataTableMapConverter.applyOutputTableMap(this.mapperManager, this.restoreOutputSchema, new ArrayList<>());

                // 4. restore connections and expressions from backup
                final AbstractExternalData restoreModel = getRestoreModel();
                // The snapshot must reach the component before ExternalDataApplier reads
                // getExternalData, so that the views are rebuilt from the restore model rather
                // than from the current data.
                mapperComponent.buildExternalData(restoreModel);
                mapperComponent.setExternalEmfData(restoreModel);

                final List<DataMapTableView> viewList = new ExternalDataApplier(this.mapperManager)
                        .apply((ExternalMapperData) mapperComponent.getExternalData(), false);

                // Each applied view is reloaded, its expressions reparsed, its changes and
                // problems rechecked. After that, every table view and its zone are resized.
                if (viewList != null) {
                    for (final DataMapTableView view : viewList) {
                        if (view != null && !view.isDisposed()) {
                            view.reloadAndRefresh();
                            this.mapperManager.getUiManager().parseAllExpressions(view, true);
                            view.checkChangementsAfterEntryModifiedOrAdded(false);
                            this.mapperManager.getProblemsManager().checkProblemsForAllEntries(view, true);
                        }
                    }
                    this.mapperManager.getTablesView().forEach(view -> {
                        if (view.canBeResizedAtPreferedSize()) {
                            view.changeSize(view.getPreferredSize(false, false, false), true, true);
                        }
                        uiManager.resizeTablesZoneViewAtComputedSize(view.getZone());
                    });
                }
            } catch (RuntimeException e) {
                errorHolder[0] = e;
            } finally {
                refreshTableViews();
                uiManager.refreshMetadataEditor(uiManager.getCurrentSelectedInputTableView());
                uiManager.refreshMetadataEditor(uiManager.getCurrentSelectedOutputTableView());
            }
        });
        // The captured exception is rethrown here, so revert does not return true after a failed
        // restore.
        if (errorHolder[0] != null) {
            throw errorHolder[0];
        }
        return true;
    }

    private void setTableRedraw(final boolean redraw) {
        this.mapperManager.getTablesView().forEach(view -> {
            if (!view.isDisposed() && !view.getTableViewerCreatorForColumns().getTable().isDisposed()) {
                view.getTableViewerCreatorForColumns().getTable().setRedraw(redraw);
            }
        });
    }

    private void clearMetadataEditors(final UIManager uiManager) {
        uiManager.getInputMetaEditorView().setMetadataTableEditor(null);
        uiManager.getOutputMetaEditorView().setMetadataTableEditor(null);
    }

    private void refreshTableViews() {
        this.mapperManager.getTablesView().forEach(view -> {
            if (!view.isDisposed() && !view.getTableViewerCreatorForColumns().getTable().isDisposed()) {
                view.getTableViewerCreatorForColumns().getTable().setRedraw(true);
                view.getTableViewerCreatorForColumns().getTableViewer().refresh(true);
                view.getTableViewerCreatorForColumns().getTable().redraw();
                view.getTableViewerCreatorForColumns().getTable().update();
            }
        });
    }

    /**
     * Removes AI-created output tables and their connections.
     */
    private void removeAiCreatedOutputTables() {
        final IProcess process = this.mapperManager.getAbstractMapComponent().getProcess();
        for (final OutputTable table : this.aiCreatedOutputTables) {
            // A recorded table that is no longer in the mapper, for example one the user already
            // deleted, is skipped so it is not removed twice.
            if (!this.mapperManager.getOutputTables().contains(table)) {
                continue;
            }
            final DataMapTableView view = this.mapperManager.retrieveAbstractDataMapTableView(table);
            if (view != null) {
                this.mapperManager.getUiManager().removeOutputTableView(view);
            }
            // This releases the table's connection name in the process, so that the same name can
            // be used again.
            process.removeUniqueConnectionName(table.getName());
        }
        this.aiCreatedOutputTables.clear();
    }

    @Override
    public boolean keep() throws Throwable {
        // Because the current model becomes the restore point, a later revert returns to this
        // state, although the schema snapshots still hold their values from construction.
        setRestoreModel(getModel());
        this.aiCreatedOutputTables.clear();
        return super.keep();
    }

    @Override
    protected void doDispose() {
        Display.getDefault().syncExec(() -> {
            final UIManager uiManager = this.mapperManager.getUiManager();
            try {
                setTableRedraw(false);
                // AI-added links are turned into MANUAL links, AI flags are cleared on entries and
                // on table filters, and only then are the tracking sets emptied, because the
                // forEach calls read those sets.
                this.mapperManager.forEachAiAddedLink(link -> {
                    if (link instanceof Link) {
                        ((Link) link).setOrigin(Link.LinkOrigin.MANUAL);
                    }
                });
                this.mapperManager.forEachAiModifiedEntry(entry -> {
                    if (entry instanceof DataMapTableEntry) {
                        ((DataMapTableEntry) entry).setAIModified(false);
                    }
                });
                this.mapperManager.forEachAiModifiedTable(view -> {
                    view.setExpressionFilterAIModified(false);
                    view.setColumnNameFilterAIModified(false);
                    view.redrawExpressionFilter();
                    view.redrawColumnNameFilter();
                });
                uiManager.refreshBackground(true, false);
                this.mapperManager.clearAiAddedLinks();
                this.mapperManager.clearAiModifiedEntries();
                this.mapperManager.clearAiModifiedTables();
            } finally {
                // Runs even if a step throws, so table redrawing is never left switched off.
                refreshTableViews();
            }
        });
    }

}
