/*
 * Converts between the persisted SapEltData and the in-memory MapperModel used by the mapper.
 * prepareMapperModel empties the model, then builds input and output data tables by pairing
 * persisted tables with current connections and metadata by name; a table appears in the model
 * only when both sides exist. reloadEMFDataFromMapperModel goes the other way, building a fresh
 * SapEltData from the model's tables, their column entries and output clauses. The MapperManager
 * given to the constructor supplies the component and is handed to every data table created.
 */
package org.talend.designer.sapelt.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.components.IODataComponentContainer;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IConnection;
import org.talend.designer.abstractmap.model.tableentry.ITableEntry;
import org.talend.designer.sapelt.SAPMapComponent;
import org.talend.designer.sapelt.managers.MapperManager;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.connection.IOConnection;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;
import org.talend.designer.sapelt.model.table.InputDataTable;
import org.talend.designer.sapelt.model.table.OutputDataTable;
import org.talend.designer.sapelt.model.tableentry.AdditionalClauseEntry;
import org.talend.designer.sapelt.model.tableentry.DataTableEntry;
import org.talend.designer.sapelt.model.tableentry.InputColumnTableEntry;

public class InternalMapperModelConverter {

    /**
     * Source of the component being edited; also passed into every InputDataTable and
     * OutputDataTable built here.
     */
    private MapperManager mapperManager;

    public InternalMapperModelConverter(MapperManager mapperManager) {
        this.mapperManager = mapperManager;
    }

    public void prepareMapperModel(MapperModel mapperModel) {

        // Both lists are cleared first, so calling this again rebuilds the model rather than
        // appending duplicate tables.
        mapperModel.getInputDataMapTables().clear();
        mapperModel.getOutputDataMapTables().clear();

        SAPMapComponent sapMapComponent = mapperManager.getAbstractMapComponent();
        List<IOConnection> ioInputConnections = new ArrayList<IOConnection>(
                sapMapComponent.getIncomingConnections().size());
        IODataComponentContainer ioDataContainer = sapMapComponent.getIODataComponents();
        // When the component provides an IO data container, its inputs are wrapped; otherwise the
        // plain incoming connections are used.
        if (ioDataContainer != null) {
            List<IODataComponent> inputsData = ioDataContainer.getInputs();
            for (IODataComponent iData : inputsData) {
                ioInputConnections.add(new IOConnection(iData));
            }
        } else {
            for (IConnection connection : sapMapComponent.getIncomingConnections()) {
                ioInputConnections.add(new IOConnection(connection));
            }
        }

        SapEltData emfMapperData = sapMapComponent.getExternalEmfData();

        // Input tables follow the persisted table order, while output tables follow the metadata
        // list order.
        mapperModel.getInputDataMapTables().addAll(prepareInputMapperModel(ioInputConnections, emfMapperData));
        mapperModel.getOutputDataMapTables().addAll(
                prepareOutputMapperModel(sapMapComponent.getMetadataList(), emfMapperData));

    }

    private ArrayList<OutputDataTable> prepareOutputMapperModel(List<IMetadataTable> outputMetadataTables,
            SapEltData externalData) {

        // With null external data this map stays empty, so no output tables are produced.
        Map<String, OutputTable> nameToOutpuPersistentTable = new HashMap<String, OutputTable>();
        if (externalData != null) {
            for (OutputTable persistentTable : externalData.getOutputTables()) {
                nameToOutpuPersistentTable.put(persistentTable.getName(), persistentTable);
            }
        }
        ArrayList<OutputDataTable> outputDataMapTables = new ArrayList<OutputDataTable>();
        // A metadata table with no persisted OutputTable of the same name is skipped;
        // rebuildEmfMapperData creates such tables.
        for (IMetadataTable table : outputMetadataTables) {

            OutputTable persistentTable = nameToOutpuPersistentTable.get(table.getTableName());
            if (persistentTable != null) {
                // The data table is given a clone of the metadata table rather than the
                // component's own instance.
                OutputDataTable outputTable = new OutputDataTable(mapperManager, table.clone(), table.getTableName());

                outputTable.initFromExternalData(persistentTable);
                outputDataMapTables.add(outputTable);
            }
        }
        return outputDataMapTables;
    }

    private ArrayList<InputDataTable> prepareInputMapperModel(List<IOConnection> inputConnections,
            SapEltData externalData) {

        // If two connections share a name, the later one replaces the earlier in this map.
        Map<String, IOConnection> nameConnection = new HashMap<String, IOConnection>();
        for (IOConnection connection : inputConnections) {
            nameConnection.put(connection.getName(), connection);
        }

        ArrayList<InputDataTable> inputDataMapTables = new ArrayList<InputDataTable>();
        // Persisted tables whose name matches no connection are left out of the model, though they
        // stay in the EMF data.
        for (InputTable persistentTable : externalData.getInputTables()) {
            IOConnection connection = nameConnection.get(persistentTable.getName());
            if (connection != null) {

                // Unlike outputs, the connection's table is passed as is, without a clone.
                InputDataTable inputTable = new InputDataTable(mapperManager, connection.getTable(), connection.getName());
                inputDataMapTables.add(inputTable);

                inputTable.initFromExternalData(persistentTable);
            }
        }

        return inputDataMapTables;
    }

    public SapEltData reloadEMFDataFromMapperModel(MapperModel mapperModel) {

        // A new SapEltData is always built; the component's existing EMF data is neither read nor
        // modified here.
        SapEltData externalData = SapeltFactory.eINSTANCE.createSapEltData();
        loadInputTables(externalData, mapperModel.getInputDataMapTables());
        loadOutputTables(externalData, mapperModel.getOutputDataMapTables());

        return externalData;

    }

    private void loadInputTables(SapEltData externalData, List<InputDataTable> dataTables) {
        for (InputDataTable table : dataTables) {
            InputTable externalMapperTable = SapeltFactory.eINSTANCE.createInputTable();
            externalData.getInputTables().add(externalMapperTable);
            // The join type is stored as its string form.
            externalMapperTable.setJoinType(table.getJoinType().toString());
            externalMapperTable.setName(table.getName());
            externalMapperTable.setMinimized(table.isMinimized());

            for (ITableEntry dataMapTableEntry : table.getColumnEntries()) {
                TableEntry externalMapperTableEntry = SapeltFactory.eINSTANCE.createTableEntry();
                externalMapperTableEntry.setExpression(dataMapTableEntry.getExpression());
                externalMapperTableEntry.setName(dataMapTableEntry.getName());
                // These casts require every input column entry to be an InputColumnTableEntry that
                // is also a DataTableEntry; any other entry type throws ClassCastException.
                externalMapperTableEntry.setOriginalColumn(((DataTableEntry) dataMapTableEntry).getOriginalDbColumnName());
                externalMapperTableEntry.setOperator(((InputColumnTableEntry) dataMapTableEntry).getOperator());
                externalMapperTableEntry.setJoin(((InputColumnTableEntry) dataMapTableEntry).isJoin());

                externalMapperTable.getTableEntries().add(externalMapperTableEntry);
            }

        }

    }

    /**
     * Output tables store no join type, and their entries store no operator or join flag.
     */
    private void loadOutputTables(SapEltData externalData, List<OutputDataTable> dataTables) {
        for (OutputDataTable table : dataTables) {
            OutputTable externalMapperTable = SapeltFactory.eINSTANCE.createOutputTable();
            externalData.getOutputTables().add(externalMapperTable);
            externalMapperTable.setMinimized(table.isMinimized());
            externalMapperTable.setName(table.getName());

            for (ITableEntry dataMapTableEntry : table.getColumnEntries()) {
                TableEntry externalMapperTableEntry = SapeltFactory.eINSTANCE.createTableEntry();
                externalMapperTableEntry.setExpression(dataMapTableEntry.getExpression());
                externalMapperTableEntry.setName(dataMapTableEntry.getName());
                externalMapperTableEntry.setOriginalColumn(((DataTableEntry) dataMapTableEntry).getOriginalDbColumnName());

                externalMapperTable.getTableEntries().add(externalMapperTableEntry);
            }

            // WHERE clauses are written first, then the other clauses, all into one list; each
            // entry keeps its kind in its filter type.
            List<AdditionalClauseEntry> filterEntries = new ArrayList<AdditionalClauseEntry>();
            filterEntries.addAll(table.getWhereClauseEntries());
            filterEntries.addAll(table.getOtherClauseEntries());
            for (AdditionalClauseEntry constraintWhereTableEntry : filterEntries) {
                AdditionalClause externalMapperTableEntry = SapeltFactory.eINSTANCE.createAdditionalClause();
                externalMapperTableEntry.setExpression(constraintWhereTableEntry.getExpression());
                externalMapperTableEntry.setName(constraintWhereTableEntry.getName());
                externalMapperTableEntry.setFilterType(constraintWhereTableEntry.getFilterKind());

                externalMapperTable.getAdditionalClauses().add(externalMapperTableEntry);
            }
        }

    }

}
