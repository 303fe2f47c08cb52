/*
 * Runs the audit against a file-based H2 database in a fresh temporary folder and checks the rows
 * it writes. Before each test the repository is reset and filled with a job that has a file input,
 * a tMap, a log output, a tJava reached by a SUBJOB_OK trigger and two context parameters; a job
 * that uses a joblet; the joblet itself in a nested folder; and one database connection, all with
 * the status DEV. The tests create the audit, call setUp, then createHibernateSessionFactory with
 * the H2 URL, and read the tables back through plain JDBC. One test reruns the audit to check that
 * results are appended under a new audit id, one moves a node to check misplaced-component counts,
 * and one calls the complexity helpers directly on the first saved job.
 */
package org.talend.designer.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.Status;
import org.talend.core.model.properties.User;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.repository.ProjectManager;

import studio.host.Studio;

class TalendAuditSelectMode2Test {

    /**
     * Short names for the EMF factories used by every helper below.
     */
    private static final TalendFileFactory TF = TalendFileFactory.eINSTANCE;

    private static final PropertiesFactory PF = PropertiesFactory.eINSTANCE;

    /**
     * JUnit gives each test a new temporary folder, so each test starts with an empty H2 database.
     */
    @TempDir
    Path dir;

    /**
     * Set before each test and used both by the audit and by rows(), so both read and write the
     * same database file.
     */
    private String url;

    @BeforeEach
    void hostWithRepository() throws Exception {
        // "jdbc:h2:file:" plus an absolute path makes H2 keep the database in a file named audit
        // in the temporary folder.
        url = "jdbc:h2:file:" + dir.resolve("audit").toAbsolutePath();
        Studio.start();

        ProxyRepositoryFactory factory = ProxyRepositoryFactory.getInstance();
        // Saved items and technical statuses are shared by every test through the factory
        // singleton, so both are cleared before refilling them.
        factory.getSavedItems().clear();
        factory.getTechnicalStatus().clear();
        Status dev = PF.createStatus();
        dev.setCode("DEV");
        // DEV is the only technical status, matching the status code withProperty gives every
        // item.
        factory.getTechnicalStatus().add(dev);

        // job 1: file input -> tMap -> log, a SUBJOB_OK trigger to a tJava, two context parameters
        ProcessType mapJob = TF.createProcessType();
        // The x positions (input 0, tMap 200, log 400) put the input left and the output right of
        // the mapper, the layout the misplaced-component test later breaks.
        NodeType input = node(mapJob, "tFileInputDelimited", "tFileInputDelimited_1", 0);
        param(input, "PROPERTY:PROPERTY_TYPE", "REPOSITORY");
        param(input, "SCHEMA:SCHEMA_TYPE", "BUILT_IN");
        MetadataType schema = TF.createMetadataType();
        // Three empty columns on the input's built-in schema.
        schema.getColumn().addAll(Arrays.asList(TF.createColumnType(), TF.createColumnType(), TF.createColumnType()));
        input.getMetadata().add(schema);
        NodeType map = node(mapJob, "tMap", "tMap_1", 200);
        MapperData mapperData = MapperFactory.eINSTANCE.createMapperData();
        InputTable row = MapperFactory.eINSTANCE.createInputTable();
        // Two mapper entries on the tMap's one input table; the complexity test counts them at 0.5
        // each.
        row.getMapperTableEntries().add(MapperFactory.eINSTANCE.createMapperTableEntry());
        row.getMapperTableEntries().add(MapperFactory.eINSTANCE.createMapperTableEntry());
        mapperData.getInputTables().add(row);
        map.setNodeData(mapperData);
        node(mapJob, "tLogRow", "tLogRow_1", 400);
        NodeType java = node(mapJob, "tJava", "tJava_1", 0);
        // The code has four lines: two statements, a comment and a blank line, of which only the
        // two statements count as code.
        ElementParameterType code = param(java, "CODE", "int a = 1;\n// note\n\nSystem.out.println(a);");
        // The field type MEMO_JAVA marks this parameter as the Java code read by
        // getJobControlCode.
        code.setField("MEMO_JAVA");
        connect(mapJob, "FLOW", "tFileInputDelimited_1", "tMap_1");
        connect(mapJob, "FLOW", "tMap_1", "tLogRow_1");
        // The only trigger link in the repository, so the trigger table later holds just
        // SUBJOB_OK.
        connect(mapJob, "SUBJOB_OK", "tFileInputDelimited_1", "tJava_1");
        SubjobType subjob = TF.createSubjobType();
        ElementParameterType start = TF.createElementParameterType();
        start.setName("UNIQUE_NAME");
        // The subjob is identified by the unique name of its first node, tFileInputDelimited_1,
        // the name later seen in the subjob column.
        start.setValue("tFileInputDelimited_1");
        subjob.getElementParameter().add(start);
        mapJob.getSubjob().add(subjob);
        ContextType context = TF.createContextType();
        context.getContextParameter().add(TF.createContextParameterType());
        // Two context parameters, counted by parametersCount as 2.
        context.getContextParameter().add(TF.createContextParameterType());
        mapJob.getContext().add(context);
        ProcessItem mapItem = PF.createProcessItem();
        mapItem.setProcess(mapJob);
        // Saved first, so it gets job id 1 and is item 0 of the saved items list in later tests.
        factory.save(withProperty(mapItem, "mapJob", "0.1", ""));

        // job 2: uses the joblet, no trigger
        ProcessType jobletJob = TF.createProcessType();
        // The component name equals the joblet's label, so this node is a use of the joblet saved
        // below.
        node(jobletJob, "myJoblet", "myJoblet_1", 0);
        node(jobletJob, "tRowGenerator", "tRowGenerator_1", 0);
        connect(jobletJob, "FLOW", "tRowGenerator_1", "myJoblet_1");
        ProcessItem jobletJobItem = PF.createProcessItem();
        jobletJobItem.setProcess(jobletJob);
        factory.save(withProperty(jobletJobItem, "jobletJob", "0.1", "sub"));

        JobletProcess joblet = JobletFactory.eINSTANCE.createJobletProcess();
        node(joblet, "tLogRow", "tLogRow_1", 0);
        JobletProcessItem jobletItem = PF.createJobletProcessItem();
        jobletItem.setJobletProcess(joblet);
        // The path "lib/joblets" puts the joblet two folders deep, the level the folder count is
        // checked at.
        factory.save(withProperty(jobletItem, "myJoblet", "0.2", "lib/joblets"));

        // one database connection
        factory.save(withProperty(PF.createDatabaseConnectionItem(), "db", "0.1", ""));
    }

    @Test
    void auditIsWrittenToTheDatabase() throws Exception {
        // a document the user added and a job's generated documentation
        ProxyRepositoryFactory.getInstance().save(withProperty(PF.createDocumentationItem(), "spec.pdf", "0.3", "specs"));
        ProxyRepositoryFactory.getInstance().save(withProperty(PF.createJobDocumentationItem(), "mapJob", "0.3", ""));
        TalendAuditSelectMode2 audit = new TalendAuditSelectMode2();
        // setUp is called before the session factory is created; each test keeps this order.
        audit.setUp();
        audit.createHibernateSessionFactory("org.h2.Driver", url, "sa", "");
        // The audit id is returned as a string; the first run on an empty database gets "1".
        assertEquals("1", audit.getAuditId());

        String project = ProjectManager.getInstance().getCurrentProject().getTechnicalLabel();
        // A row with an end timestamp is a finished audit; its name starts with the project's
        // technical label and an underscore.
        List<String> audits = rows("select audit_id, audit from audit where audit_end_ts is not null");
        assertEquals(1, audits.size());
        assertTrue(audits.get(0).startsWith("1|" + project + "_"), audits::toString);
        // Jobs and joblets are numbered in save order: mapJob, jobletJob, then myJoblet.
        assertEquals(List.of("1|mapJob", "2|jobletJob", "3|myJoblet"), rows("select job_id, job from job order by job_id"));
        assertEquals(List.of("1|SUBJOB_OK"), rows("select trigger_id, trigger_name from trigger_name"));
        // The joblet appears among the components under its own name, next to the built-in
        // components.
        assertTrue(rows("select component from component").containsAll(List.of("tMap", "myJoblet", "tLogRow")));
        // the complexity rating of mapJob and its range
        assertEquals(List.of("38.0|Very simple\nrating up to 50"), rows("select v.real_value, r.range_desc from indicator_value v"
                + " join rating_range r on r.range_id = v.range_id where v.job_id = 1 and v.indicator_id = 7"));
        // trigger usage: mapJob has one SUBJOB_OK, jobletJob none (a 0 row without a trigger id)
        assertEquals(List.of("1|1.0|1", "2|0.0|null"), rows("select job_id, real_value, trigger_id from indicator_value"
                + " where indicator_id = 12 and job_id in (1, 2) order by job_id"));
        // metadata usage of mapJob: the property is from the repository, the schema is built-in
        assertEquals(List.of("Property|REPOSITORY|1.0", "Schema|BUILT_IN|1.0", "Schema|REPOSITORY|0.0"),
                rows("select m.metadata, t.type, v.real_value from indicator_value v join metadata m on m.metadata_id"
                        + " = v.metadata_id join type t on t.type_id = v.type_id where v.job_id = 1 order by 1, 2"));
        // One saved database connection gives a value of 1.0 for Db Connections.
        assertEquals(List.of("1.0"), rows("select v.real_value from indicator_value v join metadata m on"
                + " m.metadata_id = v.metadata_id where m.metadata = 'Db Connections'"));
        // the joblet's folder (depth 2) counts the joblets in it
        assertEquals(List.of("1.0"), rows("select v.real_value from indicator_value v join level l on l.level_id ="
                + " v.level_id where v.report_id = 6 and l.level = '2'"));
        // the documentation rows: one of each type, both in status DEV
        assertEquals(List.of("1.0", "1.0"), rows("select v.real_value from indicator_value v join report r on r.report_id"
                + " = v.report_id where r.report = 'Document type'"));
        // Both documentation items have the status DEV, so the status count is 2.0.
        assertEquals(List.of("2.0"), rows("select v.real_value from indicator_value v join report r on r.report_id"
                + " = v.report_id where r.report = 'Document status'"));
    }

    @Test
    void secondRunOnTheSameObjectAddsANewAudit() throws Exception {
        TalendAuditSelectMode2 audit = new TalendAuditSelectMode2();
        audit.setUp();
        audit.createHibernateSessionFactory("org.h2.Driver", url, "sa", "");
        // The same audit object is run twice against the same database.
        audit.createHibernateSessionFactory("org.h2.Driver", url, "sa", "");

        // The second run gets id 2 and the first audit's rows stay.
        assertEquals("2", audit.getAuditId());
        assertEquals(List.of("1", "2"), rows("select audit_id from audit order by 1"));
        // Each run inserts its own job rows, so ids 4 to 6 repeat the three items of the first
        // run.
        assertEquals(List.of("1|mapJob", "2|jobletJob", "3|myJoblet", "4|mapJob", "5|jobletJob", "6|myJoblet"),
                rows("select job_id, job from job order by job_id"));
        // The report rows and the single DEV status row are not inserted a second time.
        assertEquals(List.of("13"), rows("select count(*) from report"));
        assertEquals(List.of("DEV"), rows("select status from status"));
        // The sequence kept for the job table stands at 6, the highest job id.
        assertEquals(List.of("6"), rows("select seq from sqlite_sequence where name = 'job'"));
    }

    @Test
    void misplacedComponentsAreCountedUnderTheSubjobOfTheirMapper() throws Exception {
        // mapJob's log output is moved left of its tMap
        ProcessItem item = (ProcessItem) ProxyRepositoryFactory.getInstance().getSavedItems().get(0);
        // Node 2 is tLogRow_1; moving it from x 400 to 100 places it left of the tMap at 200.
        item.getProcess().getNode().get(2).setPosX(100);
        TalendAuditSelectMode2 audit = new TalendAuditSelectMode2();
        audit.setUp();
        audit.createHibernateSessionFactory("org.h2.Driver", url, "sa", "");

        // Only the output count is 1.0; the input and lookup rows have no value, and all three are
        // tied to the subjob started by tFileInputDelimited_1.
        assertEquals(List.of("Misplaced input|null|tFileInputDelimited_1", "Misplaced lookup|null|tFileInputDelimited_1",
                "Misplaced output|1.0|tFileInputDelimited_1"), rows("select i.indicator, v.real_value, s.subjob from indicator_value v"
                        + " join indicator i on i.indicator_id = v.indicator_id left join subjob s on s.subjob_id = v.subjob_id"
                        + " join report r on r.report_id = v.report_id where r.report = 'Misplaced component' and v.job_id = 1"
                        + " order by 1"));
    }

    @Test
    void complexityRatingsOfAProcess() throws Exception {
        // Item 0 is mapJob, the first item saved in the setup.
        ProcessItem item = (ProcessItem) ProxyRepositoryFactory.getInstance().getSavedItems().get(0);
        ProcessType process = item.getProcess();
        TalendAuditSelectMode2 audit = new TalendAuditSelectMode2();
        List<String> complex = List.of("tMap", "tJava");

        // The job has both tMap and tJava, the two component names given as complex.
        assertEquals(2, audit.getComponentSimple(complex, process));
        assertEquals(2, audit.getComponentComplex(complex, process, false));
        // The tMap has one incoming flow link (from the file input) and one outgoing link (to the
        // log).
        assertEquals(1, audit.getTransformersInput("tMap_1", process));
        assertEquals(1, audit.getTransformersOutput("tMap_1", process));
        // one mapper (5) with 2 entries (0.5 each), one input (2) and one output (2)
        assertEquals(10f, audit.getTransformersCount(process));
        // The two context parameters of the single context.
        assertEquals(2f, audit.parametersCount(process));
        // two code lines: the comment and the blank line do not count
        assertEquals(2f, audit.getJobControlCode(process));
    }

    /**
     * Opens a new connection per call and returns each result row as its cells joined by "|"; a
     * SQL NULL becomes the text "null" through String.valueOf.
     */
    private List<String> rows(String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(url, "sa", ""); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                List<String> cells = new ArrayList<>();
                // JDBC columns are numbered from 1, so the loop runs from 1 to the column count
                // inclusive.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    cells.add(String.valueOf(rs.getString(i)));
                }
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    /**
     * Every saved item gets an author with the same fixed login.
     */
    private static User user() {
        User user = PF.createUser();
        user.setLogin("ann@example.org");
        return user;
    }

    /**
     * Gives the item a property with label, version, author and status code DEV, and a state whose
     * path is its folder; an empty path is the repository root.
     */
    private static Item withProperty(Item item, String label, String version, String path) {
        Property property = PF.createProperty();
        property.setLabel(label);
        property.setVersion(version);
        property.setAuthor(user());
        property.setStatusCode("DEV");
        item.setProperty(property);
        ItemState state = PF.createItemState();
        state.setPath(path);
        item.setState(state);
        return item;
    }

    /**
     * Adds a node with a component name, an x position and a UNIQUE_NAME parameter, the name
     * connections and subjobs refer to.
     */
    private static NodeType node(ProcessType process, String component, String uniqueName, int x) {
        NodeType node = TF.createNodeType();
        node.setComponentName(component);
        node.setPosX(x);
        param(node, "UNIQUE_NAME", uniqueName);
        process.getNode().add(node);
        return node;
    }

    private static ElementParameterType param(NodeType node, String name, String value) {
        ElementParameterType param = TF.createElementParameterType();
        param.setName(name);
        param.setValue(value);
        node.getElementParameter().add(param);
        return param;
    }

    /**
     * Links two nodes by their unique names; the connector name tells a data flow (FLOW) from a
     * trigger (SUBJOB_OK).
     */
    private static void connect(ProcessType process, String connector, String source, String target) {
        ConnectionType connection = TF.createConnectionType();
        connection.setConnectorName(connector);
        connection.setSource(source);
        connection.setTarget(target);
        process.getConnection().add(connection);
    }
}
