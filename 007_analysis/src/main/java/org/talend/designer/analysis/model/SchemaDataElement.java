/*
 * Repository node for a schema, holding its metadata table, job table and column nodes, plus an
 * analysis-column flag and a repository value string. ModelManager treats it as collapsible.
 */
package org.talend.designer.analysis.model;

import org.eclipse.emf.common.util.EList;

public interface SchemaDataElement extends RepositoryDataElement {

    Object getMetadataTable();

    void setMetadataTable(Object metadataTable);

    Object getJobTable();

    void setJobTable(Object jobTable);

    EList<ColumnDataElement> getColumns();

    /**
     * When set and the schema has no children, ModelManager reports it as not expandable, even if
     * it has columns.
     */
    boolean isAnalysisColumn();

    void setAnalysisColumn(boolean analysisColumn);

    /**
     * The boolean argument sits alongside the two objects; which objects are accepted is left to
     * the implementation.
     */
    void setParameters(Object param1, Object param2, boolean param3);

    void addColumns(ColumnDataElement column);
    
    String getSchemaRepoValue();
    
    void setSchemaRepoValue(String value);
}
