/*
 * Repository node for a query, holding the query object, its SQL and a parameter value.
 */
package org.talend.designer.analysis.model;

public interface QueryDataElement extends RepositoryDataElement {

    Object getQuery();

    void setQuery(Object query);

    String getParamValue();

    void setParamValue(String paramValue);

    String getSql();

    void setSql(String sql);

    void setParameters(Object param1, String param2);
}
