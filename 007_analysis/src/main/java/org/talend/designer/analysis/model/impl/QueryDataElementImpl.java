/*
 * Holds a query-backed lineage element: the raw query object, the parameter value a job uses, and
 * the SQL text. setParameters stores the query and parameter and, only when the query is a
 * repository Query, derives the name, title, SQL, REPOSITORY state and image from it.
 * getToolTipText compares that Query's text with the parameter value and shows either one value
 * marked as the same or both values. eGet, eSet, eUnset and eIsSet dispatch these three features
 * by ID to the typed accessors and pass any other ID up to RepositoryDataElementImpl.
 */
package org.talend.designer.analysis.model.impl;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.talend.core.model.metadata.QueryUtil;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.ui.images.CoreImageProvider;
import org.talend.designer.analysis.model.DatalineagePackage;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.RepositoryState;
import org.talend.designer.analysis.tools.FormatManager;

public class QueryDataElementImpl extends RepositoryDataElementImpl implements QueryDataElement {

    /**
     * Typed as Object, so any value is accepted. Only a Query instance feeds the derived fields
     * and the tooltip section.
     */
    protected static final Object QUERY_EDEFAULT = null;
    protected Object query = QUERY_EDEFAULT;

    protected static final String PARAM_VALUE_EDEFAULT = null;
    protected String paramValue = PARAM_VALUE_EDEFAULT;

    protected static final String SQL_EDEFAULT = null;
    protected String sql = SQL_EDEFAULT;

    protected QueryDataElementImpl() {
        super();
    }

    @Override
    protected EClass eStaticClass() {
        return DatalineagePackage.Literals.QUERY_DATA_ELEMENT;
    }

    public Object getQuery() {
        return this.query;
    }

    public void setQuery(Object newQuery) {
        Object oldQuery = this.query;
        this.query = newQuery;
        // The old value is captured before assignment so that listeners receive both values. The
        // notification is built only when adapters are listening.
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.QUERY_DATA_ELEMENT__QUERY,
                    oldQuery, this.query));
        }
    }

    public String getParamValue() {
        return this.paramValue;
    }

    public void setParamValue(String newParamValue) {
        String oldParamValue = this.paramValue;
        this.paramValue = newParamValue;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET,
                    DatalineagePackage.QUERY_DATA_ELEMENT__PARAM_VALUE, oldParamValue, this.paramValue));
        }
    }

    public String getSql() {
        return this.sql;
    }

    public void setSql(String newSql) {
        String oldSql = this.sql;
        this.sql = newSql;
        if (eNotificationRequired()) {
            eNotify(new ENotificationImpl(this, Notification.SET, DatalineagePackage.QUERY_DATA_ELEMENT__SQL, oldSql,
                    this.sql));
        }
    }

    /**
     * The query and parameter value are always stored. If the query is not a Query, the name, SQL,
     * state, title and image keep their previous values.
     */
    public void setParameters(Object query, String paramValue) {
        setQuery(query);
        setParamValue(paramValue);

        if (query instanceof Query) {
            setName(((Query) query).getLabel());
            setSql(((Query) query).getValue());
            // Switches away from the parent's BUILT_IN default, marking the element as
            // repository-backed.
            setState(RepositoryState.REPOSITORY);

            // The title must be set after setName, because it copies the name that was just
            // derived.
            setTitle(getName());
            setImage(CoreImageProvider.getImage(ERepositoryObjectType.METADATA_CON_QUERY));
        }
    }

    public String getTypeString() {
        return "Query"; //$NON-NLS-1$
    }

    @Override
    public String getToolTipText() {

        // The result is never null. When there is no type string and no Query, it is an empty
        // string.
        StringBuffer sb = new StringBuffer();

        // ----------------- type
        String typeString = createTypeString(false);
        // A null type string from createTypeString skips the whole header line.
        if (typeString != null) {
            sb.append(typeString);
            sb.append(":").append(" ").append(getTitle()).append("\n");
        }

        // ---[ Query and Parameter value ]---
        if (getQuery() != null && getQuery() instanceof Query) {
            // This section runs only when the query is a repository Query, so the cast cannot
            // fail.
            Query repositoryQuery = ((Query) getQuery());
            String queryStr = repositoryQuery.getValue();
            // In context mode the raw value is compared as it is. Otherwise it first passes
            // through QueryUtil.checkAndAddQuotes before the comparison and display.
            if (!repositoryQuery.isContextMode()) {
                queryStr = QueryUtil.checkAndAddQuotes(queryStr);
            }
            // Example: if the text and the parameter are equal, the output is "Value(Same): \n"
            // followed by the formatted parameter. Otherwise it is "Repository Value: \n", the
            // formatted query, "\nParameter Value: \n", then the formatted parameter.
            if (queryStr.equals(getParamValue())) {
                sb.append("Value(Same)"); //$NON-NLS-1$
            } else {
                sb.append("Repository Value").append(":").append(" ").append("\n");
                sb.append(FormatManager.formatString(queryStr, 2));
                sb.append("\n");
                sb.append("Parameter Value");
            }
            // This colon-and-newline suffix and the parameter block are shared by both branches.
            // Only the label in front of them differs.
            sb.append(":").append(" ").append("\n");
            sb.append(FormatManager.formatString(getParamValue(), 2));
            sb.append("\n");
        }

        return sb.toString();
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType) {
        switch (featureID) {
        // Any feature ID not matched here falls through to the superclass, which resolves
        // inherited features such as state.
        case DatalineagePackage.QUERY_DATA_ELEMENT__QUERY:
            return getQuery();
        case DatalineagePackage.QUERY_DATA_ELEMENT__PARAM_VALUE:
            return getParamValue();
        case DatalineagePackage.QUERY_DATA_ELEMENT__SQL:
            return getSql();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue) {
        switch (featureID) {
        case DatalineagePackage.QUERY_DATA_ELEMENT__QUERY:
            setQuery(newValue);
            return;
        case DatalineagePackage.QUERY_DATA_ELEMENT__PARAM_VALUE:
            // A value that is not a String fails here with a ClassCastException.
            setParamValue((String) newValue);
            return;
        case DatalineagePackage.QUERY_DATA_ELEMENT__SQL:
            setSql((String) newValue);
            return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID) {
        switch (featureID) {
        case DatalineagePackage.QUERY_DATA_ELEMENT__QUERY:
            // Resetting goes through the setter, so listeners are told of the change to null.
            setQuery(QUERY_EDEFAULT);
            return;
        case DatalineagePackage.QUERY_DATA_ELEMENT__PARAM_VALUE:
            setParamValue(PARAM_VALUE_EDEFAULT);
            return;
        case DatalineagePackage.QUERY_DATA_ELEMENT__SQL:
            setSql(SQL_EDEFAULT);
            return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID) {
        switch (featureID) {
        case DatalineagePackage.QUERY_DATA_ELEMENT__QUERY:
            // All three defaults are null, so each feature counts as set exactly when its field is
            // non-null.
            return QUERY_EDEFAULT == null ? query != null : !QUERY_EDEFAULT.equals(query);
        case DatalineagePackage.QUERY_DATA_ELEMENT__PARAM_VALUE:
            return PARAM_VALUE_EDEFAULT == null ? paramValue != null : !PARAM_VALUE_EDEFAULT.equals(paramValue);
        case DatalineagePackage.QUERY_DATA_ELEMENT__SQL:
            return SQL_EDEFAULT == null ? sql != null : !SQL_EDEFAULT.equals(sql);
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString() {
        // A proxy prints only the inherited form, without this element's field values.
        if (eIsProxy()) {
            return super.toString();
        }

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (query: ");
        result.append(query);
        result.append(", paramValue: ");
        result.append(paramValue);
        result.append(", sql: ");
        result.append(sql);
        result.append(')');
        return result.toString();
    }

} // QueryDataElementImpl
