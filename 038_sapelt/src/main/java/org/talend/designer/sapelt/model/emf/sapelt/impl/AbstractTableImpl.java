/*
 * Holds a mapper table's name, its minimized and readonly flags and its owned list of table
 * entries, as an EMF object that the input and output tables extend. Each setter stores the value
 * and, when adapters are listening, sends a SET notification carrying the old and new value. The
 * reflective eGet, eSet, eUnset and eIsSet switch on the feature ID and pass any other ID to the
 * superclass, so a subclass can answer its own extra feature first and then chain to these. The
 * entry list is created on first access and owns its entries, and eInverseRemove keeps it
 * consistent when an entry leaves.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;
import org.talend.designer.sapelt.model.emf.sapelt.AbstractTable;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

/**
 * A table: name (0), minimized (1), readonly (2) and the contained entries (3). The input and output tables add
 * their own feature as 4.
 */
public class AbstractTableImpl extends MinimalEObjectImpl.Container implements AbstractTable {

    /**
     * The default is null, so eIsSet reports the name as set once it is non-null, and eUnset puts
     * it back to null.
     */
    protected static final String NAME_EDEFAULT = null;

    protected String name = NAME_EDEFAULT;

    protected static final boolean MINIMIZED_EDEFAULT = false;

    protected boolean minimized = MINIMIZED_EDEFAULT;

    protected static final boolean READONLY_EDEFAULT = false;

    protected boolean readonly = READONLY_EDEFAULT;

    /**
     * Stays null until getTableEntries first runs; eIsSet reads the field directly, so checking it
     * never creates the list.
     */
    protected EList<TableEntry> tableEntries;

    /**
     * The constructor is protected, so instances come from SapeltFactoryImpl or a subclass.
     */
    protected AbstractTableImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        // Ties this object to its class in the package metamodel, which reflective access and
        // serialization rely on.
        return SapeltPackage.Literals.ABSTRACT_TABLE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        String oldName = name;
        name = newName;
        // No comparison is made first, so storing the same name again still sends a notification.
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ABSTRACT_TABLE__NAME, oldName, name));
    }

    @Override
    public boolean isMinimized() {
        return minimized;
    }

    @Override
    public void setMinimized(boolean newMinimized) {
        boolean oldMinimized = minimized;
        minimized = newMinimized;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ABSTRACT_TABLE__MINIMIZED, oldMinimized,
                    minimized));
    }

    @Override
    public boolean isReadonly() {
        return readonly;
    }

    @Override
    public void setReadonly(boolean newReadonly) {
        boolean oldReadonly = readonly;
        readonly = newReadonly;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.ABSTRACT_TABLE__READONLY, oldReadonly,
                    readonly));
    }

    @Override
    public EList<TableEntry> getTableEntries() {
        if (tableEntries == null) {
            // The list is a containment list: adding an entry makes this table its container and
            // takes it out of any earlier container.
            tableEntries = new EObjectContainmentEList<TableEntry>(TableEntry.class, this,
                    SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES);
        }
        return tableEntries;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
        // This runs when an entry is moved to another container; basicRemove drops it from the
        // list without calling back to the entry, which would otherwise loop between the two ends.
        if (featureID == SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES) {
            return ((InternalEList<?>) getTableEntries()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE__NAME:
            return getName();
        case SapeltPackage.ABSTRACT_TABLE__MINIMIZED:
            // Boolean attributes are returned boxed as the shared Boolean constants.
            return isMinimized() ? Boolean.TRUE : Boolean.FALSE;
        case SapeltPackage.ABSTRACT_TABLE__READONLY:
            return isReadonly() ? Boolean.TRUE : Boolean.FALSE;
        case SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES:
            return getTableEntries();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE__NAME:
            setName((String) newValue);
            return;
        case SapeltPackage.ABSTRACT_TABLE__MINIMIZED:
            // newValue must be a Boolean; a null value fails when it is unboxed.
            setMinimized(((Boolean) newValue).booleanValue());
            return;
        case SapeltPackage.ABSTRACT_TABLE__READONLY:
            setReadonly(((Boolean) newValue).booleanValue());
            return;
        case SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES:
            // The whole list is replaced: the current entries are removed and lose this table as
            // their container, then the new collection is added in its own order.
            getTableEntries().clear();
            getTableEntries().addAll((Collection<? extends TableEntry>) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE__NAME:
            setName(NAME_EDEFAULT);
            return;
        case SapeltPackage.ABSTRACT_TABLE__MINIMIZED:
            setMinimized(MINIMIZED_EDEFAULT);
            return;
        case SapeltPackage.ABSTRACT_TABLE__READONLY:
            setReadonly(READONLY_EDEFAULT);
            return;
        case SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES:
            // Unsetting empties the list but keeps the list object, which eIsSet then treats the
            // same as a list that was never created.
            getTableEntries().clear();
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case SapeltPackage.ABSTRACT_TABLE__NAME:
            // NAME_EDEFAULT is null, so this is true exactly when name is non-null.
            return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
        case SapeltPackage.ABSTRACT_TABLE__MINIMIZED:
            return minimized != MINIMIZED_EDEFAULT;
        case SapeltPackage.ABSTRACT_TABLE__READONLY:
            return readonly != READONLY_EDEFAULT;
        case SapeltPackage.ABSTRACT_TABLE__TABLE_ENTRIES:
            // An empty list counts as unset, so a table whose entries were all removed looks like
            // a new one.
            return tableEntries != null && !tableEntries.isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy shows only the base description, without the attribute values.
        if (eIsProxy())
            return super.toString();
        // Example: a table named row1 that is neither minimized nor readonly ends with " (name:
        // row1, minimized: false, readonly: false)" after the base text.
        return super.toString() + " (name: " + name + ", minimized: " + minimized + ", readonly: " + readonly + ')'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
