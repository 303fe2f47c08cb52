/*
 * Groups column elements under one lineage element that owns them through an EMF containment list.
 * The list is created lazily on the first getColumns call, so the field stays null until then.
 * addColumns enables hover on each non-null column before adding it, and dispose disposes every
 * contained column before the superclass dispose runs. The reflective switches map the columns
 * feature ID to that list and defer all other IDs to DataElementImpl.
 */
package org.talend.designer.analysis.model.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.analysis.model.ColumnDataElement;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.MultiColumnsDataElement;

/**
 * An implementation of the model object '<em><b>Multi Columns Data Element</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link org.talend.designer.analysis.model.impl.MultiColumnsDataElementImpl#getColumns <em>Columns</em>}</li>
 * </ul>
 * </p>
 */
public class MultiColumnsDataElementImpl extends DataElementImpl implements MultiColumnsDataElement {
    /**
     * The cached value of the '{@link #getColumns() <em>Columns</em>}' containment reference list.
     * @see #getColumns()
     */
    protected EList<ColumnDataElement> columns;

    protected MultiColumnsDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.MULTI_COLUMNS_DATA_ELEMENT;
    }

    @Override
    public EList<ColumnDataElement> getColumns() {
        // Created on first access. Because the list is a containment list, adding a column makes
        // this element its container.
        if (columns == null) {
            columns = new EObjectContainmentEList<ColumnDataElement>(ColumnDataElement.class, this, DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS);
        }
        return columns;
    }

    @Override
    public void addColumns(ColumnDataElement colElement) {
        // A null column is ignored without error. Hover is enabled before the column joins the
        // list.
        if (colElement != null) {
            colElement.setEnableHover(true);
            getColumns().add(colElement);
        }
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        switch (featureID) {
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS:
            // Called when a contained column leaves this container from the other side.
            // basicRemove drops it from the list without sending the inverse update back.
            return ((InternalEList<?>)getColumns()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS:
            return getColumns();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS:
            // Replaces the whole content: the list is cleared first, then filled from the given
            // collection. Unlike addColumns, this path does not enable hover on the added columns.
            getColumns().clear();
            getColumns().addAll((Collection<? extends ColumnDataElement>)newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS:
            getColumns().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.MULTI_COLUMNS_DATA_ELEMENT__COLUMNS:
            // Reads the field directly so checking does not create the list. A never-created list
            // and an empty list both count as unset.
            return columns != null && !columns.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public void dispose() {
        // Children are disposed before the superclass dispose. Going through getColumns creates an
        // empty list if none exists yet.
        for (ColumnDataElement element : getColumns()) {
            element.dispose();
        }
        super.dispose();
    }

} //MultiColumnsDataElementImpl
