/*
 * Keeps a component's persisted EMF mapping data in step with its current incoming connections and
 * output metadata. rebuildEmfMapperData first reconciles the input tables against the incoming
 * connections, then the output tables against the component's metadata list. Each matched or newly
 * created table is passed to rebuildEmfTable, which updates, reorders, adds or trims its entries
 * so they follow the metadata's column order. The SapEltData is changed in place and nothing is
 * returned.
 */
package org.talend.designer.sapelt.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IConnection;
import org.talend.designer.sapelt.SAPMapComponent;
import org.talend.designer.sapelt.model.JoinType;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

public class EmfMapperDataHelper {

    /**
     * Inputs are reconciled before outputs, and each step fetches the EMF data from the component
     * itself.
     */
    public static void rebuildEmfMapperData(SAPMapComponent sapMapComponent) {
        EmfMapperDataHelper.rebuildEmfMapperInputs(sapMapComponent.getIncomingConnections(), sapMapComponent.getExternalEmfData());
        EmfMapperDataHelper.rebuildEmfMapperOutputs(sapMapComponent.getMetadataList(), sapMapComponent.getExternalEmfData());
    }

    private static void rebuildEmfMapperInputs(List<? extends IConnection> inputConn,
            SapEltData mapData) {
        // Existing input tables indexed by name; any entry still left in this map after the loop
        // has no matching connection and is deleted.
        Map<String, InputTable> nameToTable = new HashMap<String, InputTable>();
        for (InputTable persistentTable : mapData.getInputTables()) {
            nameToTable.put(persistentTable.getName(), persistentTable);
        }
        for (IConnection inData : inputConn) {
            String name = inData.getName();
            // Only connections whose connector name is TABLE are mapped; any other connection is
            // ignored, so a persisted table of that name is removed below.
            if (inData.getConnectorName().equals(EConnectionType.TABLE.name())) {

                InputTable inputTable = nameToTable.get(name);
                if (inputTable == null) {
                    inputTable = SapeltFactory.eINSTANCE.createInputTable();
                    inputTable.setName(name);//same than table name
                    mapData.getInputTables().add(inputTable);
                } else {
                    // Taking the table out of the map marks it as still in use, so the removeAll
                    // below keeps it.
                    nameToTable.remove(name);
                }

                rebuildEmfTable(inputTable, inData.getMetadataTable(), mapData);

            }
        }
        /* remove other table which aren't present */
        mapData.getInputTables().removeAll(nameToTable.values());

        /* update initial setting */
        if (!mapData.getInputTables().isEmpty()) {
            // Whichever table ends up first always gets NO_JOIN, overwriting any stored join type.
            mapData.getInputTables().get(0).setJoinType(JoinType.NO_JOIN.name());
        }

    }

    private static void rebuildEmfMapperOutputs(List<IMetadataTable> outputMetadataTables,
            SapEltData mapData) {

        // Tables are matched by a linear name search; unlike the inputs, output tables with no
        // matching metadata are never removed here.
        for (IMetadataTable meatadataTable : outputMetadataTables) {
            String name = meatadataTable.getTableName();
            OutputTable outputTable = null;
            for (OutputTable out : mapData.getOutputTables()) {
                if (out.getName() != null && out.getName().equals(name)) {
                    outputTable = out;
                    break;
                }
            }
            if (outputTable == null) {
                outputTable = SapeltFactory.eINSTANCE.createOutputTable();
                outputTable.setName(name);
                mapData.getOutputTables().add(outputTable);
            }
            rebuildEmfTable(outputTable, meatadataTable, mapData);
        }
    }

    /**
     * Afterwards, entry k holds column k, matched by label. Example: columns [a, b] and entries
     * [b, x, a]; i=0 finds a at j=2 and moves it, giving [a, b, x]; i=1 finds b in place; the trim
     * then drops x, leaving [a, b]. A null table or null column list leaves the entries untouched.
     */
    public static void rebuildEmfTable(AbstractTable emfTable,
            IMetadataTable metadataTable, SapEltData mapData) {
        if (metadataTable == null || metadataTable.getListColumns() == null) {
            return;
        }
        List<IMetadataColumn> listColumns = metadataTable.getListColumns();
        EList<TableEntry> entries = emfTable.getTableEntries();

        int i = 0;
        while (i < listColumns.size()) {
            IMetadataColumn column = listColumns.get(i);
            TableEntry found = null;
            int j = 0;
            while (j < entries.size()) {
                TableEntry tableEntry = entries.get(j);
                if (tableEntry.getName() != null && tableEntry.getName().equals(column.getLabel())) {
                    found = tableEntry;
                    break;
                }
                j += 1;
            }
            if (found == null) {
                found = SapeltFactory.eINSTANCE.createTableEntry();
                found.setName(column.getLabel());
                found.setOriginalColumn(column.getOriginalDbColumnName());
                found.setType(column.getTalendType());
                // Inserting at i shifts later entries right, so every position before i still
                // matches its column.
                entries.add(i, found);
            } else {
                // A matched entry keeps its expression and other settings; only its type and
                // original column are refreshed from the metadata.
                found.setType(column.getTalendType());
                found.setOriginalColumn(column.getOriginalDbColumnName());
                // Removing at j and then inserting at i moves the matched entry into the column's
                // position.
                if (i != j) {
                    TableEntry temp = entries.get(j);
                    entries.remove(j);
                    entries.add(i, temp);
                }
            }

            i += 1;

        }// end while

        // Every position past the column count now holds an entry with no matching column, so
        // those entries are dropped.
        if (entries.size() > listColumns.size()) {
            List unUsed = new ArrayList();
            for (i = listColumns.size(); i < entries.size(); i++) {
                unUsed.add(entries.get(i));
            }
            entries.removeAll(unUsed);
        }

        return;
    }
}
