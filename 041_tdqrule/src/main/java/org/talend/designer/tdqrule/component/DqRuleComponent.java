/*
 * Holds the rule data of a data quality rules node and keeps each rule's input column binding in
 * line with schema edits. The data is a DqRuleData whose matchers contain rule records, and each
 * record's rule key names an input column and stores that column's index, types and pattern.
 * getExternalEmfData takes snapshots of the incoming schema and of the FLOW output schema, and
 * maps output column ids to incoming column ids that share a label. metadataOutputChanged uses
 * those snapshots to find renamed and removed columns, applies them to the rule keys, and then
 * recomputes every key from the new table. open(Composite) hands configuration to
 * ConfigureDqRuleAction.
 */
package org.talend.designer.tdqrule.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.ICoreService;
import org.talend.core.model.components.IODataComponentContainer;
import org.talend.core.model.metadata.ColumnNameChanged;
import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.types.JavaTypesManager;
import org.talend.core.model.process.BigDataNode;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.IComponentDocumentation;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IExternalData;
import org.talend.core.model.process.IExternalNode;
import org.talend.core.model.process.IMapperModel;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.Problem;
import org.talend.designer.component.preview.dq.shadow.IDQExternalNode;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleData;
import org.talend.designer.tdqrule.dqrulemodel.DqRuleMatcher;
import org.talend.designer.tdqrule.dqrulemodel.DqruleFactory;
import org.talend.designer.tdqrule.dqrulemodel.RuleRecord;
import org.talend.designer.tdqrule.utils.DqRuleHelper;

public class DqRuleComponent extends BigDataNode implements IDQExternalNode, IExternalNode {

    /**
     * Rule data set by buildExternalData or setExternalEmfData, or created empty in
     * getExternalEmfData; while it is null, the column update methods do nothing.
     */
    private DqRuleData emfDqRuleData;

    /**
     * Clone of the first incoming connection's schema, replaced only when that schema differs from
     * it.
     */
    private IMetadataTable oldPreMetadataTable = null;

    /**
     * Clone of the FLOW output schema, taken at the same moments as the shadow copy below.
     */
    private IMetadataTable oldCurMetadataTable = null;

    /**
     * Separate clone of the output schema whose column ids restorePreIDs may overwrite, so
     * oldCurMetadataTable keeps its own ids.
     */
    private IMetadataTable oldShadowCurMetadataTable = null;

    /**
     * Maps an output column id to the id of the incoming column with the same label; mappingIDS
     * fills it.
     */
    private Map<String, String> idMapping = new HashMap<>();

    @Override
    public boolean needHandleInputChange() {
        return true;
    }

    protected String inputType = null;

    protected String outputType = null;

    protected boolean dummy = false;

    private IODataComponentContainer ioDataContainer;

    protected INode originalNode;

    protected Map<String, List<IMetadataColumn>> keyList = new HashMap<String, List<IMetadataColumn>>();

    protected ImageDescriptor screenshot = null;

    @Override
    public void initialize() {

    }

    @Override
    public int open(Display display) {
        return 0;
    }

    @Override
    public int open(Composite parent) {
        // The parent composite is not used. The action gets the original node, so it runs no
        // command of its own unless originalNode is null, and the result is SWT.OK on OK,
        // otherwise 0.
        ConfigureDqRuleAction configureDqRuleAction = new ConfigureDqRuleAction(originalNode);
        configureDqRuleAction.run();
        return configureDqRuleAction.getDialogState();
    }

    @Override
    public void setExternalData(IExternalData persistentData) {
    }

    @Override
    public void buildExternalData(AbstractExternalData abstractData) {
        emfDqRuleData = (DqRuleData) abstractData;
    }

    @Override
    public void renameInputConnection(String oldName, String newName) {

    }

    @Override
    public void renameOutputConnection(String oldName, String newName) {

    }

    @Override
    public IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    @Override
    public IExternalData getTMapExternalData() {
        return null;
    }

    @Override
    public List<Problem> getProblems() {
        return null;
    }

    /**
     * Requires oldShadowCurMetadataTable to be set, which updateOldCurMetadataTable does. It swaps
     * each shadow column id that has a mapping for the matching incoming id, and leaves unmapped
     * ids as they are.
     */
    private void restorePreIDs() {
        List<IMetadataColumn> shadowCurColumns = oldShadowCurMetadataTable.getListColumns();
        for (IMetadataColumn col : shadowCurColumns) {
            String currentID = col.getId();
            String preID = idMapping.get(currentID);
            if (preID != null) {
                col.setId(preID);
            }
        }
    }

    /**
     * Returns true as soon as any old column id occurs in the new table, so one match is enough.
     * For example, old ids {a, b} and new ids {c, b} give true. A null old table gives false, and
     * a non-null old table requires a non-null new one.
     */
    private boolean preCompareID(IMetadataTable oldMetadataTable, IMetadataTable newMetadataTable) {

        if (oldMetadataTable == null) {
            return false;
        }
        List<IMetadataColumn> oldColumns = oldMetadataTable.getListColumns();
        for (IMetadataColumn oldCol : oldColumns) {
            List<IMetadataColumn> newCols = newMetadataTable.getListColumns();
            for (IMetadataColumn newCol : newCols) {
                if (oldCol.getId().equals(newCol.getId())) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * For each rule record, looks up its InputColumn label in the new table. If the label is empty
     * or missing, the five column keys reset to -1 and "". Otherwise the key gets the column's
     * position, nullable Java class name, converted data type and pattern. For columns [id, name],
     * a rule on "name" gets index 1. Each rule key must contain InputColumn, since toString is
     * called on it.
     */
    private void updateMetadataColumnIndex(IMetadataTable newMetadataTable) {

        if (emfDqRuleData == null) {
            return;
        }
        EList<DqRuleMatcher> dqRuleMatchers = emfDqRuleData.getDqRuleMatchers();
        for (DqRuleMatcher matcher : dqRuleMatchers) {
            EList<RuleRecord> ruleRecords = matcher.getRuleRecords();
            for (RuleRecord record : ruleRecords) {
                EMap<String, Object> rulekey = record.getRulekey();
                Object columnName = rulekey.get("InputColumn"); //$NON-NLS-1$
                String column_name = columnName.toString();
                // change index
                List<IMetadataColumn> listColumns = newMetadataTable.getListColumns();
                // An empty name means the rule is bound to no column; the keys are rewritten so
                // they stay consistent.
                if (column_name.equals("")) { //$NON-NLS-1$
                    rulekey.put("InputColumnIndex", -1); //$NON-NLS-1$
                    rulekey.put("InputColumn", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnDataType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalTypePattern", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    continue;
                }
                boolean findColumn = false;
                for (IMetadataColumn col : listColumns) {
                    if (col.getLabel().equals(column_name)) {
                        findColumn = true;
                        break;
                    }
                }

                if (findColumn == false) {
                    rulekey.put("InputColumnIndex", -1); //$NON-NLS-1$
                    rulekey.put("InputColumn", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnDataType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalTypePattern", ""); //$NON-NLS-1$ //$NON-NLS-2$
                } else {
                    // A second scan finds the first column whose label matches and takes its
                    // position from the list.
                    for (IMetadataColumn col : listColumns) {
                        if (col.getLabel().equals(column_name)) {
                            int index = listColumns.indexOf(col);
                            rulekey.put("InputColumnIndex", index); //$NON-NLS-1$

                            // change col name
                            rulekey.put("InputColumn", column_name); //$NON-NLS-1$

                            // change originalType
                            String javaType = JavaTypesManager.getJavaTypeFromId(col.getTalendType()).getNullableClass()
                                    .getName();
                            rulekey.put("InputColumnOriginalType", javaType); //$NON-NLS-1$

                            // change DataType
                            String dataType = DqRuleHelper.convert2DataType(col.getTalendType());
                            rulekey.put("InputColumnDataType", dataType); //$NON-NLS-1$

                            String originalTypePattern = col.getPattern();
                            rulekey.put("InputColumnOriginalTypePattern", originalTypePattern); //$NON-NLS-1$
                            break;
                        }
                    }

                }

            }
        }
    }

    /**
     * Rewrites InputColumn when it equals oldName. A null newName, used for removed columns,
     * leaves the rule unbound as "". Index and types are left for updateMetadataColumnIndex.
     */
    private void updateMetadataColumnName(String oldName, String newName) {
        if (emfDqRuleData == null) {
            return;
        }
        EList<DqRuleMatcher> dqRuleMatchers = emfDqRuleData.getDqRuleMatchers();
        for (DqRuleMatcher matcher : dqRuleMatchers) {
            EList<RuleRecord> ruleRecords = matcher.getRuleRecords();
            for (RuleRecord record : ruleRecords) {
                EMap<String, Object> rulekey = record.getRulekey();
                Object columnName = rulekey.get("InputColumn"); //$NON-NLS-1$
                String column_name = columnName.toString();
                if (oldName.equals(column_name)) {
                    rulekey.put("InputColumn", newName == null ? "" : newName); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * Creates empty rule data on first use. Snapshots are refreshed on every call, the incoming
     * one first, because mappingIDS reads it while the output snapshot is refreshed.
     */
    @Override
    public AbstractExternalData getExternalEmfData() {
        if (emfDqRuleData == null) {
            emfDqRuleData = DqruleFactory.eINSTANCE.createDqRuleData();
        }
        updateOldPreMetadataTable();
        updateOldCurMetadataTable();
        return emfDqRuleData;

    }

    /**
     * Only the first incoming connection is tracked. Cloning keeps later edits to the live table
     * out of the snapshot.
     */
    private void updateOldPreMetadataTable() {
        if (getIncomingConnections().size() > 0) {
            IConnection inputConnection = getIncomingConnections().get(0);
            IMetadataTable newMetadataTable = inputConnection.getMetadataTable();
            if (oldPreMetadataTable == null) {
                oldPreMetadataTable = newMetadataTable.clone();
            } else {
                if (hasChanged(newMetadataTable, oldPreMetadataTable)) {
                    oldPreMetadataTable = newMetadataTable.clone();
                }
            }
        }

    }

    /**
     * Only the first table whose connector is FLOW, compared case-insensitively, is tracked. The
     * loop stops after it whether or not it changed.
     */
    private void updateOldCurMetadataTable() {
        List<? extends IMetadataTable> metadataList = getMetadataList();
        for (IMetadataTable table : metadataList) {
            if (!table.getAttachedConnector().equalsIgnoreCase("FLOW")) { //$NON-NLS-1$
                continue;
            }
            IMetadataTable newMetadataTable = table;
            if (oldCurMetadataTable == null) {
                oldCurMetadataTable = newMetadataTable.clone();
                oldShadowCurMetadataTable = newMetadataTable.clone();
                // mappingID
                mappingIDS();

            } else {
                if (hasChanged(newMetadataTable, oldCurMetadataTable)) {
                    oldCurMetadataTable = newMetadataTable.clone();
                    oldShadowCurMetadataTable = newMetadataTable.clone();
                    mappingIDS();
                }
            }
            break;
        }

    }

    /**
     * For each output column, every incoming column with an equal label adds a mapping, so with
     * duplicate labels the last one wins. For example, output "name" with id X and incoming "name"
     * with id Y store X to Y. Runs only when there is an incoming connection, which is what
     * guarantees the incoming snapshot exists.
     */
    private void mappingIDS() {
        if (getIncomingConnections().size() > 0) {
            List<IMetadataColumn> curColumns = oldCurMetadataTable.getListColumns();
            for (IMetadataColumn curColumn : curColumns) {
                List<IMetadataColumn> preColumns = oldPreMetadataTable.getListColumns();
                for (IMetadataColumn preColumn : preColumns) {
                    if (curColumn.getLabel().equals(preColumn.getLabel())) {
                        idMapping.put(curColumn.getId(), preColumn.getId());
                    }
                }
            }
        }

    }

    /**
     * A null new table counts as unchanged; otherwise sameMetadataAs decides, called with option
     * 0.
     */
    private boolean hasChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {
        boolean hasChanged = false;
        if (newMetadataTable != null) {
            hasChanged = !newMetadataTable.sameMetadataAs(oldMetadataTable, 0);
        }
        return hasChanged;
    }

    @Override
    public void setExternalEmfData(AbstractExternalData externalEmfData) {
        this.emfDqRuleData = (DqRuleData) externalEmfData;

    }

    @Override
    public IExternalNode getExternalNode() {
        return this;
    }

    @Override
    public void addInput(IConnection connection) {

    }

    @Override
    public void addOutput(IConnection connection) {

    }

    @Override
    public void metadataOutputChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {
        List<ColumnNameChanged> columnNameChanged = new ArrayList<ColumnNameChanged>();
        List<ColumnNameChanged> removedMetadataColumns = new ArrayList<ColumnNameChanged>();
        ICoreService coreService = (ICoreService) GlobalServiceRegister.getDefault().getService(ICoreService.class);
        // check id. if not same id then restore old id.
        boolean preCompareIDSame = preCompareID(oldPreMetadataTable, newMetadataTable);
        boolean curCompareIDSame = preCompareID(oldMetadataTable, newMetadataTable);
        // only deal with name change ,
        if (newMetadataTable != null && oldMetadataTable != null) {
            // The direct comparison with the passed old table wins. The id-restoring path is used
            // only when that table shares no ids with the new one.
            if (curCompareIDSame) {
                // name may change.
                columnNameChanged = coreService.getColumnNameChanged(oldMetadataTable, newMetadataTable);
                removedMetadataColumns = coreService.getRemoveMetadataColumns(oldMetadataTable, newMetadataTable);
            } else if (preCompareIDSame) {
                // restore ids

                restorePreIDs();

                // The shadow now carries incoming ids, so the core service can match its columns
                // with the new table by id.
                columnNameChanged = coreService.getColumnNameChanged(oldShadowCurMetadataTable, newMetadataTable);
                removedMetadataColumns = coreService.getRemoveMetadataColumns(oldShadowCurMetadataTable, newMetadataTable);
            }
        }

        // If neither comparison applied, both lists are empty and only the index refresh below
        // runs.
        for (ColumnNameChanged col : columnNameChanged) {
            updateMetadataColumnName(col.getOldName(), col.getNewName());
        }
        for (ColumnNameChanged col : removedMetadataColumns) {
            // Removed columns unbind their rules by setting InputColumn to "".
            updateMetadataColumnName(col.getOldName(), null);
        }

        // Runs on every call, so reordering columns or dropping a label also updates index, types
        // and pattern.
        updateMetadataColumnIndex(newMetadataTable);
    }

    @Override
    public void metadataOutputChanged(IMetadataTable currentMetadata) {

    }

    @Override
    public void metadataInputChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {
    }

    @Override
    public void connectionStatusChanged(EConnectionType newValue, String connectionToApply) {

    }

    @Override
    public void setInternalMapperModel(IMapperModel mapperModel) {

    }

    @Override
    public void setIODataComponents(IODataComponentContainer ioDatacontainer) {
        ioDataContainer = ioDatacontainer;
    }

    @Override
    public IMapperModel getInternalMapperModel() {
        return null;
    }

    @Override
    public IODataComponentContainer getIODataComponents() {
        return this.ioDataContainer;
    }

    /**
     * Reports that referenced subprocesses should run at start for every connection name.
     */
    @Override
    public boolean isRunRefSubProcessAtStart(String connectionName) {
        return true;
    }

    public List<String> checkNeededRoutines(List<String> possibleRoutines, String additionalString) {
        return null;
    }

    @Override
    public ImageDescriptor getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(ImageDescriptor screenshot) {
        this.screenshot = screenshot;
    }

    public INode getOriginalNode() {
        return originalNode;
    }

    public void setOriginalNode(INode originalNode) {
        this.originalNode = originalNode;
    }

}
