/*
 * Keeps a Spark DQ rule component's rule records pointed at the right input columns as the schema
 * changes. getExternalEmfData hands out the DqRuleData model, creating it if absent, and snapshots
 * both the first incoming connection's schema and the node's FLOW schema, recording which current
 * column IDs match input column IDs by label. When metadataOutputChanged reports a new output
 * schema, the column diff is taken against the old table if the two share a column ID, or else
 * against a shadow snapshot re-keyed to input IDs. Renames and removals are applied to each
 * record's InputColumn, and then index, type and pattern are recomputed by label. Many other
 * IExternalNode callbacks do nothing or return null.
 */
package org.talend.designer.tdqrule.component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/**
 * Spark DQ rule component: keeps the rule records' input column references in sync with the schema.
 */
public class DqRuleComponentSpark extends BigDataNode implements IDQExternalNode, IExternalNode {

    /**
     * Rule model edited by this component; null until buildExternalData or setExternalEmfData
     * stores one or getExternalEmfData creates one, and both update helpers return early while it
     * is null.
     */
    private DqRuleData emfDqRuleData;
    /**
     * Clone of the first incoming connection's schema, replaced only when hasChanged reports a
     * difference.
     */
    private IMetadataTable oldPreMetadataTable = null;
    /**
     * Clone of this node's FLOW schema that keeps its own column IDs.
     */
    private IMetadataTable oldCurMetadataTable = null;
    /**
     * Second clone of the same FLOW schema whose column IDs restorePreIDs may overwrite, leaving
     * oldCurMetadataTable untouched.
     */
    private IMetadataTable oldShadowCurMetadataTable = null;
    // current column ID -> ID of the input column with the same label
    private Map<String, String> idMapping = new HashMap<String, String>();
    protected String inputType = null;

    protected String outputType = null;

    protected boolean dummy = false;

    private IODataComponentContainer ioDataContainer;

    protected ImageDescriptor screenshot = null;

    protected INode originalNode;

    protected Map<String, List<IMetadataColumn>> keyList = new HashMap<String, List<IMetadataColumn>>();

    @Override
    public boolean needHandleInputChange() {
        return true;
    }

    public List<String> checkNeededRoutines(List<String> possibleRoutines, String additionalString) {
        return null;
    }

    @Override
    public void initialize() {
        // nothing to do
    }

    /**
     * Opening with a display shows nothing and reports 0; the configuration dialog is only reached
     * through open(Composite).
     */
    @Override
    public int open(Display display) {
        return 0;
    }

    @Override
    public int open(Composite parent) {
        // The action is built on whatever setOriginalNode last stored, not on this node, and its
        // dialog state becomes the return value.
        ConfigureDqRuleAction configureDqRuleAction = new ConfigureDqRuleAction(this.originalNode);
        configureDqRuleAction.run();
        return configureDqRuleAction.getDialogState();
    }

    @Override
    public void setExternalData(IExternalData persistentData) {
        // nothing to do
    }

    @Override
    public void buildExternalData(AbstractExternalData abstractData) {
        // Any data that is not a DqRuleData fails this cast with a ClassCastException.
        this.emfDqRuleData = (DqRuleData) abstractData;
    }

    @Override
    public void renameInputConnection(String oldName, String newName) {
        // nothing to do
    }

    @Override
    public void renameOutputConnection(String oldName, String newName) {
        // nothing to do
    }

    @Override
    public void metadataOutputChanged(IMetadataTable currentMetadata) {
        // nothing to do
    }

    @Override
    public IComponentDocumentation getComponentDocumentation(String componentName, String tempFolderPath) {
        return null;
    }

    @Override
    public IExternalData getTMapExternalData() {
        return null;
    }

    /**
     * Rewrites each shadow column's ID to the input column ID recorded for it in idMapping;
     * columns with no entry keep their own ID.
     */
    private void restorePreIDs() {
        for (IMetadataColumn column : this.oldShadowCurMetadataTable.getListColumns()) {
            String currentID = column.getId();
            String preID = this.idMapping.get(currentID);
            if (preID != null) {
                column.setId(preID);
            }
        }
    }

    /**
     * Returns true as soon as any column ID of the old table also appears in the new table,
     * checking every pair; a null old table gives false. Example: old IDs {a, b} and new IDs {c,
     * b} give true at the pair (b, b).
     */
    private boolean preCompareID(IMetadataTable oldMetadataTable, IMetadataTable newMetadataTable) {
        if (oldMetadataTable == null) {
            return false;
        }
        for (IMetadataColumn oldColumn : oldMetadataTable.getListColumns()) {
            for (IMetadataColumn newColumn : newMetadataTable.getListColumns()) {
                if (oldColumn.getId().equals(newColumn.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the input column index, type and pattern of every rule record from the new schema, clearing them when
     * the column is no longer present.
     *
     * @param newMetadataTable
     */
    private void updateMetadataColumnIndex(IMetadataTable newMetadataTable) {
        if (this.emfDqRuleData == null) {
            return;
        }

        EList<DqRuleMatcher> dqRuleMatchers = this.emfDqRuleData.getDqRuleMatchers();

        for (DqRuleMatcher ruleMatcher : dqRuleMatchers) {
            EList<RuleRecord> ruleRecords = ruleMatcher.getRuleRecords();

            for (RuleRecord record : ruleRecords) {
                EMap<String, Object> rulekey = record.getRulekey();

                // Every record is expected to hold an InputColumn entry; it is compared by its
                // string form.
                String columnName = rulekey.get("InputColumn").toString(); //$NON-NLS-1$

                List<IMetadataColumn> listColumns = newMetadataTable.getListColumns();

                // An empty name, such as the one updateMetadataColumnName writes for a removed
                // column, resets the index to -1 and the type fields to empty strings.
                if (columnName.equals("")) {//$NON-NLS-1$
                    rulekey.put("InputColumnIndex", -1); //$NON-NLS-1$
                    rulekey.put("InputColumn", ""); //$NON-NLS-1$  //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalType", ""); //$NON-NLS-1$  //$NON-NLS-2$
                    rulekey.put("InputColumnDataType", ""); //$NON-NLS-1$  //$NON-NLS-2$
                    rulekey.put("InputColumnOriginalTypePattern", ""); //$NON-NLS-1$  //$NON-NLS-2$
                } else {
                    // This first pass only checks that the label exists, so a missing column can
                    // be reset and skipped with continue before any type lookup.
                    boolean findColumn = false;
                    for (IMetadataColumn currentCol : listColumns) {
                        if (currentCol.getLabel().equals(columnName)) {
                            findColumn = true;
                            break;
                        }
                    }
                    if (!findColumn) {
                        rulekey.put("InputColumnIndex", -1); //$NON-NLS-1$
                        rulekey.put("InputColumn", ""); //$NON-NLS-1$  //$NON-NLS-2$
                        rulekey.put("InputColumnOriginalType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                        rulekey.put("InputColumnDataType", ""); //$NON-NLS-1$ //$NON-NLS-2$
                        rulekey.put("InputColumnOriginalTypePattern", ""); //$NON-NLS-1$ //$NON-NLS-2$
                        continue;

                    }

                    for (IMetadataColumn currentCol : listColumns) {
                        if (currentCol.getLabel().equals(columnName)) {
                            // The index is the column's position in the new schema; for columns
                            // [id, name, age] and InputColumn name it is 1.
                            rulekey.put("InputColumnIndex", listColumns.indexOf(currentCol));//$NON-NLS-1$
                            rulekey.put("InputColumn", columnName); //$NON-NLS-1$
                            // Type fields come from the matched column: the nullable Java class
                            // name of its Talend type, that type converted by DqRuleHelper, and
                            // its pattern.
                            rulekey.put("InputColumnOriginalType", JavaTypesManager.getJavaTypeFromId(currentCol.getTalendType()) //$NON-NLS-1$
                                    .getNullableClass().getName());
                            rulekey.put("InputColumnDataType", DqRuleHelper.convert2DataType(currentCol.getTalendType()));//$NON-NLS-1$
                            rulekey.put("InputColumnOriginalTypePattern", currentCol.getPattern()); //$NON-NLS-1$
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Rewrites InputColumn on every record that names oldName; a null newName marks a removal by
     * writing an empty string, which updateMetadataColumnIndex later turns into a full reset. The
     * other key fields are left for that later pass.
     */
    private void updateMetadataColumnName(String oldName, String newName) {
        if (this.emfDqRuleData == null) {
            return;
        }
        EList<DqRuleMatcher> dqRuleMatchers = this.emfDqRuleData.getDqRuleMatchers();

        for (DqRuleMatcher ruleMatcher : dqRuleMatchers) {
            EList<RuleRecord> ruleRecords = ruleMatcher.getRuleRecords();

            for (RuleRecord record : ruleRecords) {
                EMap<String, Object> rulekey = record.getRulekey();

                String column_name = rulekey.get("InputColumn").toString(); //$NON-NLS-1$

                if (oldName.equals(column_name)) {
                    rulekey.put("InputColumn", newName == null ? "" : newName); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

    }

    @Override
    public AbstractExternalData getExternalEmfData() {
        if (this.emfDqRuleData == null) {
            // Created on first request, so callers always receive a model.
            this.emfDqRuleData = DqruleFactory.eINSTANCE.createDqRuleData();
        }

        // The input snapshot is refreshed first because mappingIDS, reached from
        // updateOldCurMetadataTable, reads oldPreMetadataTable.
        this.updateOldPreMetadataTable();
        this.updateOldCurMetadataTable();

        return this.emfDqRuleData;
    }

    private void updateOldPreMetadataTable() {
        // Only the first incoming connection is tracked; with none, the previous snapshot is kept.
        if (this.getIncomingConnections().size() > 0) {
            IConnection inputConnection = this.getIncomingConnections().get(0);
            IMetadataTable newMetadataTable = inputConnection.getMetadataTable();
            if (this.oldPreMetadataTable == null) {
                this.oldPreMetadataTable = newMetadataTable.clone();
            } else if (this.hasChanged(newMetadataTable, this.oldPreMetadataTable)) {
                this.oldPreMetadataTable = newMetadataTable.clone();
            }
        }
    }

    private void updateOldCurMetadataTable() {
        List<IMetadataTable> metadataList = this.getMetadataList();
        for (IMetadataTable metadataTable : metadataList) {
            // Only the first table attached to the FLOW connector, compared case-insensitively, is
            // snapshotted; the break stops after it whether or not it changed.
            if (!metadataTable.getAttachedConnector().equalsIgnoreCase("FLOW")) { //$NON-NLS-1$
                continue;
            }
            IMetadataTable newMetadataTable = metadataTable;
            if (this.oldCurMetadataTable == null) {
                this.oldCurMetadataTable = newMetadataTable.clone();
                // Two separate clones are taken so the shadow can be re-keyed later while
                // oldCurMetadataTable keeps the real IDs.
                this.oldShadowCurMetadataTable = newMetadataTable.clone();
                this.mappingIDS();
            } else if (this.hasChanged(newMetadataTable, this.oldCurMetadataTable)) {
                this.oldCurMetadataTable = newMetadataTable.clone();
                this.oldShadowCurMetadataTable = newMetadataTable.clone();
                this.mappingIDS();
            }
            break;
        }
    }

    /**
     * Pairs each current column with every input column of the same label and stores current ID to
     * input ID; when several input columns share a label the last one wins. Entries are only added
     * or overwritten here, so IDs from earlier snapshots remain.
     */
    private void mappingIDS() {
        if (this.getIncomingConnections().size() > 0) {
            for (IMetadataColumn curColumn : this.oldCurMetadataTable.getListColumns()) {
                for (IMetadataColumn preColumn : this.oldPreMetadataTable.getListColumns()) {
                    if (curColumn.getLabel().equals(preColumn.getLabel())) {
                        this.idMapping.put(curColumn.getId(), preColumn.getId());
                    }
                }
            }
        }
    }

    /**
     * A null new table counts as unchanged so the snapshot is kept; otherwise any difference
     * reported by sameMetadataAs triggers a refresh.
     */
    private boolean hasChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {
        if (newMetadataTable == null) {
            return false;
        }
        if (!newMetadataTable.sameMetadataAs(oldMetadataTable, 0)) {
            return true;
        }
        return false;
    }

    @Override
    public void setExternalEmfData(AbstractExternalData externalEmfData) {
        // Same cast as buildExternalData; other data types fail with a ClassCastException.
        this.emfDqRuleData = (DqRuleData) externalEmfData;
    }

    @Override
    public void metadataOutputChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {

        List<ColumnNameChanged> columnNameChanged = new ArrayList<ColumnNameChanged>();
        List<ColumnNameChanged> removedMetadataColumns = new ArrayList<ColumnNameChanged>();

        ICoreService coreService = (ICoreService) GlobalServiceRegister.getDefault().getService(ICoreService.class);

        // Two checks choose the base for the diff: whether the new table shares any column ID with
        // the input snapshot, and whether it shares any with the previous output table.
        boolean preCompareIDSame = this.preCompareID(this.oldPreMetadataTable, newMetadataTable);
        boolean curCompareIDSame = this.preCompareID(oldMetadataTable, newMetadataTable);

        if (newMetadataTable != null && oldMetadataTable != null) {
            // Shared IDs with the previous output table mean its columns can be diffed against the
            // new table directly.
            if (curCompareIDSame) {
                columnNameChanged = coreService.getColumnNameChanged(oldMetadataTable, newMetadataTable);
                removedMetadataColumns = coreService.getRemoveMetadataColumns(oldMetadataTable, newMetadataTable);
            } else if (preCompareIDSame) {
                this.restorePreIDs();
                columnNameChanged = coreService.getColumnNameChanged(this.oldShadowCurMetadataTable, newMetadataTable);
                removedMetadataColumns = coreService.getRemoveMetadataColumns(this.oldShadowCurMetadataTable, newMetadataTable);
            }
        }

        // Renames run before the index pass because that pass finds columns by label, so a record
        // still holding the old name would be cleared. Example: InputColumn name renamed to
        // fullName becomes fullName and then receives fullName's index.
        for (ColumnNameChanged col : columnNameChanged) {
            this.updateMetadataColumnName(col.getOldName(), col.getNewName());
        }

        // Removed columns blank the InputColumn of records that used them.
        for (ColumnNameChanged col : removedMetadataColumns) {
            this.updateMetadataColumnName(col.getOldName(), null);
        }

        // Runs even when no diff was taken, so any record whose label is absent from the new table
        // is reset.
        this.updateMetadataColumnIndex(newMetadataTable);
    }

    @Override
    public void metadataInputChanged(IMetadataTable newMetadataTable, IMetadataTable oldMetadataTable) {
        // nothing to do
    }

    @Override
    public void setInternalMapperModel(IMapperModel mapperModel) {
        // nothing to do
    }

    @Override
    public IMapperModel getInternalMapperModel() {
        return null;
    }

    @Override
    public List<Problem> getProblems() {
        // No problems are reported; callers receive null rather than an empty list.
        return null;
    }

    @Override
    public void connectionStatusChanged(EConnectionType newValue, String connectionToApply) {
        // nothing to do
    }

    @Override
    public void setIODataComponents(IODataComponentContainer inDatacontainer) {
        this.ioDataContainer = inDatacontainer;
    }

    @Override
    public IODataComponentContainer getIODataComponents() {
        return this.ioDataContainer;
    }

    @Override
    public boolean isRunRefSubProcessAtStart(String connectionName) {
        // Answers true for every connection name.
        return true;
    }

    @Override
    public ImageDescriptor getScreenshot() {
        return this.screenshot;
    }

    @Override
    public void setScreenshot(ImageDescriptor inScreenshot) {
        this.screenshot = inScreenshot;
    }

    @Override
    public INode getOriginalNode() {
        return this.originalNode;
    }

    @Override
    public void setOriginalNode(INode originalNode) {
        // Stored for open(Composite), which hands it to the configuration action.
        this.originalNode = originalNode;

    }
}
