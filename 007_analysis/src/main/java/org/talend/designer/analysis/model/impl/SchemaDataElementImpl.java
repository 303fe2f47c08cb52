/*
 * Describes a schema in the lineage model. It holds the repository table object, the job table
 * object, whether the schema is an analysis column, and the column elements it contains.
 * setParameters stores the two tables and the flag, then takes a display name from the repository
 * table or else from the job table. addColumns adds columns to a containment list that is created
 * on first access. The reflective EMF methods handle these four features by ID. schemaRepoValue is
 * a plain field outside the EMF feature set.
 */
package org.talend.designer.analysis.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.SchemaDataElement;

public class SchemaDataElementImpl extends RepositoryDataElementImpl implements SchemaDataElement {

    protected static final Object METADATA_TABLE_EDEFAULT = null;
    /**
     * Only a MetadataTable instance is used for naming. Any other value is stored but does not
     * supply a name.
     */
    protected Object metadataTable = METADATA_TABLE_EDEFAULT;

    protected static final Object JOB_TABLE_EDEFAULT = null;
    /**
     * Used for naming only when the metadata table is not a MetadataTable and this value is an
     * IMetadataTable.
     */
    protected Object jobTable = JOB_TABLE_EDEFAULT;

    /**
     * Left null until getColumns first runs. eIsSet checks for null so that an unused schema does
     * not create the list.
     */
    protected EList<ColumnDataElement> columns;

    protected static final boolean ANALYSIS_COLUMN_EDEFAULT = false;
    protected boolean analysisColumn = ANALYSIS_COLUMN_EDEFAULT;

    /**
     * Not an EMF feature: its setter sends no notification, and eGet, eSet, eIsSet and toString
     * ignore it.
     */
    protected String schemaRepoValue;

    protected SchemaDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.SCHEMA_DATA_ELEMENT;
    }

    public Object getMetadataTable() {
        return this.metadataTable;
    }

    public void setMetadataTable(Object newMetadataTable) {
        Object oldMetadataTable = this.metadataTable;
        this.metadataTable = newMetadataTable;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.SCHEMA_DATA_ELEMENT__METADATA_TABLE, oldMetadataTable, this.metadataTable));
        }
    }

    public Object getJobTable() {
        return this.jobTable;
    }

    public void setJobTable(Object newJobTable) {
        Object oldJobTable = this.jobTable;
        this.jobTable = newJobTable;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.SCHEMA_DATA_ELEMENT__JOB_TABLE,
                    oldJobTable, this.jobTable));
        }
    }

    /**
     * Because the list is a containment list, adding a column makes this schema its container and
     * removes it from any previous container.
     */
    public EList<ColumnDataElement> getColumns() {
        if (columns == null) {
            columns = new EObjectContainmentEList<ColumnDataElement>(ColumnDataElement.class, this,
                    DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS);
        }
        return columns;
    }

    public boolean isAnalysisColumn() {
        return this.analysisColumn;
    }

    public void setAnalysisColumn(boolean newAnalysisColumn) {
        boolean oldAnalysisColumn = this.analysisColumn;
        this.analysisColumn = newAnalysisColumn;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN, oldAnalysisColumn, this.analysisColumn));
        }
    }

    /**
     * The name comes from the MetadataTable label, then its name. Only when the metadata table is
     * not a MetadataTable does it come from the IMetadataTable label, then its table name.
     * Example: a MetadataTable with a null label and the name "T" gives "T" even when a job table
     * is present. If neither object matches, the name and title become null.
     */
    public void setParameters(Object metadataTable, Object jobTable, boolean analysisColumn) {
        setMetadataTable(metadataTable);
        setJobTable(jobTable);
        setAnalysisColumn(analysisColumn);

        String name = null;
        // A MetadataTable with a null label and a null name still blocks the job-table branch, so
        // the name stays null.
        if (metadataTable instanceof MetadataTable) {
            name = ((MetadataTable) metadataTable).getLabel();
            if (name == null) {
                name = ((MetadataTable) metadataTable).getName();
            }
        } else if (jobTable instanceof IMetadataTable) {
            name = ((IMetadataTable) jobTable).getLabel();
            if (name == null) {
                name = ((IMetadataTable) jobTable).getTableName();
            }
        }

        // Unlike the query and routine elements, the name, title and image are always overwritten
        // here, even when no name was found. The repository state is not changed.
        setName(name);
        setTitle(getName());
        setImage(CoreImageProvider.getImage(ERepositoryObjectType.METADATA_CON_TABLE));
    }

    public void addColumns(ColumnDataElement colElement) {
        // Null is ignored. Hover is switched on for each column added through this method, but not
        // for columns added directly through getColumns.
        if (colElement != null) {
            colElement.setEnableHover(true);
            getColumns().add(colElement);
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS:
            // EMF calls this when a contained column is being removed from this schema.
            // basicRemove takes it out of the list without starting another inverse update.
            return ((InternalEList<?>) getColumns()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__METADATA_TABLE:
            return getMetadataTable();
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__JOB_TABLE:
            return getJobTable();
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS:
            return getColumns();
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN:
            return isAnalysisColumn();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__METADATA_TABLE:
            setMetadataTable(newValue);
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__JOB_TABLE:
            setJobTable(newValue);
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS:
            // The contents are replaced, not merged. The unchecked cast relies on the caller
            // passing a collection of ColumnDataElement.
            getColumns().clear();
            getColumns().addAll((Collection<? extends ColumnDataElement>) newValue);
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN:
            // Unboxing the Boolean fails with a NullPointerException for null.
            setAnalysisColumn((Boolean) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__METADATA_TABLE:
            setMetadataTable(METADATA_TABLE_EDEFAULT);
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__JOB_TABLE:
            setJobTable(JOB_TABLE_EDEFAULT);
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS:
            // Clearing the list detaches every column from this schema but keeps the list object.
            getColumns().clear();
            return;
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN:
            setAnalysisColumn(ANALYSIS_COLUMN_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__METADATA_TABLE:
            return METADATA_TABLE_EDEFAULT == null ? metadataTable != null : !METADATA_TABLE_EDEFAULT
                    .equals(metadataTable);
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__JOB_TABLE:
            return JOB_TABLE_EDEFAULT == null ? jobTable != null : !JOB_TABLE_EDEFAULT.equals(jobTable);
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__COLUMNS:
            // A list that was created but left empty counts as unset, the same as one never
            // created.
            return columns != null && !columns.isEmpty();
        case DatalineagePackage.SCHEMA_DATA_ELEMENT__ANALYSIS_COLUMN:
            return analysisColumn != ANALYSIS_COLUMN_EDEFAULT;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        if (eIsProxy()) {
            return super.toString();
        }

        // The columns and schemaRepoValue are left out, so this output stays short regardless of
        // the column count.
        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (metadataTable: ");
        result.append(metadataTable);
        result.append(", jobTable: ");
        result.append(jobTable);
        result.append(", analysisColumn: ");
        result.append(analysisColumn);
        result.append(')');
        return result.toString();
    }

    public String getSchemaRepoValue() {
        return this.schemaRepoValue;
    }

    /**
     * A plain assignment with no notification, so listeners are not told of this change.
     */
    public void setSchemaRepoValue(String schemaRepoValue) {
        this.schemaRepoValue = schemaRepoValue;
    }

} // SchemaDataElementImpl
