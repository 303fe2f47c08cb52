/*
 * Implements a sapelt table entry: four attributes (originalColumn, type, operator and the join
 * flag) added on top of the name and expression inherited from AbstractTableEntryImpl. Each setter
 * stores the new value and, when adapters are listening, sends them a SET notification with the
 * old and new values. The reflective eGet, eSet, eUnset and eIsSet methods switch on feature ID
 * and pass any other ID, including the inherited features, on to the superclass.
 */
package org.talend.designer.sapelt.model.emf.sapelt.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.designer.sapelt.model.emf.sapelt.SapeltPackage;
import org.talend.designer.sapelt.model.emf.sapelt.TableEntry;

public class TableEntryImpl extends AbstractTableEntryImpl implements TableEntry
{
	/**
	 * Defaults are null for the strings and false for join; eUnset restores these values and
	 * eIsSet compares against them.
	 */
	protected static final String ORIGINAL_COLUMN_EDEFAULT = null;

	protected String originalColumn = ORIGINAL_COLUMN_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String OPERATOR_EDEFAULT = null;

	protected String operator = OPERATOR_EDEFAULT;

	protected static final boolean JOIN_EDEFAULT = false;

	protected boolean join = JOIN_EDEFAULT;

	protected TableEntryImpl()
	{
		super();
	}

	@Override
	protected EClass eStaticClass()
	{
		// Ties each instance to the TABLE_ENTRY class built in SapeltPackageImpl, which is what
		// the reflective calls and feature IDs refer to.
		return SapeltPackage.Literals.TABLE_ENTRY;
	}

	@Override
	public String getOriginalColumn()
	{
		return originalColumn;
	}

	@Override
	public void setOriginalColumn(String newOriginalColumn)
	{
		// The old value is captured before assignment so the notification can report it. A
		// notification is sent even when the value is unchanged, and none is built when no adapter
		// listens.
		String oldOriginalColumn = originalColumn;
		originalColumn = newOriginalColumn;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.TABLE_ENTRY__ORIGINAL_COLUMN, oldOriginalColumn, originalColumn));
	}

	@Override
	public String getType()
	{
		return type;
	}

	@Override
	public void setType(String newType)
	{
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.TABLE_ENTRY__TYPE, oldType, type));
	}

	@Override
	public String getOperator()
	{
		return operator;
	}

	@Override
	public void setOperator(String newOperator)
	{
		String oldOperator = operator;
		operator = newOperator;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.TABLE_ENTRY__OPERATOR, oldOperator, operator));
	}

	@Override
	public boolean isJoin()
	{
		return join;
	}

	@Override
	public void setJoin(boolean newJoin)
	{
		boolean oldJoin = join;
		join = newJoin;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, SapeltPackage.TABLE_ENTRY__JOIN, oldJoin, join));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
		{
		case SapeltPackage.TABLE_ENTRY__ORIGINAL_COLUMN:
			return getOriginalColumn();
		case SapeltPackage.TABLE_ENTRY__TYPE:
			return getType();
		case SapeltPackage.TABLE_ENTRY__OPERATOR:
			return getOperator();
		case SapeltPackage.TABLE_ENTRY__JOIN:
			// Boxed because eGet returns Object; the boolean maps to the shared Boolean constants.
			return isJoin() ? Boolean.TRUE : Boolean.FALSE;
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
		{
		case SapeltPackage.TABLE_ENTRY__ORIGINAL_COLUMN:
			setOriginalColumn((String) newValue);
			return;
		case SapeltPackage.TABLE_ENTRY__TYPE:
			setType((String) newValue);
			return;
		case SapeltPackage.TABLE_ENTRY__OPERATOR:
			setOperator((String) newValue);
			return;
		case SapeltPackage.TABLE_ENTRY__JOIN:
			// Unboxes the argument, so a null value throws NullPointerException and a non-Boolean
			// value throws ClassCastException.
			setJoin(((Boolean) newValue).booleanValue());
			return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID)
	{
		switch (featureID)
		{
		case SapeltPackage.TABLE_ENTRY__ORIGINAL_COLUMN:
			// Resets go through the setters, so listeners are notified of the change back to the
			// default.
			setOriginalColumn(ORIGINAL_COLUMN_EDEFAULT);
			return;
		case SapeltPackage.TABLE_ENTRY__TYPE:
			setType(TYPE_EDEFAULT);
			return;
		case SapeltPackage.TABLE_ENTRY__OPERATOR:
			setOperator(OPERATOR_EDEFAULT);
			return;
		case SapeltPackage.TABLE_ENTRY__JOIN:
			setJoin(JOIN_EDEFAULT);
			return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
		{
		case SapeltPackage.TABLE_ENTRY__ORIGINAL_COLUMN:
			// With a null default, any non-null value counts as set, including an empty string.
			return ORIGINAL_COLUMN_EDEFAULT == null ? originalColumn != null : !ORIGINAL_COLUMN_EDEFAULT.equals(originalColumn);
		case SapeltPackage.TABLE_ENTRY__TYPE:
			return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
		case SapeltPackage.TABLE_ENTRY__OPERATOR:
			return OPERATOR_EDEFAULT == null ? operator != null : !OPERATOR_EDEFAULT.equals(operator);
		case SapeltPackage.TABLE_ENTRY__JOIN:
			// For example, join set to true counts as set, but join explicitly set to false looks
			// the same as never set.
			return join != JOIN_EDEFAULT;
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString()
	{
		// Proxies print only the base form, since their attribute fields are not loaded.
		if (eIsProxy())
			return super.toString();

		// Appends to the superclass text, giving for example " (originalColumn: c1, type: null,
		// operator: =, join: false)", with null fields printed as "null".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (originalColumn: ");
		result.append(originalColumn);
		result.append(", type: ");
		result.append(type);
		result.append(", operator: ");
		result.append(operator);
		result.append(", join: ");
		result.append(join);
		result.append(')');
		return result.toString();
	}

}
