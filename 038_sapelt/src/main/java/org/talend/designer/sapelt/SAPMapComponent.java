/*
 * Keeps the mapper's persisted EMF data (SapEltData) and a lazily created MapperMain that holds
 * the internal model loaded from it. Connection renames, removals and schema edits change the EMF
 * tables first, then rewrite every expression that refers to the affected table or column, and
 * then rebuild or patch the internal model so both stay in step. open() starts a fresh MapperMain
 * built from the EMF data and runs an SWT event loop until the window closes. Accessors such as
 * getMapperMain, getExternalEmfData, getGenerationManager and getUiProperties create their object
 * on first use, so callers never get null from them.
 */
package org.talend.designer.sapelt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.model.components.IODataComponent;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IComponentDocumentation;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IMapperModel;
import org.talend.core.model.process.Problem;
import org.talend.designer.abstractmap.AbstractMapComponent;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.sapelt.converter.EmfMapperDataHelper;
import org.talend.designer.sapelt.expressionutils.DataMapExpressionParser;
import org.talend.designer.sapelt.language.ScriptGenerationManager;
import org.talend.designer.sapelt.model.MapperModel;
import org.talend.designer.sapelt.model.SapMapUiProperties;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTableEntry;
import org.talend.designer.sapelt.model.emf.sapelt.AdditionalClause;
import org.talend.designer.sapelt.model.emf.sapelt.InputTable;
import org.talend.designer.sapelt.model.emf.sapelt.OutputTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapEltData;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltFactory;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;
import org.talend.designer.sapelt.model.tableentry.TableEntryLocation;
import org.talend.designer.sapelt.utils.ProblemsAnalyser;

public class SAPMapComponent extends AbstractMapComponent {

    /**
     * Created only through initMapperMain; open() always replaces it, while getMapperMain,
     * getProblems and setInternalMapperModel create it only when it is still null.
     */
    private MapperMain mapperMain;

    /**
     * Set by buildExternalData or setExternalEmfData, or created empty by getExternalEmfData; the
     * rename methods read this field directly and do nothing while it is null.
     */
    private SapEltData emfMapData;

    private SapMapUiProperties uiProperties;

    public SAPMapComponent() {
        super();
    }

    /**
     * Built on first call to getGenerationManager and reused afterwards.
     */
    private ScriptGenerationManager generationManager;

    /**
     * Initialization of the created component from the discovery phase.
     */
    @Override
    public void initialize() {
        super.initialize();
    }

    /**
     * The condition reduces to forceNew || mapperMain == null: true always replaces the current
     * MapperMain, false only fills an empty field. buildMapperModel is handed to MapperMain, which
     * rebuilds the EMF data and loads the internal model only when it is true.
     */
    private void initMapperMain(boolean forceNew, boolean buildMapperModel) {
        if (forceNew || !forceNew && mapperMain == null) {
            mapperMain = new MapperMain(this, buildMapperModel);
        }
    }

    public int open(Display display) {
        // Forcing a new MapperMain means the dialog starts from the current EMF data rather than
        // from an internal model kept from an earlier opening.
        initMapperMain(true, true);
        Shell shell = mapperMain.createUI(display);
        // Blocks the caller until the shell is disposed; a Throwable thrown while dispatching is
        // passed to ExceptionHandler and the loop keeps running, so a failing event does not close
        // the window.
        while (!shell.isDisposed()) {
            try {
                if (!display.readAndDispatch()) {
                    display.sleep();
                }
            } catch (Throwable e) {
                ExceptionHandler.process(e);
            }
        }
        // Read only after the loop ends, once the user has closed the window.
        return this.mapperMain.getMapperDialogResponse();
    }

    /**
     * Only the composite's Display is used; the composite itself is not passed on to the window.
     */
    public int open(Composite parent) {
        return this.open(parent.getDisplay());
    }

    /**
     * Any data that is not a SapEltData is ignored and the previous value is kept.
     */
    public void buildExternalData(AbstractExternalData abstractData) {
        if (abstractData instanceof SapEltData) {
            this.emfMapData = (SapEltData) abstractData;
        }
    }

    /**
     * No IExternalData form is produced; this component works with its EMF data instead, and
     * setExternalData below ignores its argument.
     */
    public IExternalData getTMapExternalData() {
        return null;
    }

    @Override
    public SapEltData getExternalEmfData() {
        // A freshly created SapEltData starts with empty table lists, so callers always get a
        // usable object and never null.
        if (this.emfMapData == null) {
            emfMapData = SapeltFactory.eINSTANCE.createSapEltData();
        }
        return this.emfMapData;
    }

    public void setExternalData(IExternalData persistentData) {
    }

    /**
     * Models of another type are ignored. When no MapperMain exists yet, one is created without
     * loading from EMF, because the given model replaces its empty one straight away.
     */
    public void setInternalMapperModel(IMapperModel mapperModel) {
        if (mapperModel instanceof MapperModel) {
            if (mapperMain == null) {
                initMapperMain(false, false);
            }
            mapperMain.setMapperModel((MapperModel) mapperModel);
        }
    }

    /**
     * May create MapperMain on first use, which loads the internal model from the EMF data.
     */
    public IMapperModel getInternalMapperModel() {
        return getMapperMain().getInternalMapperModel();
    }

    public void setExternalEmfData(AbstractExternalData externalEmfData) {
        if (externalEmfData instanceof SapEltData) {
            this.emfMapData = (SapEltData) externalEmfData;
        }
    }

    /**
     * Adds only an EMF input table named after the connection, with no entries; the internal model
     * is not touched here.
     */
    public void addInput(IConnection connection) {
        SapEltData externalEmfData = getExternalEmfData();
        if (externalEmfData == null) {
            return;
        }
        InputTable inputTable = SapeltFactory.eINSTANCE.createInputTable();
        inputTable.setName(connection.getName());
        inputTable.setName(connection.getName());
        externalEmfData.getInputTables().add(inputTable);
    }

    /**
     * Matches the first EMF input table whose name equals the connection name, skipping tables
     * with a null name. When nothing matches, neither model changes. If MapperMain is created only
     * at the removal step, it is built from EMF data that already lacks the table, so its own
     * removal finds nothing.
     */
    public void removeInput(IConnection connection) {
        SapEltData externalEmfData = getExternalEmfData();
        InputTable toRemove = null;
        for (InputTable inputTable : externalEmfData.getInputTables()) {
            if (inputTable.getName() != null && inputTable.getName().equals(connection.getName())) {
                toRemove = inputTable;
                break;
            }
        }
        if (toRemove != null) {
            EList<InputTable> inputTableList = externalEmfData.getInputTables();
            inputTableList.remove(toRemove);

            // Remove from internal model
            getMapperMain().removeInput(toRemove.getName());
        }
    }

    /**
     * Both names must be non-null, otherwise a NullPointerException is thrown before any change.
     * Only the first input table with the old name is renamed. Locations with a null column and
     * tableRenamed set to true make replaceLocation rewrite references to every column of that
     * table, after which the internal model is rebuilt in full from EMF.
     */
    public void renameInputConnection(String oldConnectionName, String newConnectionName) {
        if (oldConnectionName == null || newConnectionName == null) {
            throw new NullPointerException();
        }
        if (emfMapData != null) {
            List<InputTable> inputTables = emfMapData.getInputTables();
            for (InputTable table : inputTables) {
                if (table.getName() != null && table.getName().equals(oldConnectionName)) {
                    table.setName(newConnectionName);

                    // replace connectionName in all the expressions containing calls to the oldConnectionName
                    final TableEntryLocation oldLocation = new TableEntryLocation(oldConnectionName, null);
                    final TableEntryLocation newLocation = new TableEntryLocation(newConnectionName, null);
                    replaceLocationsInAllExpressions(oldLocation, newLocation, true);
                    // update the internal model
                    getMapperMain().buildInternalMapperModel();
                    break;
                }
            }
        }
    }

    /**
     * Output renames rewrite no expressions; the internal model is patched in place, where
     * MapperMain renames every output table carrying the old name, while this loop stops at the
     * first EMF match.
     */
    public void renameOutputConnection(String oldName, String newName) {
        if (oldName == null || newName == null) {
            throw new NullPointerException();
        }
        if (emfMapData != null) {
            List<OutputTable> outputTables = emfMapData.getOutputTables();
            for (OutputTable table : outputTables) {
                if (table.getName() != null && table.getName().equals(oldName)) {
                    table.setName(newName);
                    // update the internal model
                    getMapperMain().renameOutputConnection(oldName, newName);
                    break;
                }
            }
        }
    }

    /**
     * Called when the metadata is changed in the edit schema.
     *
     * @param dataComponent
     * @param connectionToApply
     */
    @Override
    public void metadataInputChanged(IODataComponent dataComponent, String connectionToApply) {
        // A null component is ignored before the superclass sees it.
        if (dataComponent == null) {
            return;
        }
        super.metadataInputChanged(dataComponent, connectionToApply);

        IMetadataTable connMetadataTable = dataComponent.getConnMetadataTable();
        IMetadataTable newMetadataTable = dataComponent.getNewMetadataTable();

        // if the db column name of a column is changed, modify all the expressions and aliases

        if (connMetadataTable == null || newMetadataTable == null) {
            return;
        }
        // Example: a column labelled "id" whose original db name goes from "ID" to "ID_KEY" yields
        // the entry "ID" -> "ID_KEY".
        Map<String, String> dbColumnChanged = getDBColumnChanged(connMetadataTable, newMetadataTable);

        // tableRenamed is false here, so only references to this connection and the old db column
        // name are rewritten.
        for (String oldDbColumn : dbColumnChanged.keySet()) {
            String newDbColumn = dbColumnChanged.get(oldDbColumn);
            final TableEntryLocation oldLocation = new TableEntryLocation(connectionToApply, oldDbColumn);
            final TableEntryLocation newLocation = new TableEntryLocation(connectionToApply, newDbColumn);
            replaceLocationsInAllExpressions(oldLocation, newLocation, false);
        }

        // The table to rebuild is found by the component's name, not by connectionToApply; the
        // expression rewrite above runs even when no input table matches.
        final String tableName = dataComponent.getName();

        for (InputTable metaTable : emfMapData.getInputTables()) {
            if (tableName.equals(metaTable.getName())) {
                EmfMapperDataHelper.rebuildEmfTable(metaTable, newMetadataTable, emfMapData);
                // update the internal model
                getMapperMain().buildInternalMapperModel();
                break;
            }
        }

    }

    /**
     * Called when the metadata is changed in the edit schema.
     *
     * @param dataComponent
     * @param connectionToApply
     */
    public void metadataOutputChanged(IODataComponent dataComponent, String connectionToApply) {
        // Same steps as metadataInputChanged, applied to the output tables.
        if (dataComponent == null) {
            return;
        }
        super.metadataOutputChanged(dataComponent, connectionToApply);

        IMetadataTable connMetadataTable = dataComponent.getConnMetadataTable();
        IMetadataTable newMetadataTable = dataComponent.getNewMetadataTable();

        // if the db column name of a column is changed, modify all the expressions and aliases

        if (connMetadataTable == null || newMetadataTable == null) {
            return;
        }
        Map<String, String> dbColumnChanged = getDBColumnChanged(connMetadataTable, newMetadataTable);

        for (String oldDbColumn : dbColumnChanged.keySet()) {
            String newDbColumn = dbColumnChanged.get(oldDbColumn);
            final TableEntryLocation oldLocation = new TableEntryLocation(connectionToApply, oldDbColumn);
            final TableEntryLocation newLocation = new TableEntryLocation(connectionToApply, newDbColumn);
            replaceLocationsInAllExpressions(oldLocation, newLocation, false);
        }

        final String tableName = dataComponent.getName();

        for (OutputTable metaTable : emfMapData.getOutputTables()) {
            if (tableName.equals(metaTable.getName())) {
                EmfMapperDataHelper.rebuildEmfTable(metaTable, newMetadataTable, emfMapData);
                // update the internal model
                getMapperMain().buildInternalMapperModel();
                break;
            }
        }
    }

    /**
     * Always reports no data, whatever the names and the rename flag.
     */
    protected boolean hasOrRenameData(String oldName, String newName, boolean renameAction) {
        return false;
    }

    /**
     * Null arguments throw before any change. Input tables are searched before output tables; only
     * the first table with the connection's name and its first entry with the old column name are
     * renamed. Expressions referring to the column are left unchanged.
     */
    protected void renameMetadataColumnName(String conectionName, String oldColumnName, String newColumnName) {
        if (conectionName == null || oldColumnName == null || newColumnName == null) {
            throw new NullPointerException();
        }
        if (emfMapData != null) {
            List<AbstractTable> tables = new ArrayList<AbstractTable>(emfMapData.getInputTables());
            tables.addAll(emfMapData.getOutputTables());
            for (AbstractTable table : tables) {
                if (table.getName().equals(conectionName)) {
                    List<TableEntry> metadataTableEntries = table.getTableEntries();
                    for (TableEntry entry : metadataTableEntries) {
                        if (entry.getName().equals(oldColumnName)) {
                            entry.setName(newColumnName);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * This method compares two metadatatables, and will find which columns have their db original column name that
     * changed.
     *
     * @param connMetadataTable
     * @param newMetadataTable
     * @return
     */
    private Map<String, String> getDBColumnChanged(IMetadataTable connMetadataTable, IMetadataTable newMetadataTable) {
        // Columns are paired by label, so added or removed columns produce no entry. If two pairs
        // share an old db name, the later put overwrites the earlier one.
        Map<String, String> oldNewColumnMap = new HashMap<String, String>();
        for (IMetadataColumn newColumn : newMetadataTable.getListColumns()) {
            for (IMetadataColumn oldColumn : connMetadataTable.getListColumns()) {
                if (newColumn.getLabel().equals(oldColumn.getLabel())) {
                    // if the column exist, check if the db original column name has changed
                    if (!newColumn.getOriginalDbColumnName().equals(oldColumn.getOriginalDbColumnName())) {
                        oldNewColumnMap.put(oldColumn.getOriginalDbColumnName(), newColumn.getOriginalDbColumnName());
                    }
                }
            }
        }
        return oldNewColumnMap;
    }

    /**
     * This method replaces the oldLocation by the newLocation in every expression of every column in every table.
     *
     * @param oldLocation
     * @param newLocation
     * @param tableRenamed
     */
    @SuppressWarnings("unchecked")
    private void replaceLocationsInAllExpressions(final TableEntryLocation oldLocation, final TableEntryLocation newLocation,
            boolean tableRenamed) {
        // Input tables come before output tables. Building the parser needs the manager's
        // language, which may create MapperMain on first use.
        List<AbstractTable> tables = new ArrayList<AbstractTable>(emfMapData.getInputTables());
        tables.addAll(new ArrayList<AbstractTable>(emfMapData.getOutputTables()));
        DataMapExpressionParser dataMapExpressionParser = new DataMapExpressionParser(getMapperMain().getMapperManager()
                .getLanguage());

        for (AbstractTable table : tables) {
            List<TableEntry> tableEntries = table.getTableEntries();
            if (tableEntries != null) {
                for (TableEntry entry : tableEntries) {
                    replaceLocation(oldLocation, newLocation, entry, dataMapExpressionParser, tableRenamed);
                }
            }

            // Output tables also carry additional clauses, whose expressions are rewritten the
            // same way as column expressions.
            if (table instanceof OutputTable) {
                OutputTable outputTable = (OutputTable) table;
                for (AdditionalClause entry : outputTable.getAdditionalClauses()) {
                    replaceLocation(oldLocation, newLocation, entry, dataMapExpressionParser, tableRenamed);
                }
            }
        }
    }

    public void replaceLocation(final TableEntryLocation oldLocation, final TableEntryLocation newLocation,
            final AbstractTableEntry entry, final DataMapExpressionParser dataMapExpressionParser, boolean tableRenamed) {
        // Null or empty expressions are left alone and setExpression is not called for them.
        String currentExpression = entry.getExpression();
        if (currentExpression == null || currentExpression.length() == 0) {
            return;
        } else {
            final TableEntryLocation[] tableEntryLocations = dataMapExpressionParser
                    .parseTableEntryLocations(currentExpression);
            for (final TableEntryLocation currentLocation : tableEntryLocations) {
                // if the table was renamed, renamed any component of the table in an expression
                if (tableRenamed && oldLocation.tableName.equals(currentLocation.tableName)) {
                    oldLocation.columnName = currentLocation.columnName;
                    newLocation.columnName = currentLocation.columnName;
                }

                if (currentLocation.equals(oldLocation)) {
                    currentExpression = dataMapExpressionParser.replaceLocation(currentExpression, currentLocation,
                            newLocation);
                }
            }
            // Written back even when no location matched, so the value then stays the same.
            entry.setExpression(currentExpression);
        }
    }

    /**
     * This method construct and returns the problem list for the Mapper.
     *
     * @return
     */
    public List<Problem> getProblems() {
        // Makes sure MapperMain exists, built from the EMF data, before the analyser inspects this
        // component.
        if (mapperMain == null) {
            initMapperMain(false, true);
        }
        ProblemsAnalyser problemsAnalyser = new ProblemsAnalyser(this);
        return problemsAnalyser.checkProblems();
    }

    public MapperMain getMapperMain() {
        if (mapperMain == null) {
            initMapperMain(false, true);
        }
        return mapperMain;
    }

    public ScriptGenerationManager getGenerationManager() {
        if (generationManager == null) {
            generationManager = new ScriptGenerationManager(this);
        }
        return generationManager;
    }

    /**
     * No documentation is produced; callers always receive null.
     */
    public IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    /**
     * Sets uiProperties
     *
     * @param uiProperties the uiProperties to set.
     */
    public void setUiProperties(SapMapUiProperties uiProperties) {
        this.uiProperties = uiProperties;
    }

    /**
     * Getter for uiProperties.
     *
     * @return the uiProperties
     */
    public SapMapUiProperties getUiProperties() {
        // Created with default values on first access when none was set.
        if (uiProperties == null) {
            uiProperties = new SapMapUiProperties();
        }
        return this.uiProperties;
    }
}
