/*
 * Represents one entry of a mapper table as a lineage column element. setParameters stores the
 * table and the entry as untyped objects. When they are an IExternalMapTable and an
 * IExternalMapEntry, it derives a "table.column" title, the column name and the entry's expression
 * from them. The eGet/eSet/eUnset/eIsSet switches route reflective access by feature ID to the
 * table, entry and columns-map attributes, and leave every other ID to ColumnDataElementImpl. Each
 * setter keeps the old value and notifies listeners only when eNotificationRequired() is true.
 */
package org.talend.designer.analysis.model.impl;

import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.process.node.IExternalMapEntry;
import org.talend.core.model.process.node.IExternalMapTable;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.MapperColumnDataElement;

/**
 * An implementation of the model object '<em><b>Mapper Column Data Element</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.analysis.model.impl.MapperColumnDataElementImpl#getTable <em>Table</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.MapperColumnDataElementImpl#getEntry <em>Entry</em>}</li>
 *   <li>{@link org.talend.designer.analysis.model.impl.MapperColumnDataElementImpl#getColumnsMap <em>Columns Map</em>}</li>
 * </ul>
 * </p>
 */
public class MapperColumnDataElementImpl extends ColumnDataElementImpl implements MapperColumnDataElement {
    /**
     * The default value of the '{@link #getTable() <em>Table</em>}' attribute.
     * @see #getTable()
     */
    protected static final Object TABLE_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getTable() <em>Table</em>}' attribute.
     * @see #getTable()
     */
    protected Object table = TABLE_EDEFAULT;

    /**
     * The default value of the '{@link #getEntry() <em>Entry</em>}' attribute.
     * @see #getEntry()
     */
    protected static final Object ENTRY_EDEFAULT = null;

    /**
     * The cached value of the '{@link #getEntry() <em>Entry</em>}' attribute.
     * @see #getEntry()
     */
    protected Object entry = ENTRY_EDEFAULT;

    /**
     * The cached value of the '{@link #getColumnsMap() <em>Columns Map</em>}' attribute.
     * @see #getColumnsMap()
     */
    protected Map<?, ?> columnsMap;

    protected MapperColumnDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.MAPPER_COLUMN_DATA_ELEMENT;
    }

    @Override
    public Object getTable() {
        return table;
    }

    @Override
    public void setTable(Object newTable) {
        // The old value is captured before assignment so the SET notification reports both values.
        Object oldTable = table;
        table = newTable;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__TABLE, oldTable, table));
        }
    }

    @Override
    public Object getEntry() {
        return entry;
    }

    @Override
    public void setEntry(Object newEntry) {
        Object oldEntry = entry;
        entry = newEntry;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__ENTRY, oldEntry, entry));
        }
    }

    @Override
    public Map<?, ?> getColumnsMap() {
        return columnsMap;
    }

    @Override
    public void setColumnsMap(Map<?, ?> newColumnsMap) {
        Map<?, ?> oldColumnsMap = columnsMap;
        columnsMap = newColumnsMap;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP, oldColumnsMap, columnsMap));
        }
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__TABLE:
            return getTable();
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__ENTRY:
            return getEntry();
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP:
            return getColumnsMap();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__TABLE:
            setTable(newValue);
            return;
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__ENTRY:
            setEntry(newValue);
            return;
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP:
            // An unchecked cast, so a value that is not a Map throws ClassCastException. Any key
            // and value types are accepted.
            setColumnsMap((Map<?, ?>)newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__TABLE:
            setTable(TABLE_EDEFAULT);
            return;
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__ENTRY:
            setEntry(ENTRY_EDEFAULT);
            return;
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP:
            setColumnsMap((Map<?, ?>)null);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__TABLE:
            return TABLE_EDEFAULT == null ? table != null : !TABLE_EDEFAULT.equals(table);
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__ENTRY:
            return ENTRY_EDEFAULT == null ? entry != null : !ENTRY_EDEFAULT.equals(entry);
        case DatalineagePackage.MAPPER_COLUMN_DATA_ELEMENT__COLUMNS_MAP:
            // Only null counts as unset, so an empty map is still reported as set.
            return columnsMap != null;
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void setParameters(Object table, Object entry) {
        // Table and entry are stored even when they are not the expected mapper types. In that
        // case getTable and getEntry return whatever was passed, while title, name and expression
        // keep their previous values.
        setTable(table);
        setEntry(entry);
        if (table instanceof IExternalMapTable && entry instanceof IExternalMapEntry) {
            // For example, table row1 and entry id give the title "row1.id" and the name "id".
            StringBuffer sb = new StringBuffer();
            sb.append(((IExternalMapTable) table).getName());
            sb.append("."); //$NON-NLS-1$
            String columnName = ((IExternalMapEntry) entry).getName();
            sb.append(columnName);
            setTitle(sb.toString());
            setName(columnName);
            setExpression(((IExternalMapEntry) entry).getExpression());
        }
    }

} //MapperColumnDataElementImpl
