package org.talend.designer.sapelt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.designer.core.model.components.EParameterName;
import org.talend.designer.sapelt.converter.EmfMapperDataHelper;
import org.talend.designer.sapelt.converter.InternalMapperModelConverter;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;
import org.talend.designer.sapelt.ui.MapperUI;

/**
 * This class manages the datamapper basic informations, models and UI.
 *
 */
public class MapperMain {

    private MapperManager mapperManager;

    private MapperModel mapperModel;

    /**
     * Starts with empty input and output table lists. With buildMapperModel false the model stays
     * empty until buildInternalMapperModel or setMapperModel fills it.
     */
    public MapperMain(SAPMapComponent mapperComponent, boolean buildMapperModel) {
        mapperManager = new MapperManager(mapperComponent);
        mapperModel = new MapperModel(new ArrayList<InputDataTable>(), new ArrayList<OutputDataTable>());
        if (buildMapperModel) {
            // The EMF data is rebuilt from the component before conversion because the internal
            // model is filled from that EMF data; swapping the two steps would load the old
            // tables.
            EmfMapperDataHelper.rebuildEmfMapperData(mapperComponent);
            buildInternalMapperModel();
        }
    }

    /**
     * This method load the internal model, from the emf model.
     */
    public void buildInternalMapperModel() {
        // The existing mapperModel object is passed to the converter rather than replaced, so code
        // already holding it keeps the same instance.
        InternalMapperModelConverter convertor = new InternalMapperModelConverter(mapperManager);
        // Update the internal model with what is loaded in the emf model
        convertor.prepareMapperModel(mapperModel);
    }

    /**
     * This method creates the datamapper ui and returns it.
     *
     * @return
     */
    public Shell createUI(Display display) {
        MapperUI mapperUI = new MapperUI(mapperManager, mapperModel);
        return mapperUI.createWindow(display);
    }

    /**
     * Getter for mapperManager.
     *
     * @return the mapperManager
     */
    public MapperManager getMapperManager() {
        return this.mapperManager;
    }

    /**
     * Returns the dialog response.
     *
     * @return
     */
    public int getMapperDialogResponse() {
        // Goes through the manager's UI manager; open reads it only after the window's shell has
        // been disposed.
        return mapperManager.getUiManager().getMapperUI().getMapperResponse();
    }

    /**
     * This method returns the mapper metadatas table for inputs.
     *
     * @return
     */
    public List<IMetadataTable> getMetadataListIn() {
        // Reads tables from the manager, not from mapperModel. Each call returns a new list in
        // table order, empty when there are no tables.
        List<InputDataTable> tables = mapperManager.getInputTables();
        List<IMetadataTable> metadataTables = new ArrayList<IMetadataTable>(tables.size());
        for (InputDataTable table : tables) {
            metadataTables.add(table.getMetadataTable());
        }
        return metadataTables;
    }

    /**
     * This method returns the mapper metadatas table for outputs.
     *
     * @return
     */
    public List<IMetadataTable> getMetadataListOut() {
        List<OutputDataTable> tables = mapperManager.getOutputTables();
        List<IMetadataTable> metadataTables = new ArrayList<IMetadataTable>(tables.size());
        for (OutputDataTable table : tables) {
            metadataTables.add(table.getMetadataTable());
        }
        return metadataTables;
    }

    /**
     * This method returns the internal model for the mapper.
     *
     * @return
     */
    public MapperModel getInternalMapperModel() {
        return mapperModel;
    }

    /**
     * Sets mapperModel
     *
     * @param mapperModel the mapperModel to set.
     */
    public void setMapperModel(MapperModel mapperModel) {
        this.mapperModel = mapperModel;
    }

    /**
     * This method load the initial parameters fields.
     */
    public void loadInitialParamters() {
        mapperManager.updateEmfParameters(EParameterName.PREVIEW.getName());
    }

    /**
     * Renames the output connection in the output model
     *
     * @param oldName
     * @param newName
     */
    public void renameOutputConnection(String oldName, String newName) {
        // No break, so every output table with the old name is renamed, unlike removeOutput which
        // drops only the first match. Table names must not be null here.
        for (OutputDataTable outputTable : mapperModel.getOutputDataMapTables()) {
            if (outputTable.getName().equals(oldName)) {
                outputTable.setName(newName);
            }
        }
    }

    /**
     * remove the input table in the internal mapper model.
     *
     * @param tableName
     */
    public void removeInput(String tableName) {
        InputDataTable toRemove = null;
        for (InputDataTable inputTable : mapperModel.getInputDataMapTables()) {
            if (inputTable.getName().equals(tableName)) {
                toRemove = inputTable;
                break;
            }
        }
        // When nothing matches, toRemove stays null, and remove(null) leaves a list holding no
        // null element unchanged.
        mapperModel.getInputDataMapTables().remove(toRemove);
    }

    /**
     * remove the output table in the internal mapper model.
     *
     * @param tableName
     */
    public void removeOutput(String tableName) {
        OutputDataTable toRemove = null;
        for (OutputDataTable outputTable : mapperModel.getOutputDataMapTables()) {
            if (outputTable.getName().equals(tableName)) {
                toRemove = outputTable;
                break;
            }
        }
        mapperModel.getOutputDataMapTables().remove(toRemove);
    }
}
