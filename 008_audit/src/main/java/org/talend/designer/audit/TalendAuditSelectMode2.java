/*
 * Records an audit of the current repository project into an audit database reached through
 * HibernateUtils. setUp must run first: it walks the repository's jobs, joblets and metadata and
 * fills the version, label, trigger, subjob and metadata-count collections that later steps read.
 * createHibernateSessionFactory then opens a session, seeds or loads the lookup tables into
 * name-to-id maps, writes one audit run, stores the final sequence values and closes the session.
 * A run inserts project, audit, calendar and branch rows, then IndicatorValue rows for each job,
 * joblet, metadata folder and document group, each tagged with section, report and indicator ids
 * from those maps. Every new row id comes from lastIdByTable, an in-memory counter per table that
 * all insert helpers share.
 */
package org.talend.designer.audit;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.talend.commons.exception.BusinessException;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.runtime.exception.ExceptionHandler;
import org.talend.core.context.Context;
import org.talend.core.context.RepositoryContext;
import org.talend.core.model.general.Project;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.properties.FolderItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.ProcessItem;
import org.talend.core.model.properties.Property;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryObject;
import org.talend.core.repository.model.ProjectRepositoryNode;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.utils.XmiResourceManager;
import org.talend.core.runtime.CoreRuntimePlugin;
import org.talend.designer.audit.datasource.HibernateUtils;
import org.talend.designer.audit.datasource.model.Audit;
import org.talend.designer.audit.datasource.model.Branch;
import org.talend.designer.audit.datasource.model.Calendar;
import org.talend.designer.audit.datasource.model.Component;
import org.talend.designer.audit.datasource.model.Indicator;
import org.talend.designer.audit.datasource.model.IndicatorValue;
import org.talend.designer.audit.datasource.model.IndicatorValueId;
import org.talend.designer.audit.datasource.model.Job;
import org.talend.designer.audit.datasource.model.Level;
import org.talend.designer.audit.datasource.model.Metadata;
import org.talend.designer.audit.datasource.model.Range;
import org.talend.designer.audit.datasource.model.Report;
import org.talend.designer.audit.datasource.model.Section;
import org.talend.designer.audit.datasource.model.SqliteSequence;
import org.talend.designer.audit.datasource.model.SqliteSequenceId;
import org.talend.designer.audit.datasource.model.Status;
import org.talend.designer.audit.datasource.model.Subjob;
import org.talend.designer.audit.datasource.model.Trigger;
import org.talend.designer.audit.datasource.model.Type;
import org.talend.designer.audit.datasource.model.Version;
import org.talend.designer.audit.model.AuditBasicTableType;
import org.talend.designer.audit.util.ComplexComponent;
import org.talend.designer.audit.util.RatingQueryProvider;
import org.talend.designer.audit.util.SettingsProvider;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.designer.mapper.model.emf.mapper.InputTable;
import org.talend.designer.mapper.model.emf.mapper.MapperData;
import org.talend.designer.xmlmap.model.emf.xmlmap.InputXmlTree;
import org.talend.designer.xmlmap.model.emf.xmlmap.XmlMapData;
import org.talend.repository.ProjectManager;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;
import org.talend.utils.sql.ConnectionUtils;

/**
 * Instances carry per-run state in their fields. clear() empties the lookup maps after a run, but
 * the collections filled by setUp, lastIdByTable, types and lookUpList stay, so a second run on
 * the same instance reuses them.
 */
public class TalendAuditSelectMode2 {

    /**
     * Maps a status code to its Status table id. checkStatus loads it and adds any code the
     * repository factory knows but the table lacks. checkJobDocument passes it to insertDocument,
     * which sets status ids from it.
     */
    protected Hashtable<String, Integer> status2TableKey = new Hashtable<String, Integer>();

    /**
     * Maps a section name to its id and is filled by forSection. Every indicator row reads its
     * section id here, so it must be loaded before insertAuditValueTable runs.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();

    /**
     * Maps a range description to its id. When rows come from the table, the key is the first line
     * of the stored range text, so later lookups by RangeType description only succeed if that
     * text starts with the description.
     */
    private Map<String, Integer> rangeMap = new HashMap<String, Integer>();

    /**
     * Maps a report name to its id, filled by forReport; each indicator row reads its report id
     * here.
     */
    private Map<String, Integer> reportMap = new HashMap<String, Integer>();

    /**
     * Maps an indicator name to its id, filled by forIndicator; each indicator row reads its
     * indicator id here.
     */
    private Map<String, Integer> indicatorMap = new HashMap<String, Integer>();

    /**
     * Component names treated as lookup mappers, added by addLookUpComponents. isExistLookUp and
     * checkisHaveMap compare node component names against it.
     */
    private List<String> lookUpList = new ArrayList<String>();

    /**
     * Maps a table name to the last id used in it. forSqliteSequence loads or seeds the values,
     * insert helpers advance them, and updateSqliteSequence writes them back. clear() does not
     * empty it, so getAuditId still reports the new audit id after a run.
     */
    private Map<String, Integer> lastIdByTable = new HashMap<String, Integer>();

    /**
     * Maps a type name to its id as seeded or read by forType. The insert code reads types through
     * checkStatusType instead of this map.
     */
    private Map<String, Integer> types = new HashMap<String, Integer>();

    /**
     * Maps a folder level string from checkFolderLevel to its Level table id. insertJobData and
     * insertJobletData reload it from the table and add new levels; insertDocument reads it for
     * the folder report.
     */
    private Map<String, Integer> levelTableMap = new HashMap<String, Integer>();

    /**
     * Holds the misplaced input, lookup and output indicators. For each mapper that has a
     * misplaced component, insertSubjobNode2 writes one row per entry, in this order.
     */
    private String[] misplacedComponent = new String[] {
            AuditBasicTableType.IndicatorType.MISPLACEINPUT.getIndicator(),
            AuditBasicTableType.IndicatorType.MISPLACELOOKUP.getIndicator(),
            AuditBasicTableType.IndicatorType.MISPLACEOUTPUT.getIndicator() };

    /**
     * One formatter for every timestamp written to the audit tables, taken once when the class
     * loads.
     */
    private static final DateFormat DATEFORMAT = SettingsProvider.getInstance().getReportDateFormat();

    /**
     * Its resource set is reset at construction and its resources are unloaded in clear().
     */
    private XmiResourceManager resManager;

    /**
     * The shared repository factory, used for statuses in checkStatus and for listing objects in
     * getAllObjects.
     */
    private ProxyRepositoryFactory factory;

    /**
     * Distinct versions of all jobs and joblets in first-seen order, filled by getAllObjects;
     * checkVersion gives each one a Version id.
     */
    protected List<String> allVersionList = new ArrayList<String>();

    /**
     * Maps a version to the distinct labels of objects that have it; insertVersion writes the size
     * of each list.
     */
    protected Map<String, List<String>> getLabels4VersionMap = new HashMap<String, List<String>>();

    /**
     * Maps the display text of each top metadata node to the number of repository elements below
     * it, filled by countAllMetaDataObjects. checkRepositoryMetadata writes one row per entry.
     */
    protected Map<String, Integer> countMetadataMap = new HashMap<String, Integer>();

    /**
     * Distinct connector names other than the main flow, collected across all processes.
     * checkTriggerName gives each one a Trigger id before any job is processed.
     */
    protected List<String> allTriggerNameList = new ArrayList<String>();

    /**
     * Distinct subjob unique names across all processes; checkAllSubjob gives each one a Subjob
     * id.
     */
    protected List<String> allSubjobNameList = new ArrayList<String>();

    /**
     * Takes the shared repository factory and a resource manager whose resource set starts empty.
     */
    public TalendAuditSelectMode2() {
        factory = ProxyRepositoryFactory.getInstance();
        resManager = new XmiResourceManager();
        resManager.resetResourceSet();
    }

    /**
     * The maps are emptied, so a second createHibernateSessionFactory call on the same instance loads
     * them again from the database.
     */
    private void clear() {
        // Only the lookup maps and the status map are emptied here; the next run's forX loaders
        // and checkStatus fill them again.
        levelTableMap.clear();
        indicatorMap.clear();
        reportMap.clear();
        rangeMap.clear();
        sectionMap.clear();
        status2TableKey.clear();
        resManager.unloadResources();
    }

    /**
     * When the Report table is empty, it is seeded from ReportType with each enum index as the id.
     * Otherwise the map is built from the stored rows, so ids from earlier runs are kept.
     * forSection, forIndicator and forType follow the same rule.
     */
    private void forReport() throws BusinessException {
        List<Object> list = HibernateUtils.getAll(Report.class);
        if (list == null || list.isEmpty()) {
            for (AuditBasicTableType.ReportType type : AuditBasicTableType.ReportType.values()) {
                reportMap.put(type.getReport(), type.getIndex());
                Report report = new Report();
                report.setReportId(type.getIndex());
                report.setReport(type.getReport());
                HibernateUtils.add(report);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                Report report = (Report) list.get(i);
                reportMap.put(report.getReport(), report.getReportId());
            }
        }
    }

    private void forSection() throws BusinessException {
        List<Object> list = HibernateUtils.getAll(Section.class);
        // A null result from getAll counts as empty and triggers seeding, as in the other loaders.
        if (list == null || list.isEmpty()) {
            for (AuditBasicTableType.SectionType type : AuditBasicTableType.SectionType.values()) {
                sectionMap.put(type.getSection(), type.getIndex());
                Section section = new Section();
                section.setSectionId(type.getIndex());
                section.setSection(type.getSection());
                HibernateUtils.add(section);
            }

        } else {
            for (int i = 0; i < list.size(); i++) {
                Section section = (Section) list.get(i);
                sectionMap.put(section.getSection(), section.getSectionId());
            }
        }
    }

    /**
     * Seeded range ids are the positions 1 to n in RangeType order, not an enum index, and the
     * open and closed bounds are stored as -99. The map key is the short description, while the
     * stored text is the full description.
     */
    private void forRange() throws BusinessException {
        List<Object> list = HibernateUtils.getAll(Range.class);
        if (list == null || list.isEmpty()) {
            for (int i = 0; i < AuditBasicTableType.RangeType.values().length; i++) {
                AuditBasicTableType.RangeType rangeType = AuditBasicTableType.RangeType.values()[i];
                rangeMap.put(rangeType.getDescription(), i + 1);
                Range range = new Range();
                range.setRangeId(i + 1);
                range.setRange(rangeType.getFullDesc());
                range.setOpenRange(-99);
                range.setClosedRange(-99);
                HibernateUtils.add(range);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                Range range = (Range) list.get(i);
                // The stored text is split at newlines and its first line, trimmed, becomes the
                // key. A stored text "X\nmore" gives the key "X".
                String[] rangehead = range.getRange().split("\n");
                rangeMap.put(rangehead[0].trim(), range.getRangeId());
            }
        }
    }

    /**
     * Seeded indicator rows also store the enum's description next to the name and id.
     */
    private void forIndicator() throws BusinessException {
        List<Object> list = HibernateUtils.getAll(Indicator.class);
        if (list == null || list.isEmpty()) {
            for (AuditBasicTableType.IndicatorType type : AuditBasicTableType.IndicatorType.values()) {
                indicatorMap.put(type.getIndicator(), type.getIndex());
                Indicator indicator = new Indicator();
                indicator.setIndicatorId(type.getIndex());
                indicator.setIndicator(type.getIndicator());
                indicator.setDescription(type.getDesc());
                HibernateUtils.add(indicator);
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                Indicator indicator = (Indicator) list.get(i);
                indicatorMap.put(indicator.getIndicator(), indicator.getIndicatorId());
            }
        }
    }

    /**
     * lastIdByTable holds the last id used per table, acting as an in-memory id sequence. Every
     * insert helper reads the value, increments it and writes it back, and updateSqliteSequence
     * later persists the final values.
     */
    private void forSqliteSequence() throws BusinessException {
        // When the table is empty, each SequenceType gets a row holding its own starting value,
        // and that value becomes the last id, so new ids start just above it.
        List<Object> list = HibernateUtils.getAll(SqliteSequence.class);
        if (list == null || list.isEmpty()) {
            for (AuditBasicTableType.SequenceType type : AuditBasicTableType.SequenceType.values()) {
                SqliteSequenceId sequenceId = new SqliteSequenceId();
                sequenceId.setName(type.getTableName());
                sequenceId.setSeq(String.valueOf(type.getSeq()));
                SqliteSequence sequence = new SqliteSequence(sequenceId);
                HibernateUtils.add(sequence);
                lastIdByTable.put(type.getTableName(), type.getSeq());
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                SqliteSequence seq = (SqliteSequence) list.get(i);
                // Sequence values are stored as strings; parseInt throws NumberFormatException for
                // a value that is not a whole number.
                lastIdByTable.put(seq.getId().getName(), Integer.parseInt(seq.getId().getSeq()));
            }
        }
    }

    private void forType() throws BusinessException {
        // Type rows are seeded from TypeType with the enum index as the id; types is filled either
        // way.
        List<Object> list = HibernateUtils.getAll(Type.class);
        if (list == null || list.isEmpty()) {
            for (AuditBasicTableType.TypeType type : AuditBasicTableType.TypeType.values()) {
                Type t = new Type();
                t.setTypeId(type.getIndex());
                t.setType(type.getType());
                HibernateUtils.add(t);
                types.put(type.getType(), type.getIndex());
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                Type t = (Type) list.get(i);
                types.put(t.getType(), t.getTypeId());
            }
        }
    }

    public String getAuditId() {
        // Returns "0" before forSqliteSequence has loaded an audit sequence. After
        // createHibernateSessionFactory it returns the id of the audit just written, because
        // lastIdByTable is not cleared.
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.AUDIT.getTableName()) == null) {
            return "0";
        }
        return String.valueOf(lastIdByTable.get(AuditBasicTableType.SequenceType.AUDIT.getTableName()));
    }

    /**
     * Collects the repository objects and counts the metadata objects.
     * 
     * @throws SQLException
     * @throws BusinessException
     * @throws PersistenceException
     */
    public void setUp() throws PersistenceException, BusinessException, SQLException {
        // Must run before createHibernateSessionFactory. The collections filled here feed
        // checkVersion, checkTriggerName, checkAllSubjob, insertVersion and
        // checkRepositoryMetadata; if setUp is skipped, those steps find nothing to write.
        getAllObjects();
        countAllMetaDataObjects();

    }

    /**
     * Runs one full audit. An open session factory is reused, and the connection arguments are
     * used only when none exists or it is closed. The loaders must run before
     * insertAuditValueTable, because every indicator row reads ids from their maps and every new
     * id comes from the sequence loaded by forSqliteSequence. The session is closed at the end, so
     * the next call opens a new one.
     */
    public void createHibernateSessionFactory(String driverClassName, String connectionUrl, String userName, String password)
            throws SQLException, IOException, BusinessException, PersistenceException {

        if (HibernateUtils.getSessionFactory() == null || HibernateUtils.getSessionFactory().isClosed()) {
            HibernateUtils.init(connectionUrl, driverClassName, userName, password);
        }
        forReport();
        forSection();
        forRange();
        forIndicator();
        forSqliteSequence();
        forType();

        // All inserts for the run happen inside this call; any BusinessException or other checked
        // exception from it stops the run before the sequences are written back.
        insertAuditValueTable();

        // Sequences are written only after all inserts, so the stored values cover every id used
        // in this run.
        updateSqliteSequence();
        clear();

        HibernateUtils.close();
    }

    /**
     * Each sequence row is deleted and re-added with the value from lastIdByTable. A table name not
     * present in the map is reset to 0.
     */
    private void updateSqliteSequence() throws BusinessException {
        // Loops over the rows as they are in the table. A table name that exists only in
        // lastIdByTable gets no row here.
        List<Object> list = HibernateUtils.getAll(SqliteSequence.class);
        for (int i = 0; i < list.size(); i++) {
            SqliteSequence sqlObject = (SqliteSequence) list.get(i);
            // The row is deleted before it is added again because the sequence value is part of
            // its id object, so a changed value makes a new key.
            HibernateUtils.delete(sqlObject);
            String sqlName = sqlObject.getId().getName();
            int id = 0;
            // The name is trimmed for the lookup, but the untrimmed name is stored again.
            if (lastIdByTable.get(sqlName.trim()) != null) {
                id = lastIdByTable.get(sqlName.trim());
            }
            SqliteSequenceId sequenceId = new SqliteSequenceId();
            sequenceId.setName(sqlName);
            sequenceId.setSeq(String.valueOf(id));
            SqliteSequence sequence = new SqliteSequence(sequenceId);
            HibernateUtils.add(sequence);
        }

    }

    private void addLookUpComponents() {
        // Runs on every audit. A second run on the same instance appends the names again, which
        // does not change the contains checks made on this list.
        lookUpList.add("tMap");
        lookUpList.add("tXMLMap");
        lookUpList.add("tFuzzyJoin");

    }

    /**
     * The project row and the audit row are inserted first, so that the AUDIT sequence in
     * lastIdByTable already holds the new audit id when auditId is read just below.
     */
    private void insertAuditValueTable() throws SQLException, IOException, BusinessException, PersistenceException {
        // Runs first so that status2TableKey holds every status code before checkJobDocument reads
        // it.
        this.checkStatus();

        addLookUpComponents();

        // Also inserts the audit row, so the AUDIT sequence holds the new audit id right after
        // this call.
        int projectId = this.insertDataBaseForProject();
        int auditId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.AUDIT.getTableName()) != null) {
            auditId = lastIdByTable.get(AuditBasicTableType.SequenceType.AUDIT.getTableName());
        }
        // Each run adds its own calendar row; its id ties all indicator rows of the run to the run
        // date.
        int calendarId = this.updateCalendar();

        Context ctx = CoreRuntimePlugin.getInstance().getContext();
        // "trunk" is used when the core runtime has no context. Otherwise the branch is the
        // repository context field named "branchSelection_" followed by the current project's
        // technical label.
        String currentBranch = "trunk";
        if (ctx != null) {
            RepositoryContext repositoryContext = (RepositoryContext) ctx.getProperty("repositoryContext");

            currentBranch = (String) repositoryContext.getFields()
                    .get("branchSelection_" + ProjectManager.getInstance().getCurrentProject().getTechnicalLabel());
        }
        int branchId = this.insertBranchTable(currentBranch);

        List<String> versionList = new ArrayList<String>();
        // checkVersion fills versionList with the distinct versions and returns version-to-id,
        // including ids it just inserted.
        Map<String, Integer> versionMap = checkVersion(versionList);

        insertVersion(auditId, projectId, calendarId, versionMap, branchId, versionList);

        // Jobs run before joblets, and both take ids from the JOB sequence, so joblet ids follow
        // the last job id.
        this.insertJobData(auditId, projectId, calendarId, branchId, versionMap);
        this.insertJobletData(auditId, projectId, calendarId, branchId, versionMap);

        // Repository metadata rows use the counts gathered by setUp, not the processes.
        this.checkRepositoryMetadata(auditId, projectId, calendarId, branchId);
        this.checkJobDocument(auditId, projectId, calendarId, branchId, versionMap);

        // The end timestamp is set last, after every indicator row of the run is written.
        this.updataEndData(auditId);
    }

    private int insertBranchTable(String branchName) throws BusinessException {
        // Returns the id of the Branch row whose name equals branchName, or adds a row with the
        // next BRANCH id. Example: with stored rows 1 "trunk" and 2 "b1" and the sequence at 2,
        // "b1" returns 2 and "b2" is added as 3.
        List<Object> list = HibernateUtils.getAll(Branch.class);
        for (int i = 0; i < list.size(); i++) {
            Branch branch = (Branch) list.get(i);
            if (branch != null) {
                if (branch.getBranch() != null) {
                    if (branch.getBranch().equals(branchName)) {
                        return branch.getBranchId();
                    }
                }
            }
        }
        int branchId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.BRANCH.getTableName()) != null) {
            branchId = lastIdByTable.get(AuditBasicTableType.SequenceType.BRANCH.getTableName());
        }
        branchId++;

        Branch branch = new Branch();
        branch.setBranchId(branchId);
        branch.setBranch(branchName);
        HibernateUtils.add(branch);

        lastIdByTable.put(AuditBasicTableType.SequenceType.BRANCH.getTableName(), branchId);

        return branchId;

    }

    private void updataEndData(int auditId) throws BusinessException {
        // The audit row is read back by its id, so only its end timestamp changes.
        Audit auditObject = (Audit) HibernateUtils.retrieveObjectByName(Audit.class, "auditId", auditId);
        Date date = new Date();
        String dataTime = DATEFORMAT.format(date);
        auditObject.setAuditEndTs(dataTime);
        HibernateUtils.update(auditObject);
    }

    protected void checkStatus() throws BusinessException, SQLException, PersistenceException {

        // Loads status code to id from the table, then adds every technical or documentation
        // status code of the repository factory that is not stored yet, numbering new ones from
        // the STATUS sequence. Example: with the sequence at 4 and two new codes, they get 5 and 6
        // and the sequence becomes 6.
        List<Object> list = HibernateUtils.getAll(Status.class);
        for (int i = 0; i < list.size(); i++) {
            Status statusRow = (Status) list.get(i);
            status2TableKey.put(statusRow.getStatus(), statusRow.getStatusId());
        }

        int id = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.STATUS.getTableName()) != null) {
            id = lastIdByTable.get(AuditBasicTableType.SequenceType.STATUS.getTableName());
        }
        List<org.talend.core.model.properties.Status> statusList = new ArrayList<org.talend.core.model.properties.Status>();
        statusList.addAll(factory.getTechnicalStatus());
        statusList.addAll(factory.getDocumentationStatus());
        for (org.talend.core.model.properties.Status sta : statusList) {
            String status = sta.getCode();
            if (status2TableKey.get(status) == null) {
                id = id + 1;
                insertStatus(status, id);
                status2TableKey.put(status, id);
            }
        }
        // Written even when nothing was added, which keeps the loaded value.
        lastIdByTable.put(AuditBasicTableType.SequenceType.STATUS.getTableName(), id);
    }

    private void insertIndicatorValue(int auditId, int projectId, int calendarId, String jobName, int jobId, int versionId,
            int branchId, ProcessType processType) throws BusinessException, SQLException, IOException {

        // Writes four JOBRATING rows for one process: the component, context and notes counts, and
        // the computed rating as JOBCOMPLEX. All four share the range chosen from the rating.
        float rating = 0f;
        rating = countJobRating(processType);

        int rangeId = 0;
        // Each bucket excludes its lower bound and includes its upper bound: 50 is VERY_SIMPLE,
        // 50.5 SIMPLE, 300 MODERATE and 501 VERY_COMPLEX. A rating of 0 or below matches no bucket
        // and leaves rangeId 0.
        if (rating > 0.0f && rating <= 50.0f) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.VERY_SIMPLE.getDescription());
        } else if (rating > 50.0f && rating <= 100.0f) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.SIMPLE.getDescription());
        } else if (rating > 100.0f && rating <= 300.0f) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.MODERATE.getDescription());
        } else if (rating > 300.0f && rating <= 500.0f) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.COMPLEX.getDescription());
        } else if (rating > 500.0f) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.VERY_COMPLEX.getDescription());
        }

        int nbContextParams = 0;
        // Parameters are summed over all context groups, so two contexts with 3 parameters each
        // give 6.
        for (Object context : processType.getContext()) {
            if (context instanceof ContextType) {
                ContextType type = (ContextType) context;
                nbContextParams += type.getContextParameter().size();
            }
        }
        int nbNotes = processType.getNote().size();

        Map<String, Integer> mapCount = new HashMap<String, Integer>();
        // The component count is the number of nodes, so two nodes of the same component count as
        // 2.
        int componentCount = processType.getNode().size();
        mapCount.put("ComponentCount", componentCount);
        mapCount.put("ContextCount", nbContextParams);
        mapCount.put("NotesCount", nbNotes);
        Map<String, String> mapRating = new HashMap<String, String>();
        mapRating.put("ComponentCount", AuditBasicTableType.IndicatorType.COMPONENT.getIndicator());
        mapRating.put("ContextCount", AuditBasicTableType.IndicatorType.CONTEXT.getIndicator());
        mapRating.put("NotesCount", AuditBasicTableType.IndicatorType.NOTES.getIndicator());

        // One row per count. The indicator id comes from the name in mapRating; HashMap iteration
        // order only decides the insert order.
        for (String element : mapCount.keySet()) {
            String elementName = mapRating.get(element);
            int count = mapCount.get(element);
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) count);
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.JOBRATING.getReport()));
            indicatorValueId.setJobId(jobId);
            indicatorValueId.setIndicatorId(indicatorMap.get(elementName));
            indicatorValueId.setRangeId(rangeId);
            indicatorValueId.setVersionId(versionId);
            indicatorValueId.setBranchId(branchId);

            IndicatorValue value = new IndicatorValue(indicatorValueId);
            HibernateUtils.add(value);
        }

        // The rating row is separate because its value is a float rating, not a count.
        IndicatorValueId indicatorValueId = new IndicatorValueId();
        indicatorValueId.setRealValue(rating);
        indicatorValueId.setAuditId(auditId);
        indicatorValueId.setProjectId(projectId);
        indicatorValueId.setCalId(calendarId);
        indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
        indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.JOBRATING.getReport()));
        indicatorValueId.setJobId(jobId);
        indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.JOBCOMPLEX.getIndicator()));
        indicatorValueId.setRangeId(rangeId);
        indicatorValueId.setVersionId(versionId);
        indicatorValueId.setBranchId(branchId);

        IndicatorValue value = new IndicatorValue(indicatorValueId);
        HibernateUtils.add(value);
    }

    private void checkJobDocument(int auditId, int projectId, int calendarId, int branchId, Map<String, Integer> versionTableMap)
            throws BusinessException {
        // Tallies version, folder level and status over generated and documentation items into
        // maps shared by both passes, then writes one DOCUMENTVERSION, DOCUMENTSTATUS and
        // DOCUMENTFOLDER row per distinct value. The Type table is read first, and an empty-named
        // type, or else the REPOSITORY type, is added when missing.
        Map<String, Integer> versionMap = new HashMap<String, Integer>();

        Map<String, Integer> levelMap = new HashMap<String, Integer>();
        Map<String, Integer> statusMap = new HashMap<String, Integer>();
        Map<String, Integer> typeMap = checkStatusType();
        String typeTableName = AuditBasicTableType.SequenceType.TYPE.getTableName();

        // When the empty-named type is missing, it is added and the REPOSITORY check is not made
        // in the same call.
        if (typeMap.get("") == null) {
            int typeId = 0;
            if (lastIdByTable.get(typeTableName) != null) {
                typeId = lastIdByTable.get(typeTableName);
            }
            insertType("", typeId + 1);
            lastIdByTable.put(typeTableName, typeId + 1);
        } else {
            if (typeMap.get(AuditBasicTableType.TypeType.REPOSITORY.getType()) == null) {
                int typeId = 0;
                if (lastIdByTable.get(typeTableName) != null) {
                    typeId = lastIdByTable.get(typeTableName);
                }
                insertType(AuditBasicTableType.TypeType.REPOSITORY.getType(), typeId + 1);
                lastIdByTable.put(typeTableName, typeId + 1);
            }
        }

        // Both passes add to the same three maps, so each tally covers generated and documentation
        // items together.
        checkOtherDocument(auditId, projectId, calendarId, branchId, versionMap, levelMap, statusMap, typeMap, true);
        checkOtherDocument(auditId, projectId, calendarId, branchId, versionMap, levelMap, statusMap, typeMap, false);

        // The last two arguments choose which id column insertDocument fills: the version map for
        // versions, status2TableKey for statuses, and neither for folder levels.
        insertDocument(auditId, projectId, calendarId, branchId, versionMap, AuditBasicTableType.ReportType.DOCUMENTVERSION
                .getReport(), versionTableMap, null);
        insertDocument(auditId, projectId, calendarId, branchId, statusMap, AuditBasicTableType.ReportType.DOCUMENTSTATUS
                .getReport(), null, status2TableKey);
        insertDocument(auditId, projectId, calendarId, branchId, levelMap, AuditBasicTableType.ReportType.DOCUMENTFOLDER
                .getReport(), null, null);
        typeMap = null;
    }

    private void insertDocument(int auditId, int projectId, int calendarId, int branchId, Map<String, Integer> map,
            String reportName, Map<String, Integer> versionTableMap, Map<String, Integer> typeMap) throws BusinessException {
        // Writes one DOCUMENT row per name with its count. With versionTableMap set, the version
        // id is looked up by the name. With typeMap set (it holds status ids in the status call),
        // the status id is looked up. With neither, the level id comes from levelTableMap.
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next();
            int count = map.get(name);
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) count);
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.DOCUMENT.getSection()));
            indicatorValueId.setReportId(reportMap.get(reportName));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.DOCUMENT.getIndicator()));
            if (versionTableMap != null) {
                indicatorValueId.setVersionId(versionTableMap.get(name));
            }
            if (typeMap != null) {
                indicatorValueId.setStatusId(typeMap.get(name));
            }
            if (versionTableMap == null && typeMap == null) {
                indicatorValueId.setLevelId(levelTableMap.get(name));
            }
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue();
            value.setId(indicatorValueId);
            HibernateUtils.add(value);
        }

    }

    private void checkOtherDocument(int auditId, int projectId, int calendarId, int branchId, Map<String, Integer> versionMap,
            Map<String, Integer> levelMap, Map<String, Integer> statusMap, Map<String, Integer> typeMap, boolean isGenerated)
            throws BusinessException {

        // Lists GENERATED or DOCUMENTATION items. A PersistenceException goes to ExceptionHandler
        // and the method goes on with no items. Each item adds one to its version, folder level
        // and status tally, and a level not in levelTableMap gets the next LEVEL id.
        List<IRepositoryViewObject> objects = new ArrayList<IRepositoryViewObject>();
        try {
            if (isGenerated) {
                objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.GENERATED));
            } else {
                objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.DOCUMENTATION));
            }
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }

        int levelDBId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName()) != null) {
            levelDBId = lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName());
        }

        for (IRepositoryViewObject object : objects) {
            int index = 0;
            String version = object.getVersion();
            String folderPath = object.getPath();
            String status = object.getStatusCode();
            // Example: items with versions 0.1, 0.1 and 0.2 give {0.1=2, 0.2=1}.
            if (versionMap.get(version) == null) {
                versionMap.put(version, 1);
            } else {
                index = versionMap.get(version);
                index++;
                versionMap.put(version, index);
            }

            String level = checkFolderLevel(folderPath);
            if (levelMap.get(level) == null) {
                levelMap.put(level, 1);
            } else {
                index = levelMap.get(level);
                index++;
                levelMap.put(level, index);
            }

            // The level row is added once per new level string, so later items at the same depth
            // reuse its id.
            if (levelTableMap.get(level) == null) {
                levelDBId++;
                insertLevel(level, levelDBId);
                levelTableMap.put(level, levelDBId);
            }

            if (statusMap.get(status) == null) {
                statusMap.put(status, 1);
            } else {
                index = statusMap.get(status);
                index++;
                statusMap.put(status, index);
            }
        }
        // Written back so later level inserts continue after the ids used here.
        lastIdByTable.put(AuditBasicTableType.SequenceType.LEVEL.getTableName(), levelDBId);
        int count = objects.size();
        // The DOCUMENTTYPE row is written only when at least one item was listed; its value is the
        // item count.
        if (count != 0) {
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) count);
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.DOCUMENT.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.DOCUMENTTYPE.getReport()));
            if (isGenerated) {
                indicatorValueId.setTypeId(typeMap.get(AuditBasicTableType.TypeType.REPOSITORY.getType()));
            } else {
                indicatorValueId.setTypeId(typeMap.get(null));
            }
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.DOCUMENT.getIndicator()));
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue();
            value.setId(indicatorValueId);
            HibernateUtils.add(value);
        }
    }

    private int updateAuditTable(String audit, String auditCreateTs, String author, String auditBegin)
            throws BusinessException, SQLException {
        // Adds an Audit row with the next AUDIT id and records that id, which
        // insertAuditValueTable then reads as the audit id. The begin time is now, the creation
        // time is the given string, and the audit version is 1.
        int id = 0;
        if (lastIdByTable.containsKey(AuditBasicTableType.SequenceType.AUDIT.getTableName())) {
            id = lastIdByTable.get(AuditBasicTableType.SequenceType.AUDIT.getTableName());
        }

        Audit auditObject = new Audit();
        Integer auditId = id + 1;
        auditObject.setAuditId(auditId);
        auditObject.setAudit(audit);
        Date date = new Date();
        String dataTime = DATEFORMAT.format(date);
        auditObject.setAuditCreationTs(auditCreateTs);

        auditObject.setAuthor(author);
        auditObject.setAuditBeginTs(dataTime);
        auditObject.setAuditVersion(1);
        HibernateUtils.add(auditObject);

        lastIdByTable.put(AuditBasicTableType.SequenceType.AUDIT.getTableName(), auditId);
        return auditId;
    }

    private int updateCalendar() throws BusinessException, SQLException {
        // Adds one Calendar row with the next CALENDAR id and the current date. Date.getYear
        // returns the year minus 1900 and getMonth counts from 0; those values are stored
        // unchanged.
        Date date = new Date();
        int calendarId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.CALENDAR.getTableName()) != null) {
            calendarId = lastIdByTable.get(AuditBasicTableType.SequenceType.CALENDAR.getTableName());
        }
        calendarId++;

        Calendar calendar = new Calendar();
        calendar.setCalId(calendarId);
        String dataTime = DATEFORMAT.format(date);
        calendar.setCalDate(dataTime);
        calendar.setCalYear(date.getYear());
        calendar.setCalMonth(date.getMonth());
        HibernateUtils.add(calendar);

        lastIdByTable.put(AuditBasicTableType.SequenceType.CALENDAR.getTableName(), calendarId);

        return calendarId;
    }

    private void insertJobData(int auditId, int projectId, int calendarId, int branchId, Map<String, Integer> versionMap)
            throws BusinessException, SQLException, IOException {

        // For each job it writes a Job row with the next JOB id, adds missing components, then
        // writes rating, component, metadata, trigger and misplaced-component rows. It also writes
        // one folder-count row for each distinct folder path. Level, component, trigger and subjob
        // ids come from the shared sequences.
        List<IRepositoryViewObject> objects = new ArrayList<IRepositoryViewObject>();
        // All six listings share one try, so if one throws, the objects gathered before it are
        // still processed and the later kinds are skipped.
        try {

            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS));
            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS_MR));
            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS_STORM));
            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS_SPARK));
            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS_SPARKSTREAMING));
            objects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.PROCESS_STRUCTURED_STREAM));
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }

        // levelTableMap is reloaded here because the Level table may hold levels from earlier
        // runs.
        List<Object> list = HibernateUtils.getAll(Level.class);
        for (int i = 0; i < list.size(); i++) {
            Level level = (Level) list.get(i);
            levelTableMap.put(level.getLevel(), level.getLevelId());
        }

        int levelId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName()) != null) {
            levelId = lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName());
        }

        List<String> levelPaths = new ArrayList<String>();
        // Maps a component name to its id. insertComponents adds to it for each job, and the
        // component rows read their ids from it.
        Map<String, Integer> map = checkDBCompositeId();

        // Triggers and subjobs get ids for every name collected by setUp before any job is
        // processed, so the per-job rows can read them.
        Map<String, Integer> triggerMap = checkTriggerName();

        Map<String, Integer> subJobMap = checkAllSubjob();
        int jobId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.JOB.getTableName()) != null) {
            jobId = lastIdByTable.get(AuditBasicTableType.SequenceType.JOB.getTableName());
        }

        // Each object is handled one at a time and unloaded at the end, so only the current job's
        // content stays loaded by this loop.
        for (IRepositoryViewObject object : objects) {
            // An interrupt leaves the loop, so the JOB and LEVEL sequences are still written back
            // below and ids already used in this run are recorded.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            Property property = object.getProperty();
            String jobName = property.getLabel();

            // The author's login is stored on the Job row; the property is expected to have an
            // author.
            String author = property.getAuthor().getLogin();

            Job jobObject = new Job();
            jobId++;
            jobObject.setJobId(jobId);
            jobObject.setJob(jobName);

            String desc = property.getDescription();
            // Descriptions longer than 255 characters are cut to their first 255.
            if (desc != null && desc.length() > 255) {
                desc = desc.substring(0, 255);
            }
            jobObject.setDescription(desc);

            Date updateDate = object.getModificationDate();
            Date createDate = object.getCreationDate();
            // Modification and creation dates are optional; a missing one leaves that column
            // unset.
            if (updateDate != null) {
                jobObject.setLastModified(DATEFORMAT.format(updateDate));
            }
            if (createDate != null) {
                jobObject.setCreated(DATEFORMAT.format(createDate));
            }
            jobObject.setAuthor(author);
            jobObject.setStatus(property.getStatusCode());
            jobObject.setVersion(property.getVersion());
            HibernateUtils.add(jobObject);

            Integer jobKeyId = jobId;

            // The cast expects every listed object's item to be a ProcessItem.
            ProcessType processType = ((ProcessItem) object.getProperty().getItem()).getProcess();
            /**
             * component details
             */

            insertComponents(processType, map); // to make sure that all components are inserted into table "Component"
                                                // correctly

            insertIndicatorValue(auditId, projectId, calendarId, jobName, jobKeyId, versionMap
                    .get(property.getVersion()), branchId, processType);
            insertComponentNode(auditId, projectId, calendarId, jobKeyId, jobName, map, branchId, processType);

            this.checkMetadata(auditId, projectId, calendarId, branchId, jobKeyId, jobName, processType);

            insertTriggerName(auditId, projectId, calendarId, jobKeyId, jobName, triggerMap, branchId, processType);

            insertSubjobNode2(auditId, projectId, calendarId, jobKeyId, jobName, subJobMap, branchId, processType);

            // The level is the depth of the item's folder path as given by checkFolderLevel.
            String levelPath = property.getItem().getState().getPath();

            String level = checkFolderLevel(levelPath);
            if (levelTableMap.get(level) == null) {
                levelId++;
                insertLevel(level, levelId);
                levelTableMap.put(level, levelId);
            }
            // levelPaths keeps one JOBFOLDER row per distinct folder path in this method. Its
            // value counts items directly in that folder that are not folders and not deleted.
            // Example: two jobs, one deleted job and a subfolder give 2.
            if (!levelPaths.contains(levelPath)) {
                FolderItem folderItem = ProxyRepositoryFactory.getInstance().getFolderItem(
                        ProjectManager.getInstance().getCurrentProject(), object.getRepositoryObjectType(),
                        new Path(levelPath));

                int nbInFolder = 0;
                if (folderItem != null) {
                    List childrenItem = folderItem.getChildren();
                    Iterator iterator = childrenItem.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (!(item instanceof FolderItem)) {
                            if (item instanceof Item) {
                                if (!((Item) item).getState().isDeleted()) {
                                    nbInFolder++;
                                }
                            }
                        }
                    }
                }

                IndicatorValueId valueId = new IndicatorValueId();
                valueId.setRealValue((float) nbInFolder);
                valueId.setAuditId(auditId);
                valueId.setProjectId(projectId);
                valueId.setCalId(calendarId);
                valueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.DOCUMENT.getSection()));
                valueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.JOBFOLDER.getReport()));
                valueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.JOBCOUNT.getIndicator()));
                valueId.setLevelId(levelTableMap.get(level));
                valueId.setBranchId(branchId);
                IndicatorValue value = new IndicatorValue(valueId);
                HibernateUtils.add(value);
                levelPaths.add(levelPath);
            }
            // Unloading releases the object's loaded content before the next object is read.
            if (object instanceof RepositoryObject) {
                ((RepositoryObject) object).unload();
            }
        }
        // Written back so insertJobletData and the final sequence update continue after the last
        // job id.
        lastIdByTable.put(AuditBasicTableType.SequenceType.JOB.getTableName(), jobId);

        lastIdByTable.put(AuditBasicTableType.SequenceType.LEVEL.getTableName(), levelId);

    }

    /**
     * Joblets are rows of the Job table: their ids continue the JOB sequence and are written back
     * under it.
     */
    private void insertJobletData(int auditId, int projectId, int calendarId, int branchId, Map<String, Integer> versionMap)
            throws BusinessException, SQLException, IOException {

        // Mirrors insertJobData for joblets: one Job row per joblet with ids from the JOB
        // sequence. It writes component usage without schema rows, and looks up folder counts
        // under the JOBLET type.
        List<IRepositoryViewObject> jobletObjects = new ArrayList<IRepositoryViewObject>();
        try {
            jobletObjects.addAll(ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.JOBLET));
        } catch (PersistenceException e) {
            ExceptionHandler.process(e);
        }

        // The Level table is read again, so levels added for jobs are found here.
        List<Object> list = HibernateUtils.getAll(Level.class);
        for (int i = 0; i < list.size(); i++) {
            Level level = (Level) list.get(i);
            levelTableMap.put(level.getLevel(), level.getLevelId());
        }

        int levelId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName()) != null) {
            levelId = lastIdByTable.get(AuditBasicTableType.SequenceType.LEVEL.getTableName());
        }

        List<String> levelPaths = new ArrayList<String>();
        Map<String, Integer> map = checkDBCompositeId();

        Map<String, Integer> triggerMap = checkTriggerName();

        Map<String, Integer> subJobMap = checkAllSubjob();
        int jobletId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.JOB.getTableName()) != null) {
            jobletId = lastIdByTable.get(AuditBasicTableType.SequenceType.JOB.getTableName());
        }

        for (IRepositoryViewObject jobletObject : jobletObjects) {
            // As for jobs, an interrupt ends the loop and the JOB and LEVEL sequences below still
            // record the ids already used.
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
            Property property = jobletObject.getProperty();
            String jobletName = property.getLabel();

            String author = property.getAuthor().getLogin();

            Job jobObject = new Job();
            jobletId++;
            jobObject.setJobId(jobletId);
            jobObject.setJob(jobletName);

            String desc = property.getDescription();
            if (desc != null && desc.length() > 255) {
                desc = desc.substring(0, 255);
            }
            jobObject.setDescription(desc);

            Date updateDate = jobletObject.getModificationDate();
            Date createDate = jobletObject.getCreationDate();
            if (updateDate != null) {
                jobObject.setLastModified(DATEFORMAT.format(updateDate));
            }
            if (createDate != null) {
                jobObject.setCreated(DATEFORMAT.format(createDate));
            }
            jobObject.setAuthor(author);
            jobObject.setStatus(property.getStatusCode());
            jobObject.setVersion(property.getVersion());
            HibernateUtils.add(jobObject);

            Integer jobletKeyId = jobletId;

            // The joblet process is passed where a ProcessType is expected, so the same rating,
            // metadata, trigger and subjob steps apply to it.
            JobletProcess jobletProcessType = ((JobletProcessItem) jobletObject.getProperty().getItem()).getJobletProcess();
            /**
             * component details
             */

            insertComponents(jobletProcessType, map); // to make sure that all components are inserted into table
                                                      // "Component" correctly

            insertIndicatorValue(auditId, projectId, calendarId, jobletName, jobletKeyId, versionMap.get(property
                    .getVersion()), branchId, jobletProcessType);
            insertComponentNodeForJoblet(auditId, projectId, calendarId, jobletKeyId, jobletName, map, branchId,
                    jobletProcessType);

            this.checkMetadata(auditId, projectId, calendarId, branchId, jobletKeyId, jobletName, jobletProcessType);

            insertTriggerName(auditId, projectId, calendarId, jobletKeyId, jobletName, triggerMap, branchId, jobletProcessType);

            insertSubjobNode2(auditId, projectId, calendarId, jobletKeyId, jobletName, subJobMap, branchId, jobletProcessType);

            String levelPath = property.getItem().getState().getPath();

            String level = checkFolderLevel(levelPath);
            if (levelTableMap.get(level) == null) {
                levelId++;
                insertLevel(level, levelId);
                levelTableMap.put(level, levelId);
            }
            if (!levelPaths.contains(levelPath)) {
                // The folder is looked up under the JOBLET type, since every object here is a
                // joblet.
                FolderItem folderItem = ProxyRepositoryFactory.getInstance().getFolderItem(
                        ProjectManager.getInstance().getCurrentProject(), ERepositoryObjectType.JOBLET,
                        new Path(levelPath));
                int nbInFolder = 0;
                if (folderItem != null) {
                    List childrenItem = folderItem.getChildren();
                    Iterator iterator = childrenItem.iterator();
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        if (!(item instanceof FolderItem)) {
                            if (item instanceof Item) {
                                if (!((Item) item).getState().isDeleted()) {
                                    nbInFolder++;
                                }
                            }
                        }
                    }
                }

                IndicatorValueId valueId = new IndicatorValueId();
                valueId.setRealValue((float) nbInFolder);
                valueId.setAuditId(auditId);
                valueId.setProjectId(projectId);
                valueId.setCalId(calendarId);
                valueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.DOCUMENT.getSection()));
                valueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.JOBFOLDER.getReport()));
                valueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.JOBCOUNT.getIndicator()));
                valueId.setLevelId(levelTableMap.get(level));
                valueId.setBranchId(branchId);
                IndicatorValue value = new IndicatorValue(valueId);
                HibernateUtils.add(value);
                levelPaths.add(levelPath);
            }
            if (jobletObject instanceof RepositoryObject) {
                ((RepositoryObject) jobletObject).unload();
            }
        }
        lastIdByTable.put(AuditBasicTableType.SequenceType.JOB.getTableName(), jobletId);
        lastIdByTable.put(AuditBasicTableType.SequenceType.LEVEL.getTableName(), levelId);

    }

    private void checkRepositoryMetadata(int auditId, int projectId, int calendarId, int branchId) throws BusinessException,
            SQLException {

        // Writes one REPOSITORYMETADATA row per entry of countMetadataMap with its element count.
        // A display name not yet stored gets a Metadata row with the next METADATA id first.
        Map<String, Integer> map = new HashMap<String, Integer>();

        List<Object> list = HibernateUtils.getAll(Metadata.class);
        for (int i = 0; i < list.size(); i++) {
            Metadata metadata = (Metadata) list.get(i);
            map.put(metadata.getMetadata(), metadata.getMetadataId());
        }
        int metadataId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.METADATA.getTableName()) != null) {
            metadataId = lastIdByTable.get(AuditBasicTableType.SequenceType.METADATA.getTableName());
        }
        for (String metadata : countMetadataMap.keySet()) {
            if (map.get(metadata) == null) {
                metadataId++;
                insertMetadata(metadata, metadataId);
                map.put(metadata, metadataId);
            }
            IndicatorValueId valueId = new IndicatorValueId();
            valueId.setRealValue((float) countMetadataMap.get(metadata));
            valueId.setAuditId(auditId);
            valueId.setProjectId(projectId);
            valueId.setCalId(calendarId);
            valueId.setMetadataId(map.get(metadata));
            valueId.setBranchId(branchId);
            valueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.METADATA.getSection()));
            valueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.METADATACOUNT.getIndicator()));
            valueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.REPOSITORYMETADATA.getReport()));
            IndicatorValue value = new IndicatorValue(valueId);
            HibernateUtils.add(value);
        }
        // Written back so checkMetadata and later runs continue after these ids.
        lastIdByTable.put(AuditBasicTableType.SequenceType.METADATA.getTableName(), metadataId);
    }

    /**
     * Counts the paramName (PROPERTY:PROPERTY_TYPE or SCHEMA:SCHEMA_TYPE) parameters of all nodes. It
     * writes the repository count, and also a built-in row when some are not REPOSITORY. For example,
     * 5 properties of which 2 are repository give rows of 2 and 3. A process with no such parameter
     * gets no row.
     */
    private void checkRepositoryORbuildInMetadata(int auditId, int projectId, int calendarId, int branchId, int jobId,
            String jobName, int metadataId, Map<String, Integer> typeMap, ProcessType processType, String paramName)
            throws BusinessException {

        int repositoryCount = 0;
        int allCount = 0;
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            for (Object elemParam : nodeType.getElementParameter()) {
                ElementParameterType elemParamType = (ElementParameterType) elemParam;
                if (paramName.equals(elemParamType.getName())) {
                    allCount++;
                    // The comparison ignores case, so a value "repository" also counts as a
                    // repository use.
                    if (AuditBasicTableType.TypeType.REPOSITORY.getType().equalsIgnoreCase(elemParamType.getValue())) {
                        repositoryCount++;
                    }
                }
            }
        }

        if (allCount > 0) {
            IndicatorValueId valueId = new IndicatorValueId();
            valueId.setRealValue((float) repositoryCount);
            valueId.setAuditId(auditId);
            valueId.setProjectId(projectId);
            valueId.setCalId(calendarId);
            valueId.setJobId(jobId);
            valueId.setMetadataId(metadataId);
            valueId.setBranchId(branchId);
            valueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.METADATA.getSection()));
            valueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.METADATACOUNT.getIndicator()));
            valueId.setTypeId(typeMap.get(AuditBasicTableType.TypeType.REPOSITORY.getType()));
            valueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.METADATAUAGE.getReport()));
            IndicatorValue value = new IndicatorValue(valueId);
            HibernateUtils.add(value);
            if (allCount > repositoryCount) {
                // Only the share that is not repository is written as the built-in row; equal
                // counts give no built-in row.
                int buildCount = allCount - repositoryCount;

                IndicatorValueId indicatorValueId = new IndicatorValueId();
                indicatorValueId.setRealValue((float) buildCount);
                indicatorValueId.setAuditId(auditId);
                indicatorValueId.setProjectId(projectId);
                indicatorValueId.setCalId(calendarId);
                indicatorValueId.setJobId(jobId);
                indicatorValueId.setMetadataId(metadataId);
                indicatorValueId.setBranchId(branchId);
                indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.METADATA.getSection()));
                indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.METADATACOUNT.getIndicator()));
                indicatorValueId.setTypeId(typeMap.get(AuditBasicTableType.TypeType.BUILT_IN.getType()));
                indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.METADATAUAGE.getReport()));
                IndicatorValue indicatorValue = new IndicatorValue(indicatorValueId);
                HibernateUtils.add(indicatorValue);
            }
        }

    }

    /**
     * Makes sure the REPOSITORY and BUILT_IN types and the PROPERTY and SCHEMA metadata exist,
     * then writes the usage rows of the property and the schema type parameters.
     */
    private void checkMetadata(int auditId, int projectId, int calendarId, int branchId, int jobId, String jobName,
            ProcessType processType) throws BusinessException, SQLException {

        Map<String, Integer> metadataMap = new HashMap<String, Integer>();

        // The Metadata and Type tables are read again for each process, so rows that earlier jobs
        // added are found here.
        List<Object> list = HibernateUtils.getAll(Metadata.class);
        for (int i = 0; i < list.size(); i++) {
            Metadata metadata = (Metadata) list.get(i);
            metadataMap.put(metadata.getMetadata(), metadata.getMetadataId());
        }
        int metadataId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.METADATA.getTableName()) != null) {
            metadataId = lastIdByTable.get(AuditBasicTableType.SequenceType.METADATA.getTableName());
        }

        int typeId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.TYPE.getTableName()) != null) {
            typeId = lastIdByTable.get(AuditBasicTableType.SequenceType.TYPE.getTableName());
        }

        Map<String, Integer> typeMap = checkStatusType();

        String[] metadata = new String[] { AuditBasicTableType.MetadatasType.PROPERTY.getMetadata(),
                AuditBasicTableType.MetadatasType.SCHEMA.getMetadata() };
        String[] type = new String[] { AuditBasicTableType.TypeType.REPOSITORY.getType(),
                AuditBasicTableType.TypeType.BUILT_IN.getType() };
        // REPOSITORY and BUILT_IN must exist before the usage rows, because those rows read their
        // type ids from typeMap.
        for (String element : type) {
            if (typeMap.get(element) == null) {
                typeId++;
                insertType(element, typeId);
                typeMap.put(element, typeId);
            }
        }
        for (String element : metadata) {
            if (metadataMap.get(element) == null) {
                metadataId++;
                insertMetadata(element, metadataId);
                metadataMap.put(element, metadataId);
            }
        }
        // The property row and the schema row of one process differ only in metadata id and
        // counted parameter name.
        this.checkRepositoryORbuildInMetadata(auditId, projectId, calendarId, branchId, jobId, jobName, metadataMap
                .get(AuditBasicTableType.MetadatasType.PROPERTY.getMetadata()), typeMap, processType, "PROPERTY:PROPERTY_TYPE");
        this.checkRepositoryORbuildInMetadata(auditId, projectId, calendarId, branchId, jobId, jobName, metadataMap
                .get(AuditBasicTableType.MetadatasType.SCHEMA.getMetadata()), typeMap, processType, "SCHEMA:SCHEMA_TYPE");

        // Both sequences are written back even when nothing was added, keeping their loaded
        // values.
        lastIdByTable.put(AuditBasicTableType.SequenceType.METADATA.getTableName(), metadataId);
        lastIdByTable.put(AuditBasicTableType.SequenceType.TYPE.getTableName(), typeId);

    }

    private int getMetadataRangeId(int metadataColumn) {
        // Maps a column count to a range id: 0–10 VERY_LOW, 11–30 LOW, 31–60 MEDIUM, 61–100 HIGH,
        // and anything else VERY_HIGH. Example: 25 gives LOW and 150 gives VERY_HIGH. The counts
        // passed in are sums of list sizes, so they are never negative.
        int rangeId = 0;
        if (metadataColumn >= 0 && metadataColumn <= 10) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.VERY_LOW.getDescription());
        } else if (metadataColumn > 10 && metadataColumn <= 30) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.LOW.getDescription());
        } else if (metadataColumn > 30 && metadataColumn <= 60) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.MEDIUM.getDescription());
        } else if (metadataColumn > 60 && metadataColumn <= 100) {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.HIGH.getDescription());
        } else {
            rangeId = rangeMap.get(AuditBasicTableType.RangeType.VERY_HIGH.getDescription());
        }

        return rangeId;
    }

    /**
     * Only adds the row; the caller picks the id and must record it in lastIdByTable itself.
     */
    private void insertType(String type, int typeId) throws BusinessException {
        Type typeObject = new Type();
        typeObject.setTypeId(typeId);
        typeObject.setType(type);
        HibernateUtils.add(typeObject);
    }

    private Map<String, Integer> checkStatusType() throws BusinessException {
        // Reads the Type table on each call and returns a new map, so callers can add to it
        // without changing the types field.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<Object> list = HibernateUtils.getAll(Type.class);
        for (int i = 0; i < list.size(); i++) {
            Type type = (Type) list.get(i);
            map.put(type.getType(), type.getTypeId());
        }
        return map;
    }

    private void insertMetadata(String metadata, int metadataId) throws BusinessException, SQLException {
        Metadata metadataObject = new Metadata();
        metadataObject.setMetadataId(metadataId);
        metadataObject.setMetadata(metadata);
        HibernateUtils.add(metadataObject);
    }

    private String checkFolderLevel(String levelPath) {
        // Returns the folder depth as text: a null or empty path gives "0", a path without "/"
        // gives "1", and otherwise the number of parts from split("/"). "a/b/c" gives "3", "/a"
        // gives "2" because of the leading empty part, and "a/b/" gives "2" because split drops
        // trailing empty parts.
        String level = "";
        if (levelPath == null || levelPath.equals("")) {
            level = "0";
        } else if (!levelPath.contains("/")) {
            level = "1";
        } else if (levelPath.contains("/")) {
            String[] levels = levelPath.split("/");
            level = String.valueOf(levels.length);
        }
        return level;
    }

    private void insertLevel(String level, int levelId) throws BusinessException {
        Level levelObject = new Level();
        levelObject.setLevelId(levelId);
        levelObject.setLevel(level);
        HibernateUtils.add(levelObject);
    }

    private Map<String, Integer> checkDBCompositeId() throws BusinessException, SQLException {
        // Maps a component name to its id from the Component table; later components that share a
        // name overwrite earlier ones.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<Object> list = HibernateUtils.getAll(Component.class);
        for (int i = 0; i < list.size(); i++) {
            Component componentObject = (Component) list.get(i);
            map.put(componentObject.getComponent(), componentObject.getComponentId());
        }
        return map;
    }

    private void insertComponentNode(int auditId, int projectId, int calendarId, int jobId, String jobName,
            Map<String, Integer> map, int branchId, ProcessType processType) throws BusinessException, SQLException {
        // First writes a COMPONENTDETAILS schema-count row with its range for each node. Then it
        // writes a COMPONENTUAGE row with its count for each distinct component. Last comes one
        // COMPONENTDETAILS row with the process's total schema count and no component or range id.
        int schemaCount = 0;

        Map<String, Integer> componentMap = new HashMap<String, Integer>();
        int componentId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName()) != null) {
            componentId = lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName());
        }
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            String componentName = nodeType.getComponentName();
            if (componentMap.get(componentName) == null) {
                componentMap.put(componentName, 1);
            } else {
                componentMap.put(componentName, componentMap.get(componentName) + 1);
            }
            // query the component metadata
            int metadataCount = this.queryComponentMetadataSchema(componentName, nodeType);
            // Example: nodes with 4, 12 and 0 columns give rows in VERY_LOW, LOW and VERY_LOW, and
            // a total of 16.
            schemaCount += metadataCount;
            int rangeId = getMetadataRangeId(metadataCount);
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) metadataCount);
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setJobId(jobId);
            // insertComponents has already added this process's names to map in insertJobData, so
            // the id is present here.
            indicatorValueId.setComponentId(map.get(componentName));
            indicatorValueId.setRangeId(rangeId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.COMPONENTDETAILS.getReport()));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.SCHEMACOUNT.getIndicator()));
            indicatorValueId.setBranchId(branchId);

            IndicatorValue value = new IndicatorValue();
            value.setId(indicatorValueId);
            HibernateUtils.add(value);

        }
        // In that call order every name is already in map, so the insert branch adds nothing.
        for (String componentName : componentMap.keySet()) {
            if (map.get(componentName) == null) {
                componentId++;
                insertComponent(componentName, componentId);
                map.put(componentName, componentId);
            }
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) componentMap.get(componentName));
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setJobId(jobId);
            indicatorValueId.setComponentId(map.get(componentName));
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.COMPONENTUAGE.getReport()));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.COMPONENT.getIndicator()));
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue();
            value.setId(indicatorValueId);
            HibernateUtils.add(value);
        }

        IndicatorValueId indicatorValueId = new IndicatorValueId();
        indicatorValueId.setRealValue((float) schemaCount);
        indicatorValueId.setAuditId(auditId);
        indicatorValueId.setProjectId(projectId);
        indicatorValueId.setCalId(calendarId);
        indicatorValueId.setJobId(jobId);
        indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
        indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.COMPONENTDETAILS.getReport()));
        indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.SCHEMACOUNT.getIndicator()));
        indicatorValueId.setBranchId(branchId);
        IndicatorValue value = new IndicatorValue();
        value.setId(indicatorValueId);
        HibernateUtils.add(value);
    }

    private void insertComponentNodeForJoblet(int auditId, int projectId, int calendarId, int jobletId, String jobName,
            Map<String, Integer> map, int branchId, ProcessType processType) throws BusinessException, SQLException {
        // For joblets only the COMPONENTUAGE row per distinct component is written; the schema
        // rows of insertComponentNode are left out.
        Map<String, Integer> componentMap = new HashMap<String, Integer>();
        int componentId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName()) != null) {
            componentId = lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName());
        }
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            String componentName = nodeType.getComponentName();
            if (componentMap.get(componentName) == null) {
                componentMap.put(componentName, 1);
            } else {
                componentMap.put(componentName, componentMap.get(componentName) + 1);
            }

        }
        for (String componentName : componentMap.keySet()) {
            if (map.get(componentName) == null) {
                componentId++;
                insertComponent(componentName, componentId);
                map.put(componentName, componentId);
            }
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) componentMap.get(componentName));
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setJobId(jobletId);
            indicatorValueId.setComponentId(map.get(componentName));
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOB.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.COMPONENTUAGE.getReport()));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.COMPONENT.getIndicator()));
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue();
            value.setId(indicatorValueId);
            HibernateUtils.add(value);
        }

    }

    private int queryComponentMetadataSchema(String componentName, NodeType nodeType) {
        // Counts columns. For tXMLMap it counts the nodes of each input tree, and for tMap the
        // entries of each input table. For every component it adds the columns of each metadata
        // schema of the node. Example: a tMap with input tables of 3 and 4 entries and one schema
        // of 5 columns gives 12.
        int columnSize = 0;
        if (componentName.equals("tXMLMap")) {
            XmlMapData xmlData = (XmlMapData) nodeType.getNodeData();
            for (Object inputTree : xmlData.getInputTrees()) {
                InputXmlTree metadataType = (InputXmlTree) inputTree;
                columnSize += metadataType.getNodes().size();
            }

        } else if (componentName.equals("tMap")) {
            MapperData mapperData = (MapperData) nodeType.getNodeData();
            for (Object inputTable : mapperData.getInputTables()) {
                InputTable metadataType = (InputTable) inputTable;
                columnSize += metadataType.getMapperTableEntries().size();
            }
        }

        for (Object metaType : nodeType.getMetadata()) {
            MetadataType metadataType = (MetadataType) metaType;
            columnSize += metadataType.getColumn().size();
        }

        return columnSize;
    }

    /**
     * Only adds the row; insertComponents records the new id in the COMPONENT sequence.
     */
    private void insertComponent(String componentName, int componentId) throws BusinessException, SQLException {
        Component component = new Component();
        component.setComponentId(componentId);
        component.setComponent(componentName);
        HibernateUtils.add(component);
    }

    private Map<String, Integer> insertComponents(ProcessType processType, Map<String, Integer> map)
            throws BusinessException, SQLException {
        // For each component name of the process not yet in map, adds a Component row with the
        // next COMPONENT id. It then updates the sequence and returns the same map it was given.
        // The counts in componentMap serve only to find the distinct names.
        Map<String, Integer> componentMap = new HashMap<String, Integer>();
        int componentId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName()) != null) {
            componentId = lastIdByTable.get(AuditBasicTableType.SequenceType.COMPONENT.getTableName());
        }
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            String componentName = nodeType.getComponentName();
            if (componentMap.get(componentName) == null) {
                componentMap.put(componentName, 1);
            } else {
                componentMap.put(componentName, componentMap.get(componentName) + 1);
            }

        }
        for (String componentName : componentMap.keySet()) {
            if (map.get(componentName) == null) {
                componentId++;
                insertComponent(componentName, componentId);
                map.put(componentName, componentId);
            }

        }
        lastIdByTable.put(AuditBasicTableType.SequenceType.COMPONENT.getTableName(), componentId);
        return map;
    }

    private Map<String, Integer> checkAllSubjob() throws BusinessException, SQLException {
        // Makes sure each subjob name collected by setUp has a Subjob row, numbering new ones from
        // the SUBJOB sequence, and returns name-to-id. When insertJobletData calls it after
        // insertJobData, every name is already present.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<Object> list = HibernateUtils.getAll(Subjob.class);
        for (int i = 0; i < list.size(); i++) {
            Subjob subjob = (Subjob) list.get(i);
            map.put(subjob.getSubjob(), subjob.getSubjobId());
        }

        int subjobId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.SUBJOB.getTableName()) != null) {
            subjobId = lastIdByTable.get(AuditBasicTableType.SequenceType.SUBJOB.getTableName());
        }
        for (String subjob : allSubjobNameList) {
            if (map.get(subjob) == null) {
                subjobId++;
                insertSubjobData(subjob, subjobId);
                map.put(subjob, subjobId);
            }
        }
        lastIdByTable.put(AuditBasicTableType.SequenceType.SUBJOB.getTableName(), subjobId);
        return map;
    }

    private void insertSubjobNode2(int auditId, int projectId, int calendarId, int jobId, String jobName,
            Map<String, Integer> subjobMap, int branchId, ProcessType processType) throws BusinessException, SQLException {

        // For each subjob, when the process has any lookup component, finds the mappers reached
        // from the subjob's start node by FLOW links and writes misplaced-component rows for them.
        for (Object subjob : processType.getSubjob()) {
            SubjobType subjobType = (SubjobType) subjob;
            String subjobName = null;
            for (Object elemParam : subjobType.getElementParameter()) {
                ElementParameterType elemParamType = (ElementParameterType) elemParam;
                if ("UNIQUE_NAME".equals(elemParamType.getName())) {
                    subjobName = elemParamType.getValue();
                    break;
                }
            }
            // isExistLookUp checks the whole process, not the subjob, so it gives the same answer
            // for every subjob of one process.
            boolean islookUp = isExistLookUp(jobName, processType);
            if (islookUp) {
                Map<String, NodeType> mapList = new HashMap<String, NodeType>();
                checkisHaveMap(jobName, subjobName, mapList, processType);
                int lookupCompo = 0;
                int inputCompo = 0;
                int outputCompo = 0;
                // The three counters are not reset between mappers of one subjob, so each mapper's
                // rows carry running totals.
                Iterator<String> it = mapList.keySet().iterator();
                while (it.hasNext()) {
                    String mapName = it.next();
                    NodeType nodeType = mapList.get(mapName);
                    // line style 8 marks lookup connections, 0 marks main input connections
                    lookupCompo = checkMisplacedLookUpComponent(jobName, mapName, nodeType, lookupCompo, inputCompo,
                            8, processType);
                    inputCompo = checkMisplacedLookUpComponent(jobName, mapName, nodeType, lookupCompo, inputCompo,
                            0, processType);
                    outputCompo = checkMisplacedOutputComponent(jobName, mapName, nodeType, outputCompo, processType);
                    // Rows are written only when one of the totals is non-zero, and then all three
                    // indicators get a row.
                    if (lookupCompo != 0 || inputCompo != 0 || outputCompo != 0) {
                        for (String element : misplacedComponent) {
                            IndicatorValueId valueId = new IndicatorValueId();
                            valueId.setAuditId(auditId);
                            valueId.setProjectId(projectId);
                            valueId.setCalId(calendarId);
                            valueId.setJobId(jobId);
                            // subjobMap is keyed by subjob unique names, so the row takes the id
                            // of the subjob that holds this mapper.
                            valueId.setSubjobId(subjobMap.get(subjobName));
                            valueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.METADATA.getSection()));
                            valueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.MISPLACECOMPONENT.getReport()));
                            valueId.setIndicatorId(indicatorMap.get(element));
                            // A row whose own count is 0 gets no real value set.
                            if (!mapList.isEmpty()) {
                                if (element.equals(AuditBasicTableType.IndicatorType.MISPLACEINPUT.getIndicator())) {
                                    if (inputCompo != 0) {
                                        valueId.setRealValue((float) inputCompo);
                                    }
                                } else if (element.equals(AuditBasicTableType.IndicatorType.MISPLACELOOKUP.getIndicator())) {
                                    if (lookupCompo != 0) {
                                        valueId.setRealValue((float) lookupCompo);
                                    }
                                } else if (element.equals(AuditBasicTableType.IndicatorType.MISPLACEOUTPUT.getIndicator())) {
                                    if (outputCompo != 0) {
                                        valueId.setRealValue((float) outputCompo);
                                    }
                                }
                            }
                            valueId.setBranchId(branchId);
                            IndicatorValue indicatorValue = new IndicatorValue(valueId);
                            HibernateUtils.add(indicatorValue);
                        }
                    }

                }
            }
        }

    }

    private int checkMisplacedLookUpComponent(String jobName, String mapName, NodeType mapType, int lookupCompo,
            int inputCompo, int lineStyle, ProcessType processType) {
        // Counts connections of the given line style that end at mapName and whose source node
        // lies beyond the mapper: for style 8 a source with a larger posY, for style 0 a source
        // with a larger posX. Counting starts from the totals passed in. The total for the style
        // is returned, or 0 for any other style. Example: lookupCompo 1 and two style-8 sources
        // with larger posY give 3.
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if (lineStyle == connectionType.getLineStyle()) {
                if (connectionType.getTarget().equals(mapName)) {
                    String nodeName = connectionType.getSource();
                    NodeType nodeType = checkNodeName(jobName, nodeName, processType);
                    if (nodeType != null) {
                        if (lineStyle == 8) {
                            if (mapType.getPosY() < nodeType.getPosY()) {
                                lookupCompo++;
                            }
                        } else if (lineStyle == 0) {
                            if (mapType.getPosX() < nodeType.getPosX()) {
                                inputCompo++;
                            }
                        }
                    }
                }
            }
        }
        if (lineStyle == 8) {
            return lookupCompo;
        }
        if (lineStyle == 0) {
            return inputCompo;
        }
        return 0;
    }

    private int checkMisplacedOutputComponent(String jobName, String mapName, NodeType mapType, int outputCompo,
            ProcessType processType) {
        // Adds one to outputCompo for each FLOW link leaving mapName whose target has a smaller
        // posX than the mapper. Example: a mapper at x=300 with targets at 100 and 400 adds 1.
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if ("FLOW".equals(connectionType.getConnectorName())) {
                if (connectionType.getSource().equals(mapName)) {
                    String componentName = connectionType.getTarget();
                    NodeType nodeType = checkNodeName(jobName, componentName, processType);
                    if (nodeType != null) {
                        if (mapType.getPosX() > nodeType.getPosX()) {
                            outputCompo++;
                        }
                    }
                }
            }
        }
        return outputCompo;
    }

    private boolean isExistLookUp(String jobName, ProcessType processType) {

        // Returns true when any node's component name is in lookUpList, so lookUpList must be
        // filled before this runs.
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            if (lookUpList.contains(nodeType.getComponentName())) {
                return true;
            }
        }
        return false;
    }

    private void checkisHaveMap(String jobName, String subjobName, Map<String, NodeType> mapList, ProcessType processType) {

        // Walks depth-first from subjobName along FLOW links, visiting each target found by unique
        // name. Targets whose component is a lookup mapper go into mapList under their unique
        // name; a mapper reached twice is stored once.
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if ("FLOW".equals(connectionType.getConnectorName())) {

                if (connectionType.getSource().equals(subjobName)) {
                    String mapComponentName = connectionType.getTarget();
                    NodeType nodeType = this.checkNodeName(jobName, mapComponentName, processType);
                    if (nodeType != null) {
                        String nodeName = nodeType.getComponentName();
                        if (lookUpList.contains(nodeName)) {
                            mapList.put(mapComponentName, nodeType);
                        }
                        checkisHaveMap(jobName, mapComponentName, mapList, processType);
                    }
                }
            }
        }

    }

    private NodeType checkNodeName(String jobName, String nodeName, ProcessType processType) {
        // Returns the first node whose UNIQUE_NAME parameter equals nodeName, or null when none
        // matches.
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            for (Object elementParam : nodeType.getElementParameter()) {
                ElementParameterType elemParamType = (ElementParameterType) elementParam;
                if ("UNIQUE_NAME".equals(elemParamType.getName())) {
                    if (elemParamType.getValue().equals(nodeName)) {
                        return nodeType;
                    }
                }
            }
        }
        return null;
    }

    private void insertSubjobData(String subjob, int subjobId) throws BusinessException, SQLException {
        Subjob sub = new Subjob();
        sub.setSubjobId(subjobId);
        sub.setSubjob(subjob);
        HibernateUtils.add(sub);
    }

    private void insertStatus(String status, int id) throws BusinessException, SQLException {
        Status statusObject = new Status();
        statusObject.setStatusId(id);
        statusObject.setStatus(status);
        HibernateUtils.add(statusObject);
    }

    private Map<String, Integer> checkTriggerName() throws BusinessException, SQLException {
        // Makes sure each connector name collected by setUp has a Trigger row, numbering new ones
        // from the TRIGGER sequence, and returns name-to-id.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<Object> list = HibernateUtils.getAll(Trigger.class);
        for (int i = 0; i < list.size(); i++) {
            Trigger trigger = (Trigger) list.get(i);
            map.put(trigger.getTrigger(), trigger.getTriggerId());
        }

        int triggerId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.TRIGGER.getTableName()) != null) {
            triggerId = lastIdByTable.get(AuditBasicTableType.SequenceType.TRIGGER.getTableName());
        }

        for (String trigger : allTriggerNameList) {
            if (map.get(trigger) == null) {
                triggerId++;
                insertTriggerName(trigger, triggerId);
                map.put(trigger, triggerId);
            }
        }
        lastIdByTable.put(AuditBasicTableType.SequenceType.TRIGGER.getTableName(), triggerId);
        return map;
    }

    private void insertTriggerName(int auditId, int projectId, int calendarId, int jobId, String jobName,
            Map<String, Integer> map, int branchId, ProcessType processType) throws BusinessException, SQLException {
        // Counts the connections of each connector name other than "FLOW" and writes one
        // TRIGGERUAGE row per name, with its count and its trigger id from map. Example:
        // connectors A, A and B give rows of 2 and 1.
        boolean found = false;
        Map<String, Integer> triggerMap = new HashMap<String, Integer>();
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if (!"FLOW".equals(connectionType.getConnectorName())) {
                found = true;
                String trigger = connectionType.getConnectorName();
                if (triggerMap.get(trigger) == null) {
                    triggerMap.put(trigger, 1);
                } else {
                    triggerMap.put(trigger, triggerMap.get(trigger) + 1);
                }
            }
        }
        for (String trigger : triggerMap.keySet()) {
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue((float) triggerMap.get(trigger));
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setJobId(jobId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOBERROR.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.TRIGGERUAGE.getReport()));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.TRIGGERCOUNT.getIndicator()));
            indicatorValueId.setTriggerId(map.get(trigger));
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue(indicatorValueId);
            HibernateUtils.add(value);
        }
        // A job with no trigger still gets a single row with value 0 and no trigger id.
        if (!found) {
            IndicatorValueId indicatorValueId = new IndicatorValueId();
            indicatorValueId.setRealValue(0.0F);
            indicatorValueId.setAuditId(auditId);
            indicatorValueId.setProjectId(projectId);
            indicatorValueId.setCalId(calendarId);
            indicatorValueId.setJobId(jobId);
            indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.JOBERROR.getSection()));
            indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.TRIGGERUAGE.getReport()));
            indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.TRIGGERCOUNT.getIndicator()));
            indicatorValueId.setBranchId(branchId);
            IndicatorValue value = new IndicatorValue(indicatorValueId);
            HibernateUtils.add(value);
        }
    }

    private void insertTriggerName(String trigger, int triggerId) throws BusinessException, SQLException {
        // Overload that stores one Trigger row; the per-job overload above writes indicator rows
        // instead.
        Trigger triggerObject = new Trigger(triggerId, trigger);
        HibernateUtils.add(triggerObject);
    }

    private Map<String, Integer> checkVersion(List<String> versionList) throws BusinessException, SQLException {
        // Builds version-to-id from the Version table and adds rows for setUp's versions that are
        // not stored yet. It also copies each distinct version into versionList in setUp's order.
        Map<String, Integer> map = new HashMap<String, Integer>();
        List<Object> list = HibernateUtils.getAll(Version.class);
        for (int i = 0; i < list.size(); i++) {
            Version version = (Version) list.get(i);
            map.put(version.getVersion(), version.getVersionId());
        }

        int versionId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.VERSION.getTableName()) != null) {
            versionId = lastIdByTable.get(AuditBasicTableType.SequenceType.VERSION.getTableName());
        }

        for (String version : allVersionList) {
            if (!versionList.contains(version)) {
                versionList.add(version);
            }
            if (map.get(version) == null) {
                versionId++;
                insertVersion(version, versionId);
                map.put(version, versionId);
            }
        }
        lastIdByTable.put(AuditBasicTableType.SequenceType.VERSION.getTableName(), versionId);
        return map;
    }

    private void insertVersion(int auditId, int projectId, int calendarId, Map<String, Integer> versionMap, int branchId,
            List<String> versionList) throws BusinessException, SQLException {
        // Writes one JOBVERSION row per version. labelList is never null here, because
        // getAllObjects creates a list for every version it records; a version with no labels
        // writes no row.
        for (int i = 0; i < versionList.size(); i++) {
            String version = versionList.get(i);
            List<String> labelList = getLabels4VersionMap.get(version);
            if (labelList.size() > 0) {
                IndicatorValueId indicatorValueId = new IndicatorValueId();
                indicatorValueId.setRealValue((float) labelList.size());// for every version, size of labelList is the
                // job count of this version.
                indicatorValueId.setAuditId(auditId);
                indicatorValueId.setProjectId(projectId);
                indicatorValueId.setCalId(calendarId);
                indicatorValueId.setSectionId(sectionMap.get(AuditBasicTableType.SectionType.DOCUMENT.getSection()));
                indicatorValueId.setReportId(reportMap.get(AuditBasicTableType.ReportType.JOBVERSION.getReport()));
                indicatorValueId.setIndicatorId(indicatorMap.get(AuditBasicTableType.IndicatorType.JOBCOUNT.getIndicator()));
                indicatorValueId.setBranchId(branchId);
                IndicatorValue value = new IndicatorValue(indicatorValueId);
                HibernateUtils.add(value);
            }
        }

    }

    private void insertVersion(String version, int versionId) throws BusinessException, SQLException {
        Version versionObject = new Version();
        versionObject.setVersionId(versionId);
        versionObject.setVersion(version);
        HibernateUtils.add(versionObject);
    }

    private int insertDataBaseForProject() throws SQLException, IOException, BusinessException {

        // Adds a Project row with the next PROJECT id, then, through updateAuditTable, the Audit
        // row named after the technical label and the current time. Every run adds a new project
        // row.
        Project projectItem = ProjectManager.getInstance().getCurrentProject();

        int projectId = 0;
        if (lastIdByTable.get(AuditBasicTableType.SequenceType.PROJECT.getTableName()) != null) {
            projectId = lastIdByTable.get(AuditBasicTableType.SequenceType.PROJECT.getTableName());
        }

        String project = projectItem.getTechnicalLabel();
        String description = projectItem.getDescription();
        String language = projectItem.getLanguage().getName();
        String author = projectItem.getAuthor().getLogin();
        String projectVersion = projectItem.getEmfProject().getProductVersion();

        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject projectpath = workspace.getRoot().getProject(project);
        String path = projectpath.getFullPath().toString();
        // The workspace full path starts with "/", which is dropped, so "/P" becomes "P" and the
        // project file is the workspace location, a separator, "P", a separator and
        // "talend.project".
        path = path.substring(1, path.length());

        String projectFile = Platform.getLocation().toOSString() + File.separatorChar + path + File.separatorChar
                + "talend.project"; //$NON-NLS-2$

        projectId++;

        org.talend.designer.audit.datasource.model.Project projectObject = new org.talend.designer.audit.datasource.model.Project();
        projectObject.setProjectId(projectId);
        projectObject.setProject(project);
        projectObject.setDescription(description);
        projectObject.setLanguage(language);
        projectObject.setAuthor(author);
        projectObject.setProjectFile(projectFile);
        projectObject.setProductVersion(projectVersion);
        HibernateUtils.add(projectObject);

        Date date = new Date();
        // The audit name joins the technical label and the current time in the report file date
        // format with "_".
        String audit = project + "_" + SettingsProvider.getInstance().getReportFileDateFormat().format(date);
        String createRs = DATEFORMAT.format(date);
        this.updateAuditTable(audit, createRs, author, createRs);

        lastIdByTable.put(AuditBasicTableType.SequenceType.PROJECT.getTableName(), projectId);

        return projectId;
    }

    /**
     * Close the connection.
     * 
     * @param sqlConn
     */
    public void closeConnection(Connection sqlConn) {
        // Hands the connection to ConnectionUtils for closing.
        ConnectionUtils.closeConnection(sqlConn);
    }

    /**
     * Counts the components of the process that are not in the complex list.
     * 
     * @param complexList
     * @param processType
     * @return
     * 
     */
    public int getComponentSimple(List<String> complexList, ProcessType processType) {
        // Passing true makes getComponentComplex count the nodes whose component is not in
        // complexList.
        return getComponentComplex(complexList, processType, true);
    }

    /**
     * Counts the simple or the complex components of the process.
     * 
     * @param complexList
     * @param processType
     * @param isSimple
     * @return
     */
    public int getComponentComplex(List<String> complexList, ProcessType processType, boolean isSimple) {
        // Example: with complexList [tMap] and nodes tMap, tLog, tMap, the simple count is 1 and
        // the complex count is 2.
        int nbComponents = 0;
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            if (complexList.contains(nodeType.getComponentName())) {
                if (!isSimple) {
                    nbComponents++;
                }
            } else {
                if (isSimple) {
                    nbComponents++;
                }
            }
        }
        return nbComponents;
    }

    /**
     * Rating of all transformer components.
     * 
     * @param processType
     * @return
     * @throws IOException
     * @throws NumberFormatException
     */
    public float getTransformersCount(ProcessType processType) throws NumberFormatException, IOException {
        // Computes a weighted sum over tMap and tXMLMap nodes: the mapCount weight times mappers,
        // plus mapColumnsCount times columns, mapInput times FLOW inputs and mapOutput times FLOW
        // outputs. The weights are parsed as floats from RatingQueryProvider. Example: 2 mappers
        // with 10 columns, 3 inputs and 2 outputs add 2, 10, 3 and 2 times their weights. A weight
        // that is not a number throws NumberFormatException.
        int columnCount = 0;
        int inputs = 0;
        int outPuts = 0;
        int nbMappers = 0;
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            if ("tMap".equals(nodeType.getComponentName()) || "tXMLMap".equals(nodeType.getComponentName())) {
                nbMappers++;

                // A mapper without UNIQUE_NAME keeps nodeName null; then no connection matches it,
                // and its inputs and outputs count 0.
                String nodeName = null;
                for (Object elemParam : nodeType.getElementParameter()) {
                    ElementParameterType elemParamType = (ElementParameterType) elemParam;
                    if ("UNIQUE_NAME".equals(elemParamType.getName())) {
                        nodeName = elemParamType.getValue();
                        break;
                    }
                }
                columnCount += this.queryComponentMetadataSchema(nodeType.getComponentName(), nodeType);
                inputs += this.getTransformersInput(nodeName, processType);
                outPuts += this.getTransformersOutput(nodeName, processType);
            }
        }

        float myRating = 0.0f;
        myRating = Float.parseFloat(RatingQueryProvider.getInstance().getQuery("mapCount")) * nbMappers;
        myRating = myRating + Float.parseFloat(RatingQueryProvider.getInstance().getQuery("mapColumnsCount")) * columnCount;
        myRating = myRating + Float.parseFloat(RatingQueryProvider.getInstance().getQuery("mapInput")) * inputs;
        myRating = myRating + Float.parseFloat(RatingQueryProvider.getInstance().getQuery("mapOutput")) * outPuts;
        return myRating;
    }

    /**
     * Transformer input count.
     * 
     * @param nodeName
     * @param processType
     * @return
     */
    public int getTransformersInput(String nodeName, ProcessType processType) {
        // Counts FLOW connections whose target is nodeName; connections of other kinds are
        // ignored.
        int nbInputs = 0;
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if ("FLOW".equals(connectionType.getConnectorName())) {
                if (connectionType.getTarget().equals(nodeName)) {
                    nbInputs++;
                }
            }
        }
        return nbInputs;
    }

    /**
     * Transformer output count.
     * 
     * @param nodeName
     * @param processType
     * @return
     */
    public int getTransformersOutput(String nodeName, ProcessType processType) {
        // Counts FLOW connections whose source is nodeName; connections of other kinds are
        // ignored.
        int nbOutputs = 0;
        for (Object connection : processType.getConnection()) {
            ConnectionType connectionType = (ConnectionType) connection;
            if ("FLOW".equals(connectionType.getConnectorName())) {
                if (connectionType.getSource().equals(nodeName)) {
                    nbOutputs++;
                }
            }
        }
        return nbOutputs;
    }

    /**
     * Rating of the context parameters of the process.
     * 
     * @param processType
     * @return
     * @throws IOException
     * @throws NumberFormatException
     */
    public float parametersCount(ProcessType processType) throws NumberFormatException, IOException {
        // Returns the total context parameter count over all context groups times the
        // parameterCount weight. Example: 6 parameters give 6 times that weight.
        float myRating = 0.0f;
        int nbContextParams = 0;
        for (Object context : processType.getContext()) {
            if (context instanceof ContextType) {
                ContextType type = (ContextType) context;
                nbContextParams += type.getContextParameter().size();
            }
        }
        myRating = Float.parseFloat(RatingQueryProvider.getInstance().getQuery("parameterCount")) * nbContextParams;
        return myRating;
    }

    /**
     * Count the rows in java code in every component.
     * 
     * @param processType
     * @return
     */
    public float getJobControlCode(ProcessType processType) {
        // Counts lines of MEMO_JAVA fields that are not blank and do not start with "//". The "//"
        // test uses the untrimmed line, so an indented comment line still counts. Example:
        // "a;\n\n// c\n  b;" gives 2, and "  // c" alone gives 1.
        float count = 0F;
        for (Object node : processType.getNode()) {
            NodeType nodeType = (NodeType) node;
            for (Object elemParam : nodeType.getElementParameter()) {
                ElementParameterType elemParamType = (ElementParameterType) elemParam;
                if ("MEMO_JAVA".equals(elemParamType.getField())) {
                    String codeline = elemParamType.getValue();
                    if (codeline.contains("\n")) {
                        String[] codeLines = codeline.split("\n");
                        for (String element : codeLines) {
                            String line = element;
                            if (!line.trim().equals("") && !line.startsWith("//")) { // java context line
                                count++;
                            }
                        }
                    } else {
                        if (!codeline.trim().equals("") && !codeline.startsWith("//")) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    private float countJobRating(ProcessType processType) throws NumberFormatException, IOException {
        // Adds the weighted component rating, the transformer rating, the context-parameter term
        // and the code line count in the way the lines below combine them. insertIndicatorValue
        // then sorts the total into a range bucket.
        float rating = 0;
        float componentRating = this.componentRating(processType);
        rating = componentRating;

        rating = rating + this.getTransformersCount(processType);
        rating = rating + Float.parseFloat(RatingQueryProvider.getInstance().getQuery("parameterCount"))
                * this.parametersCount(processType);
        rating = rating + this.getJobControlCode(processType) + componentRating;
        return rating;
    }

    private float componentRating(ProcessType processType) throws NumberFormatException, IOException {
        // Returns the simpleComponents weight times the simple count plus the complexComponents
        // weight times the complex count, with the complex list taken from ComplexComponent.
        float myRating = 0f;
        List<String> complexComponents = ComplexComponent.getInstance().getComlexComponents();
        myRating = Float.parseFloat(RatingQueryProvider.getInstance().getQuery("simpleComponents"))
                * this.getComponentSimple(complexComponents, processType);
        myRating = myRating + Float.parseFloat(RatingQueryProvider.getInstance().getQuery("complexComponents"))
                * this.getComponentComplex(complexComponents, processType, false);
        return myRating;
    }

    public void getAllObjects() throws PersistenceException, BusinessException, SQLException {
        // Walks every process type plus joblets, recording each object's version and label. For
        // process items it also records non-main connector names and subjob unique names. The
        // collections only grow, so a second call adds nothing already present.
        List<ERepositoryObjectType> allTypes = ERepositoryObjectType.getAllTypesOfProcess();
        allTypes.add(ERepositoryObjectType.JOBLET);
        for (ERepositoryObjectType type : allTypes) {
            List<IRepositoryViewObject> objects = new ArrayList<IRepositoryViewObject>();
            objects.addAll(factory.getAll(type, false, true));
            for (IRepositoryViewObject repViewObject : objects) {
                Property property = repViewObject.getProperty();
                String version = repViewObject.getVersion();
                String label = repViewObject.getLabel();
                if (!allVersionList.contains(version)) {
                    allVersionList.add(version);
                }
                // Labels are kept distinct per version, so two objects with the same label and
                // version count once.
                List<String> labelList = getLabels4VersionMap.get(version);
                if (labelList == null) {
                    labelList = new ArrayList<String>();
                    labelList.add(label);
                    getLabels4VersionMap.put(version, labelList);
                } else if (!labelList.contains(label)) {
                    labelList.add(label);
                    getLabels4VersionMap.put(version, labelList);
                }
                // Items that are not ProcessItem still count for versions and labels but add no
                // triggers or subjobs.
                if (!(property.getItem() instanceof ProcessItem)) {
                    continue;
                }
                ProcessType processType = ((ProcessItem) property.getItem()).getProcess();
                if (processType != null) {
                    for (Object connection : processType.getConnection()) {
                        ConnectionType connectionType = (ConnectionType) connection;
                        String connectorName = connectionType.getConnectorName();
                        // Every connector name other than the main flow's name is treated as a
                        // trigger name.
                        if (!EConnectionType.FLOW_MAIN.getName().equals(connectorName)) {
                            if (!allTriggerNameList.contains(connectorName)) {
                                allTriggerNameList.add(connectorName);
                            }
                        }
                    }
                    // Only a subjob's first UNIQUE_NAME parameter is taken; a subjob without one
                    // adds nothing.
                    for (Object subjob : processType.getSubjob()) {
                        SubjobType subjobType = (SubjobType) subjob;
                        String subjobName = null;
                        for (Object elemParam : subjobType.getElementParameter()) {
                            ElementParameterType elemParamType = (ElementParameterType) elemParam;
                            if ("UNIQUE_NAME".equals(elemParamType.getName())) {
                                subjobName = elemParamType.getValue();
                                if (!allSubjobNameList.contains(subjobName)) {
                                    allSubjobNameList.add(subjobName);
                                }
                                break;
                            }
                        }

                    }
                }
            }
        }
    }

    public void countAllMetaDataObjects() throws PersistenceException, BusinessException, SQLException {
        // For each child of the metadata root, initialises the node and counts the repository
        // elements found through its folders. The count is stored under the child's display text,
        // so two children with the same text keep the later count.
        ProjectRepositoryNode projNode = ProjectRepositoryNode.getInstance();
        if (projNode != null) {
            RepositoryNode rootNode = projNode.getRootRepositoryNode(ERepositoryObjectType.METADATA, true);
            if (rootNode != null) {
                List<IRepositoryNode> metaProjects = rootNode.getChildren();
                if (metaProjects != null && !metaProjects.isEmpty()) {
                    for (IRepositoryNode repositoryNode : metaProjects) {
                        projNode.initNode(repositoryNode);
                        List count = new ArrayList();
                        countMetaDataByObjectType(count, repositoryNode);
                        countMetadataMap.put(repositoryNode.getDisplayText(), count.size());
                    }
                }
            }
        }
    }

    private void countMetaDataByObjectType(List count, IRepositoryNode repositoryNode) {

        // A node without children adds nothing. Only system and simple folders are descended into,
        // and each repository element adds one entry to count; other node types are skipped.
        if (!repositoryNode.hasChildren()) {
            return;
        }
        List<IRepositoryNode> childNodes = repositoryNode.getChildren();
        for (IRepositoryNode childNode : childNodes) {
            if (childNode != null) {
                if (IRepositoryNode.ENodeType.SYSTEM_FOLDER == childNode.getType()
                        || IRepositoryNode.ENodeType.SIMPLE_FOLDER == childNode.getType()) {
                    countMetaDataByObjectType(count, childNode);
                } else if (IRepositoryNode.ENodeType.REPOSITORY_ELEMENT.equals(childNode.getType())) {
                    count.add(childNode);
                }
            }
        }
    }
}
