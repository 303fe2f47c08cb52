/*
 * Registers the Big Data job assistant's pieces with the AI assistant extension framework:
 * knowledge documents, one SQL skill, five tool groups and one activation detector. The nested id
 * classes hold the string keys that link these pieces together. For example, every SQL knowledge
 * entry names the SQL skill id as its parent, and that skill names the node read and update tool
 * ids that getToolDefinitions registers. Knowledge entries point at markdown files by a bundle id
 * plus a resource path, so each path has to exist inside the bundle it names. The framework calls
 * the getter methods, and each call builds fresh lists and, for tools, fresh tool instances.
 */
package org.talend.designer.bigdata.assist.extension.job;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.talend.designer.bigdata.assist.extension.job.activator.BDJobActivator;
import org.talend.designer.bigdata.assist.extension.job.tool.BDBlueprintTools;
import org.talend.designer.bigdata.assist.extension.job.tool.BDJobInfoReadTools;
import org.talend.designer.bigdata.assist.extension.job.tool.BDJobUpdateTools;
import org.talend.designer.bigdata.assist.extension.job.tool.node.BDJobNodeReadTools;
import org.talend.designer.bigdata.assist.extension.job.tool.node.BDJobNodeUpdateTools;
import org.talend.designer.bigdata.i18n.Messages;
import org.talend.studio.ai.assistant.extension.activation.ActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.activation.IActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.IAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.FileKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.IKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.register.AbsAssistantExtension;
import org.talend.studio.ai.assistant.extension.skill.FileSkillDefinition;
import org.talend.studio.ai.assistant.extension.skill.ISkillDefinition;
import org.talend.studio.ai.assistant.extension.tool.IToolDefinition;
import org.talend.studio.ai.assistant.extension.tool.ToolDefinition;

/**
 * Defines no agents of its own. The ids in AgentIds are only referenced here, by the activation
 * detector.
 */
public class BDJobDesignerAssistantExtension extends AbsAssistantExtension {

    /**
     * The trailing slash matters because every derived path is built by plain concatenation:
     * ROOT_PATH + "agent/" gives resources/prompt/extension/bd/job/agent/.
     */
    public static final String ROOT_PATH = "resources/prompt/extension/bd/job/";

    public static final String AGENT_ROOT_PATH = ROOT_PATH + "agent/";

    /**
     * addSparkJavaKnowledge appends a relative file path to this folder, so "batch/tJava.md"
     * resolves to
     * resources/prompt/extension/bd/job/agent/builder/knowledge/sparkJava/batch/tJava.md.
     */
    private static final String SPARK_JAVA_KNOWLEDGE_PATH = AGENT_ROOT_PATH + "builder/knowledge/sparkJava/";

    /**
     * These ids serve both as resource ids and as child knowledge references in
     * registerSparkJavaKnowledge. Renaming one means updating every list that names it.
     */
    public static class KnowledgeIds {

        public static final String tMapNodeData = "k_bd_tMapNodeData";

        public static final String sparkJavaCommon = "k_bd_sparkJava_common";

        public static final String sparkBatchTJava = "k_bd_sparkJava_batch_tJava";

        public static final String sparkBatchTJavaRow = "k_bd_sparkJava_batch_tJavaRow";

        public static final String sparkStreamingTJava = "k_bd_sparkJava_streaming_tJava";

        public static final String sparkStreamingTJavaRow = "k_bd_sparkJava_streaming_tJavaRow";

        public static final String structuredStreamingTJava = "k_bd_sparkJava_structured_tJava";

    }

    public static class SkillIds {

        public static final String BDSqlAssistant = "skill_bd_sqlAssistant";
    }

    public static class AgentIds {

        public static final String BDJobSupervisor = "supervisor_bd_job";

        public static final String BDJobBuilder = "agent_bd_job_builder";

        public static final String BDJobDesigner = "agent_bd_job_designer";
    }

    public static class ToolIds {

        public static final String BDJobBlueprintTools = "tool.bd.job.BlueprintTools";

        public static final String BDJobInfoReadTools = "tool.bd.job.JobInfoReadTools";

        public static final String BDJobUpdateTools = "tool.bd.job.JobUpdateTools";

        public static final String BDJobNodeReadTools = "tool.bd.job.NodeReadTools";

        public static final String BDJobNodeUpdateTools = "tool.bd.job.NodeUpdateTools";

        /**
         * Built with List.of, so the list itself cannot be modified. Its second id is not among
         * the ids that getToolDefinitions registers in this class.
         */
        public static List<String> BDJobReadBasicToolSet = List.of(BDJobInfoReadTools, "tool.di.job.ComponentReadTools");

        public static List<String> BDJobUpdateBasicToolSet = List.of(BDJobUpdateTools);

        /**
         * Copies the read set into a HashSet before adding the blueprint id, so duplicate ids
         * collapse. The result holds three ids. Its order follows hash iteration, not insertion
         * order, and each call returns a new mutable LinkedList.
         */
        public static List<String> getJobDesignerToolSet() {
            final Set<String> toolSet = new HashSet<>(BDJobReadBasicToolSet);
            toolSet.add(BDJobBlueprintTools);
            return new LinkedList<>(toolSet);
        }

        /**
         * Takes the union of the read and update basic sets, which gives three distinct ids. The
         * result has the same unordered, freshly built LinkedList behaviour as
         * getJobDesignerToolSet.
         */
        public static List<String> getJobBuilderToolsSet() {
            final Set<String> toolSet = new HashSet<>();
            toolSet.addAll(BDJobReadBasicToolSet);
            toolSet.addAll(BDJobUpdateBasicToolSet);
            return new LinkedList<>(toolSet);
        }

    }

    public static class ActivatorIds {

        public static final String BDJobDesignerSupervisor = "activator.bd.bdJobDesignerSupervisor";

    }

    /**
     * An empty list means this extension contributes no internal agent definitions, even though
     * AgentIds names three agents.
     */
    @Override
    protected List<IAiAgentDefinition> createInternalAgents() {
        return new LinkedList<>();
    }

    @Override
    public List<IKnowledgeDefinition> getKnowledgeDefinitions() {
        // Entries are added in this order: the tMap entry, then fifteen SQL entries (six in the
        // Big Data bundle and nine in the DI bundle), then six Spark Java entries, for twenty-two
        // in all. The tMap entry sets no parent skills and no child knowledges.
        final List<IKnowledgeDefinition> resources = new LinkedList<>();
        // for builder agent
        resources.add(FileKnowledgeDefinition.builder()//
                .setResourceId(KnowledgeIds.tMapNodeData)//
                .setSimpleDescription("tMap nodeData\n")//
                .setBundleId("org.talend.designer.bigdata")//
                .setContentFilePath(AGENT_ROOT_PATH + "builder/knowledge/tMapNodeData.md")//
                .build());

        // for sql assistant
        registerSqlKnowledge(resources);

        registerSparkJavaKnowledge(resources);

        return resources;
    }

    /**
     * Subclasses can override this hook. The default empty list leaves every Spark Java entry
     * without a parent skill. Because registerSparkJavaKnowledge reads it once and passes the same
     * list to all six entries, an override attaches all six to the returned skill ids together.
     */
    protected List<String> getSparkJavaKnowledgeParentIds() {
        return List.of();
    }

    /**
     * Layers the six entries by dependency. The common rules are a child of every other entry, and
     * each tJavaRow entry also lists its own framework's tJava entry. For example, batch tJavaRow
     * gets the children [common, batch tJava]. Structured streaming has only a tJava entry, whose
     * single child is the common entry.
     */
    private void registerSparkJavaKnowledge(final List<IKnowledgeDefinition> resources) {
        final List<String> parentIds = getSparkJavaKnowledgeParentIds();
        addSparkJavaKnowledge(resources, KnowledgeIds.sparkJavaCommon,
                "Base Java code rules shared by Spark tJava and tJavaRow across all Spark frameworks.", "SparkJavaCommon.md",
                parentIds, List.of());
        addSparkJavaKnowledge(resources, KnowledgeIds.sparkBatchTJava,
                "Spark Batch tJava: JavaRDD input/output variables and code rules.", "batch/tJava.md", parentIds,
                List.of(KnowledgeIds.sparkJavaCommon));
        addSparkJavaKnowledge(resources, KnowledgeIds.sparkBatchTJavaRow,
                "Spark Batch tJavaRow: per-row MAP/FLATMAP variables and code rules.", "batch/tJavaRow.md", parentIds,
                List.of(KnowledgeIds.sparkJavaCommon, KnowledgeIds.sparkBatchTJava));
        addSparkJavaKnowledge(resources, KnowledgeIds.sparkStreamingTJava,
                "Spark Streaming tJava: JavaDStream input/output variables and code rules.", "streaming/tJava.md", parentIds,
                List.of(KnowledgeIds.sparkJavaCommon));
        addSparkJavaKnowledge(resources, KnowledgeIds.sparkStreamingTJavaRow,
                "Spark Streaming tJavaRow: per-row MAP/FLATMAP variables and code rules.", "streaming/tJavaRow.md", parentIds,
                List.of(KnowledgeIds.sparkJavaCommon, KnowledgeIds.sparkStreamingTJava));
        addSparkJavaKnowledge(resources, KnowledgeIds.structuredStreamingTJava,
                "Structured Streaming tJava: Dataset<Row> input/output variables and code rules (tJava only).",
                "structured/tJava.md", parentIds, List.of(KnowledgeIds.sparkJavaCommon));
    }

    /**
     * Every Spark Java entry uses the bigdata bundle and a path under SPARK_JAVA_KNOWLEDGE_PATH.
     * Children are referenced only by id, so those ids must match resource ids registered in this
     * same list.
     */
    private static void addSparkJavaKnowledge(final List<IKnowledgeDefinition> resources, final String id,
            final String description, final String relativePath, final List<String> parentIds,
            final List<String> childKnowledgeIds) {
        resources.add(FileKnowledgeDefinition.builder()//
                .setResourceId(id)//
                .setSimpleDescription(description)//
                .setBundleId("org.talend.designer.bigdata")//
                .setContentFilePath(SPARK_JAVA_KNOWLEDGE_PATH + relativePath)//
                .setParentSkillIds(parentIds)//
                .setChildKnowledges(childKnowledgeIds)//
                .build());
    }

    /**
     * Two groups are registered here. Six Big Data documents live in the bigdata bundle, and nine
     * dialect documents are read from the core designer bundle under the DI path. All fifteen get
     * the BDSqlAssistant skill as their parent.
     */
    private static void registerSqlKnowledge(final List<IKnowledgeDefinition> resources) {
        // under BigData plugin bundle
        addKnowledge(resources, "k_bd_sql_spark", "Spark SQL semantics for tSqlRow and SQL_CONTEXT.", "BDSparkSqlDialect.md",
                "org.talend.designer.bigdata");
        addKnowledge(resources, "k_bd_sql_hive", "Hive QL semantics for Hive SQL inputs.", "BDHiveSqlDialect.md",
                "org.talend.designer.bigdata");
        addKnowledge(resources, "k_bd_sql_delta", "Delta Lake SQL semantics and parameters.", "BDDeltaLakeDialect.md",
                "org.talend.designer.bigdata");
        addKnowledge(resources, "k_bd_sql_iceberg", "Iceberg SQL semantics and parameters.", "BDIcebergDialect.md",
                "org.talend.designer.bigdata");
        addKnowledge(resources, "k_bd_sql_jdbc", "Spark JDBC pushdown execution model.", "BDJdbcPushdownQuery.md",
                "org.talend.designer.bigdata");
        addKnowledge(resources, "k_bd_sql_cloudWarehouse", "Athena and Snowflake query execution.",
                "BDCloudWarehouseDialect.md", "org.talend.designer.bigdata");

        // dialect knowledge are under DI plugin bundle
        addDiKnowledge(resources, "k_bd_sql_mysql", "MySQL dialect for JDBC pushdown.", "MySqlDialect.md");
        addDiKnowledge(resources, "k_bd_sql_oracle", "Oracle dialect for JDBC pushdown.", "OracleDialect.md");
        addDiKnowledge(resources, "k_bd_sql_redshift", "Redshift dialect for JDBC pushdown.", "RedshiftDialect.md");
        addDiKnowledge(resources, "k_bd_sql_teradata", "Teradata dialect for JDBC pushdown.", "TeradataDialect.md");
        addDiKnowledge(resources, "k_bd_sql_snowflake", "Snowflake dialect for JDBC pushdown.", "SnowflakeDialect.md");
        addDiKnowledge(resources, "k_bd_sql_jdbcGeneric", "Generic JDBC dialect for pushdown.", "JdbcGenericDialect.md");
        addDiKnowledge(resources, "k_bd_sql_cassandra", "CQL query rules for Cassandra.", "CassandraDialect.md");
        addDiKnowledge(resources, "k_bd_sql_elasticsearch", "Elasticsearch Query DSL rules.", "ElasticsearchDialect.md");
        addDiKnowledge(resources, "k_bd_sql_mongodb", "MongoDB query and aggregation rules.", "MongoDbDialect.md");
    }

    /**
     * The bundle is a parameter, but every caller passes the bigdata bundle. The file name is
     * appended to AGENT_ROOT_PATH + "sql/knowledge/", so "BDSparkSqlDialect.md" becomes
     * resources/prompt/extension/bd/job/agent/sql/knowledge/BDSparkSqlDialect.md.
     */
    private static void addKnowledge(final List<IKnowledgeDefinition> resources, final String id, final String description,
            final String fileName, String bundleId) {
        resources.add(FileKnowledgeDefinition.builder()//
                .setResourceId(id)//
                .setSimpleDescription(description)//
                .setBundleId(bundleId)//
                .setContentFilePath(AGENT_ROOT_PATH + "sql/knowledge/" + fileName)//
                .setParentSkillIds(List.of(SkillIds.BDSqlAssistant))//
                .build());
    }

    /**
     * Both the bundle and the path are fixed strings rather than derived from ROOT_PATH. These
     * entries still get the Big Data SQL skill as their parent, so that skill can reach the DI
     * dialect files.
     */
    private static void addDiKnowledge(final List<IKnowledgeDefinition> resources, final String id, final String description,
            final String fileName) {
        resources.add(FileKnowledgeDefinition.builder()//
                .setResourceId(id)//
                .setSimpleDescription(description)//
                .setBundleId("org.talend.designer.core")//
                .setContentFilePath("resources/prompt/extension/di/job/agent/sql/knowledge/" + fileName)//
                .setParentSkillIds(List.of(SkillIds.BDSqlAssistant))//
                .build());
    }

    @Override
    public List<ISkillDefinition> getSkillDefinitions() {
        // Returns an immutable one-element list. The display name comes from the Messages bundle,
        // while the description is a fixed string. The skill's tool ids must match ids that
        // getToolDefinitions registers, or the skill would point at tools that are absent.
        return List.of(FileSkillDefinition.builder()//
                .setId(SkillIds.BDSqlAssistant)//
                .setName(Messages.getString("BDJobDesignerAssistantExtension.skill.bdSqlAssistant"))//
                .setDescription("Spark-aware SQL and query generation for Big Data job components.")//
                .setBundleId("org.talend.designer.bigdata")//
                .setPromptPath(AGENT_ROOT_PATH + "sql/BDJobSqlAssistant.md")//
                .setToolIds(List.of(ToolIds.BDJobNodeReadTools, ToolIds.BDJobNodeUpdateTools))//
                .build());
    }

    @Override
    public List<IToolDefinition> getToolDefinitions() {
        final List<IToolDefinition> tools = new LinkedList<>();
        // Every definition passes null as its first argument and wraps a single new tool instance
        // under one ToolIds constant.
        tools.add(new ToolDefinition(null, ToolIds.BDJobBlueprintTools, List.of(new BDBlueprintTools())));
        tools.add(new ToolDefinition(null, ToolIds.BDJobInfoReadTools, List.of(new BDJobInfoReadTools())));
        tools.add(new ToolDefinition(null, ToolIds.BDJobUpdateTools, List.of(new BDJobUpdateTools())));
        tools.add(new ToolDefinition(null, ToolIds.BDJobNodeReadTools, List.of(new BDJobNodeReadTools())));
        tools.add(new ToolDefinition(null, ToolIds.BDJobNodeUpdateTools, List.of(new BDJobNodeUpdateTools())));
        return tools;
    }

    @Override
    public List<IActivationDetectorDefinition> getActivationDetectorDefinitions() {
        final List<IActivationDetectorDefinition> activationDetectors = new LinkedList<>();
        // Links the supervisor agent id to a new BDJobActivator. That agent is not among the
        // definitions createInternalAgents returns, which is empty.
        activationDetectors.add(new ActivationDetectorDefinition(ActivatorIds.BDJobDesignerSupervisor,
                List.of(AgentIds.BDJobSupervisor), List.of(new BDJobActivator())));
        return activationDetectors;
    }

}
