/*
 * Exposes two assistant tools that read and rewrite the configuration of an open tMap dialog.
 * getTMapState returns the mapping data as a map derived from YAML, plus the column schema of each
 * input and output table. updateTMap takes that same structure back and applies the table schemas
 * first, so the mapping data can refer to new columns. It then converts the mapping data to EMF
 * through the YAML service, registers it with the session's model connection together with a
 * schema snapshot taken before any change, and rebuilds the dialog's tables from it on the UI
 * thread. Failures raised on the UI thread are stored in a holder array and rethrown on the
 * calling thread.
 */
package org.talend.designer.mapper.ui.assist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.model.process.IExternalData;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.abstractmap.AbstractMapComponent;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.mapper.MapperComponent;
import org.talend.designer.mapper.external.converter.ExternalDataApplier;
import org.talend.designer.mapper.external.converter.MetadataTableMapConverter;
import org.talend.designer.mapper.external.data.ExternalMapperData;
import org.talend.designer.mapper.managers.MapperManager;
import org.talend.designer.mapper.managers.UIManager;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.table.OutputTable;
import org.talend.designer.mapper.ui.assist.model.TMapModelConnection;
import org.talend.designer.mapper.ui.visualmap.table.DataMapTableView;
import org.talend.designer.mapper.utils.MapperHelper;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class TMapDialogTools {

    @Tool(nameBundle = "org.talend.designer.mapper", nameKey = "TMapDialogTools.tool.getTMapState", value = "Read the current tMap configuration state. "
            + "Returns a map with these keys: "
            + "- mappingData: input tables (join type, match mode, filter expressions), output tables (filter expressions, reject settings), var table entries, and all input-to-output column mappings and expressions. "
            + "- inputTables / outputTables: the full column-level schema of each input/output table, listed under \"columns\" with name, talendType, dbType, length, precision, pattern, nullable, key, comment and defaultValue. "
            + "Use these two lists (not mappingData) when the user wants to add, remove, rename or change the type/length/precision/pattern/nullable of a column. "
            + "Always call this tool first before making any changes to understand the current state.\n")
    public Map<String, Object> getTMapState(@AssistantRuntime IAssistantTaskSession session,
            @AssistantRuntime MapperManager mapperManager) throws Throwable {
        // The YAML conversion depends on this service, so the tool fails with
        // IllegalStateException when it is not registered.
        IJobYamlRepositoryService service = GlobalServiceRegister.getDefault()
                .getService(IJobYamlRepositoryService.class);
        if (service == null) {
            throw new IllegalStateException("IJobYamlRepositoryService is not available"); //$NON-NLS-1$
        }

        Map<String, Object> result = new LinkedHashMap<>();

        AbstractMapComponent mapComponent = mapperManager.getAbstractMapComponent();
        // Restoring from internal data before reading makes the external data reflect the
        // component's current model.
        mapComponent.restoreMapperModelFromInternalData();
        IExternalData externalData = mapComponent.getExternalData();

        MapperData emfMapperData = MapperFactory.eINSTANCE.createMapperData();
        // Any other external data type leaves emfMapperData as a freshly created, unfilled
        // MapperData, and that is what gets converted to YAML.
        if (externalData instanceof ExternalMapperData) {
            MapperHelper.saveDataToEmf((ExternalMapperData) externalData, emfMapperData);
        }

        String yaml = service.generateNodeDataYaml(emfMapperData);
        // The YAML text is turned into a plain map so the assistant receives and edits a generic
        // key/value structure.
        Map<String, Object> yamlMap = EmfYamlConverter.loadYamlMap(yaml);
        result.put("mappingData", yamlMap); //$NON-NLS-1$

        List<Map<String, Object>> inputMetaTables = new ArrayList<>();
        // Adds one map per table, in the manager's table order, each built from the table name and
        // its metadata table.
        mapperManager.getInputTables()
                .forEach(table -> inputMetaTables.add(MetadataTableMapConverter.toTableMap(table.getName(),
                        table.getMetadataTable())));
        result.put("inputTables", inputMetaTables); //$NON-NLS-1$

        List<Map<String, Object>> outputMetaTables = new ArrayList<>();
        mapperManager.getOutputTables()
                .forEach(table -> outputMetaTables.add(MetadataTableMapConverter.toTableMap(table.getName(),
                        table.getMetadataTable())));
        result.put("outputTables", outputMetaTables); //$NON-NLS-1$

        return result;
    }

    @Tool(nameBundle = "org.talend.designer.mapper", nameKey = "TMapDialogTools.tool.updateTMap", value = "Apply a modified tMap configuration. "
            + "Accepts the full tMap data map (as returned by getTMapState) with your modifications applied. "
            + "Always call getTMapState first, then pass the entire modified structure back \u2014 do not omit fields. "
            + "Column additions/removals/renames and type/length/precision/pattern/nullable changes must be made under inputTables/outputTables; "
            + "changes there are applied before mappingData, so mappingData can immediately reference the new columns (e.g. to auto-map a newly added column). "
            + "Returns a confirmation string on success.\n")
    public String updateTMap(@AssistantRuntime IAssistantTaskSession session,
            @AssistantRuntime MapperManager mapperManager,
            Map<String, Object> tMapData) throws Throwable {
        // Checked before any UI change, so a missing service aborts the update with nothing
        // modified.
        IJobYamlRepositoryService service = GlobalServiceRegister.getDefault()
                .getService(IJobYamlRepositoryService.class);
        if (service == null) {
            throw new IllegalStateException("IJobYamlRepositoryService is not available"); //$NON-NLS-1$
        }

        // Snapshot before so that restore/undo can reverse column schema changes.
        List<Map<String, Object>> beforeInputSchema = new ArrayList<>();
        List<Map<String, Object>> beforeOutputSchema = new ArrayList<>();
        // syncExec blocks until the UI thread has filled both lists, so the snapshot is complete
        // before any schema change. It is the state that restore or undo goes back to.
        Display.getDefault().syncExec(() -> captureSchemaSnapshot(mapperManager, beforeInputSchema, beforeOutputSchema));

        // Apply table/column schema changes first so that mappingData can reference new columns.
        List<OutputTable> createdOutputTables = new ArrayList<>();
        // Lambdas cannot assign a local variable, so this single-slot array carries an exception
        // out of each syncExec block.
        RuntimeException[] errorHolder = new RuntimeException[1];

        // Redraw is switched off and the metadata editors are detached before the schema changes.
        // The finally block turns redraw back on and reattaches the editors even when the change
        // fails.
        Display.getDefault().syncExec(() -> {
            UIManager uiManager = mapperManager.getUiManager();
            DataMapTableView selectedInputView = uiManager.getCurrentSelectedInputTableView();
            DataMapTableView selectedOutputView = uiManager.getCurrentSelectedOutputTableView();
            try {
                setTableRedraw(mapperManager, false);
                clearMetadataEditor(uiManager, selectedInputView);
                clearMetadataEditor(uiManager, selectedOutputView);
                // Any output tables created by the output schema step are added to
                // createdOutputTables, which is later recorded on the model connection.
                applyTableColumnSchemaChanges(mapperManager, tMapData, createdOutputTables);
            } catch (RuntimeException e) {
                errorHolder[0] = e;
            } finally {
                refreshTableViews(mapperManager);
                uiManager.refreshMetadataEditor(selectedInputView);
                uiManager.refreshMetadataEditor(selectedOutputView);
            }
        });
        // Stops here when the schema step failed, so the mapping data is never applied on top of a
        // partial schema.
        if (errorHolder[0] != null) {
            throw errorHolder[0];
        }

        // Apply mappingData (var table, join config, expressions) on top of the new schema.
        @SuppressWarnings("unchecked") final var mappingData = (Map<String, Object>) tMapData.get("mappingData"); //$NON-NLS-1$
        String yaml = EmfYamlConverter.dumpYamlMap(mappingData);
        // The service converts the dumped YAML into the EMF node data that the component is
        // rebuilt from.
        AbstractExternalData newEmfData = service.updateNodeDataFromYaml(yaml);
        // Runs before the component is rebuilt, so the restore model read inside still predates
        // newEmfData.
        resolveModelConnection(session, mapperManager, newEmfData, beforeInputSchema, beforeOutputSchema, createdOutputTables);

        MapperComponent mapperComponent = mapperManager.getAbstractMapComponent();

        Display.getDefault().syncExec(() -> {
            UIManager uiManager = mapperManager.getUiManager();
            DataMapTableView selectedInputView = uiManager.getCurrentSelectedInputTableView();
            DataMapTableView selectedOutputView = uiManager.getCurrentSelectedOutputTableView();
            // Links created during this round are marked as AI-created.
            uiManager.setCurrentLinkCreationOrigin(UIManager.LinkCreationOrigin.AI);
            try {
                setTableRedraw(mapperManager, false);
                clearMetadataEditor(uiManager, selectedInputView);
                clearMetadataEditor(uiManager, selectedOutputView);
                // The external data is rebuilt from the new EMF data and stored on the component,
                // then read back as ExternalMapperData for the applier.
                mapperComponent.buildExternalData(newEmfData);
                mapperComponent.setExternalEmfData(newEmfData);
                ExternalDataApplier dataApplier = new ExternalDataApplier(mapperManager);
                ExternalMapperData importMapperData = (ExternalMapperData) mapperComponent.getExternalData();
                // The second argument is passed as true. The entries the applier reports as
                // AI-modified are added to the manager's set only when a view list is returned.
                List<DataMapTableView> viewList = dataApplier.apply(importMapperData, true);
                if (viewList != null) {
                    mapperManager.getAiModifiedEntries().addAll(dataApplier.getAiModifiedEntries());
                    viewList.forEach(view -> {
                        // Disposed views are skipped. Each remaining view reloads, re-parses its
                        // expressions and re-checks problems for all its entries.
                        if (view != null && !view.isDisposed()) {
                            view.reloadAndRefresh();
                            mapperManager.getUiManager().parseAllExpressions(view, true);
                            view.checkChangementsAfterEntryModifiedOrAdded(false);
                            mapperManager.getProblemsManager().checkProblemsForAllEntries(view, true);
                        }
                    });
                    // Only views that can be resized to their preferred size are resized. Views
                    // the AI modified get the preferred size with the first two flags true and are
                    // un-minimized, while the others use all-false flags.
                    Set<DataMapTableView> aiModifiedViews = dataApplier.getAiModifiedViews();
                    mapperManager.getTablesView().forEach(view -> {
                        view.getTableViewerCreatorForColumns().getTableViewer().refresh();
                        if (view.canBeResizedAtPreferedSize()) {
                            if (aiModifiedViews.contains(view)) {
                                view.changeSize(view.getPreferredSize(true, true, false), true, true);
                                view.changeMinimizeState(false);
                            } else {
                                view.changeSize(view.getPreferredSize(false, false, false), true, true);
                            }
                        }
                        // The zone of every view is resized, whether or not the view itself was
                        // resized.
                        uiManager.resizeTablesZoneViewAtComputedSize(view.getZone());
                    });
                }
            } catch (RuntimeException e) {
                errorHolder[0] = e;
            } finally {
                refreshTableViews(mapperManager);
                uiManager.refreshMetadataEditor(selectedInputView);
                uiManager.refreshMetadataEditor(selectedOutputView);
                // Reset inside finally, so later manual edits are not tagged as AI-created after a
                // failure.
                uiManager.setCurrentLinkCreationOrigin(UIManager.LinkCreationOrigin.MANUAL);
            }
        });
        // Rethrown only after the finally block has restored redraw, the editors and the link
        // origin.
        if (errorHolder[0] != null) {
            throw errorHolder[0];
        }

        return "tMap updated successfully."; //$NON-NLS-1$
    }

    /**
     * Sets the redraw flag on each view's column table, skipping views or tables that are already
     * disposed.
     */
    private void setTableRedraw(MapperManager mapperManager, boolean redraw) {
        mapperManager.getTablesView().forEach(view -> {
            if (!view.isDisposed() && !view.getTableViewerCreatorForColumns().getTable().isDisposed()) {
                view.getTableViewerCreatorForColumns().getTable().setRedraw(redraw);
            }
        });
    }

    /**
     * Paired with setTableRedraw(false): it switches redraw back on, then forces a viewer refresh,
     * a redraw and an immediate update of each live column table.
     */
    private void refreshTableViews(MapperManager mapperManager) {
        mapperManager.getTablesView().forEach(view -> {
            if (!view.isDisposed() && !view.getTableViewerCreatorForColumns().getTable().isDisposed()) {
                view.getTableViewerCreatorForColumns().getTable().setRedraw(true);
                view.getTableViewerCreatorForColumns().getTableViewer().refresh(true);
                view.getTableViewerCreatorForColumns().getTable().redraw();
                view.getTableViewerCreatorForColumns().getTable().update();
            }
        });
    }

    /**
     * Detaches the table editor from the metadata editor of the view's zone. A null view or a zone
     * without an editor is left alone.
     */
    private void clearMetadataEditor(UIManager uiManager, DataMapTableView dataMapTableView) {
        if (dataMapTableView != null && uiManager.getMetadataEditorView(dataMapTableView.getZone()) != null) {
            uiManager.getMetadataEditorView(dataMapTableView.getZone()).setMetadataTableEditor(null);
        }
    }

    /**
     * On the first update in a session this creates the connection with the restore model and the
     * schema snapshots. Later updates only replace the model and record created tables, so the
     * first snapshots and restore model are kept.
     */
    private void resolveModelConnection(IAssistantTaskSession session, MapperManager mapperManager, AbstractExternalData model,
            List<Map<String, Object>> beforeInputSchema, List<Map<String, Object>> beforeOutputSchema,
            List<OutputTable> createdOutputTables) {
        AbstractMapComponent mapComponent = mapperManager.getAbstractMapComponent();
        mapComponent.restoreMapperModelFromInternalData();
        AbstractExternalData restoreModel = mapComponent.getExternalEmfData();

        // Connections are looked up and registered under the key "tMapDialog". The result is cast
        // to TMapModelConnection.
        TMapModelConnection modelConnection = (TMapModelConnection) session.getModelConnection(null, "tMapDialog");
        if (modelConnection != null) {
            modelConnection.setModel(model);
            modelConnection.recordAiCreatedOutputTables(createdOutputTables);
        } else {
            modelConnection = new TMapModelConnection(session, mapperManager, "tMapDialog", model, restoreModel,
                    beforeInputSchema, beforeOutputSchema);
            modelConnection.recordAiCreatedOutputTables(createdOutputTables);
            session.addModelConnection(modelConnection);
        }
    }

    /**
     * Uses the same table-to-map conversion as getTMapState, so the snapshot has the shape the
     * assistant edits.
     */
    private void captureSchemaSnapshot(MapperManager mapperManager, List<Map<String, Object>> inputSchemaHolder,
            List<Map<String, Object>> outputSchemaHolder) {
        mapperManager.getInputTables()
                .forEach(table -> inputSchemaHolder.add(MetadataTableMapConverter.toTableMap(table.getName(),
                        table.getMetadataTable())));
        mapperManager.getOutputTables()
                .forEach(table -> outputSchemaHolder.add(MetadataTableMapConverter.toTableMap(table.getName(),
                        table.getMetadataTable())));
    }

    /**
     * Input tables are applied before output tables. A missing "inputTables" or "outputTables" key
     * skips that side, leaving those tables unchanged.
     */
    @SuppressWarnings("unchecked")
    private void applyTableColumnSchemaChanges(MapperManager mapperManager, Map<String, Object> tMapData,
            List<OutputTable> createdOutputTables) {
        List<Map<String, Object>> inputTableMaps = (List<Map<String, Object>>) tMapData.get("inputTables"); //$NON-NLS-1$
        if (inputTableMaps != null) {
            MetadataTableMapConverter.applyInputTableMap(mapperManager, inputTableMaps);
        }

        List<Map<String, Object>> outputTableMaps = (List<Map<String, Object>>) tMapData.get("outputTables"); //$NON-NLS-1$
        if (outputTableMaps != null) {
            MetadataTableMapConverter.applyOutputTableMap(mapperManager, outputTableMaps, createdOutputTables);
        }
    }

}
