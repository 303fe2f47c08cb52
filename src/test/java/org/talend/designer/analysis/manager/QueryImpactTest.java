/*
 * Checks that the impact analysis of one stored query of a database connection finds, in a stored
 * job, only the node that takes that query from the repository, even though the node keeps no SQL
 * parameter. The test builds the connection, the query and an in-memory job with one node that
 * references the query and one that uses a built-in query. It passes that job to
 * DataLineageManager.analysis and walks the returned tree from root to job to node to query
 * element. A second test checks that the host studio resolves the plug-in bundle that holds
 * DataLineageManager.
 */
package org.talend.designer.analysis.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.Query;
import org.talend.core.model.metadata.builder.connection.impl.QueryImpl;
import org.talend.core.model.properties.DatabaseConnectionItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.designer.analysis.LineageTestSupport;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.designer.analysis.model.JobDataElement;
import org.talend.designer.analysis.model.NodeDataElement;
import org.talend.designer.analysis.model.QueryDataElement;
import org.talend.designer.analysis.model.RootDataElement;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/** Impact of a stored query of a connection on the stored jobs that use it. */
class QueryImpactTest {

    /** A job whose node takes its query from the repository; its SQL parameter is not stored. */
    @Test
    void aNodeUsingTheStoredQueryIsFoundEvenWithoutItsSqlParameter() {
        // The host is started before any model object is made, so the EMF factories and repository
        // services the analysis uses are available.
        studio.host.Studio.start();

        // The connection gets the id q_conn and the label crm; the id, not the label, is what the
        // job's node refers to.
        DatabaseConnectionItem connection = PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
        connection.setConnection(ConnectionFactory.eINSTANCE.createDatabaseConnection());
        LineageTestSupport.property(connection, "q_conn", "crm");
        // The cast to QueryImpl is needed only for the setters; the same object is later passed as
        // a plain Query.
        QueryImpl query = (QueryImpl) ConnectionFactory.eINSTANCE.createQuery();
        query.setLabel("active_customers");
        query.setValue("select * from customers where active = 1");

        // The job is never saved: it reaches the analysis only as a RepositoryViewObject wrapping
        // its property.
        ProcessItem job = PropertiesFactory.eINSTANCE.createProcessItem();
        ProcessType process = TalendFileFactory.eINSTANCE.createProcessType();
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName("tMysqlInput");
        LineageTestSupport.param(node, "UNIQUE_NAME", "tMysqlInput_1");
        // With the query store type REPOSITORY, the node names its query through the next
        // parameter instead of holding SQL.
        LineageTestSupport.param(node, "QUERYSTORE:QUERYSTORE_TYPE", "REPOSITORY");
        // The reference is the connection id, " - ", then the query label: "q_conn" and
        // "active_customers" give "q_conn - active_customers", the id the test later expects on
        // the query element.
        LineageTestSupport.param(node, "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", "q_conn - active_customers");
        process.getNode().add(node);
        // Same component, but its query is BUILT_IN, so it must not appear in the result; it
        // checks that matching is by reference and not by component type.
        NodeType other = TalendFileFactory.eINSTANCE.createNodeType();
        other.setComponentName("tMysqlInput");
        LineageTestSupport.param(other, "UNIQUE_NAME", "tMysqlInput_2");
        LineageTestSupport.param(other, "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN");
        process.getNode().add(other);
        job.setProcess(process);
        LineageTestSupport.property(job, "q_job", "report_customers");

        // The job list holds the single job to scan; the other arguments are left at the values
        // shown.
        RootDataElement root = DataLineageManager.analysis(connection, (Query) query, null, false, false,
                Arrays.asList(new RepositoryViewObject(job.getProperty())), false, null, null);

        // One child means one impacted job, named by the label given through its property, not by
        // its id.
        assertEquals(1, root.getChildren().size());
        JobDataElement jobElement = (JobDataElement) root.getChildren().get(0);
        assertEquals("report_customers", jobElement.getName());
        // Two nodes exist, so a size of one shows that the BUILT_IN node was filtered out.
        assertEquals(1, jobElement.getChildren().size(), "only the node that uses the query");
        NodeDataElement nodeElement = (NodeDataElement) jobElement.getChildren().get(0);
        assertEquals("tMysqlInput_1", nodeElement.getUniqueName());
        assertTrue(nodeElement.getChildren().get(0) instanceof QueryDataElement);
        // The query element carries the same reference string the node stored, so the link from
        // node to query is by that text.
        assertEquals("q_conn - active_customers", nodeElement.getChildren().get(0).getId());
    }

    /**
     * Studio.start() is called again here; this test relies on it returning the running host so it
     * can ask for a bundle.
     */
    @Test
    void theStudioLoadsThePlugIn() {
        assertNotNull(studio.host.Studio.start().getBundle(DataLineageManager.class));
    }
}
