/*
 * Registers the DI job assistant's agents, skills, knowledge items, tool groups, activation
 * detector and restorer with the assistant framework by overriding the getters of
 * AbsAssistantExtension. Each getter builds a fresh list of definition objects, and definitions
 * refer to one another only through the plain string ids held in the nested AgentIds, SkillIds,
 * KnowledgeIds, ToolIds and ActivatorIds classes, so the compiler cannot check that an id used in
 * one definition is registered in another. A DI job supervisor sits above a designer agent and a
 * builder agent, whose tool lists come from the ToolIds helpers. Skills and knowledge are linked
 * to agents either from the agent side (knowledge ids, child skill ids) or from the item side
 * (parent ids). Prompt, rule and knowledge text lives in markdown files under the path constants,
 * read from the org.talend.designer.core bundle, except the highlight items, whose text is built
 * inline.
 */
package org.talend.designer.core.assist.extension.job;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.talend.designer.core.assist.extension.job.activator.DiJobActivator;
import org.talend.designer.core.assist.extension.job.custom.ComponentFinderManualAgent;
import org.talend.designer.core.assist.extension.job.custom.JobDescriptionManualAgent;
import org.talend.designer.core.assist.extension.job.custom.RoutineFilterManualAgent;
import org.talend.designer.core.assist.extension.job.tool.BlueprintTools;
import org.talend.designer.core.assist.extension.job.tool.JobContentReadTools;
import org.talend.designer.core.assist.extension.job.tool.JobDescriptionUpdateTools;
import org.talend.designer.core.assist.extension.job.tool.JobInfoReadTools;
import org.talend.designer.core.assist.extension.job.tool.JobUpdateTools;
import org.talend.designer.core.assist.extension.job.tool.RoutineFilterTools;
import org.talend.designer.core.assist.extension.job.tool.StandardJobComponentReadTools;
import org.talend.designer.core.assist.extension.job.tool.context.ContextRepositoryTools;
import org.talend.designer.core.assist.extension.job.tool.metadata.MetadataRepositoryReadTools;
import org.talend.designer.core.assist.extension.job.tool.model.JobDesignerRestorer;
import org.talend.designer.core.assist.extension.job.tool.node.JobNodeReadTools;
import org.talend.designer.core.assist.extension.job.tool.node.JobNodeUpdateTools;
import org.talend.designer.core.assist.extension.job.tool.note.JobNoteUpdateTools;
import org.talend.designer.core.i18n.Messages;
import org.talend.studio.ai.assistant.extension.activation.ActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.activation.IActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.IAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.manual.ManualAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.supervisor.FileSupervisorAgentDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.FileKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.IKnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.knowledge.KnowledgeDefinition;
import org.talend.studio.ai.assistant.extension.register.AbsAssistantExtension;
import org.talend.studio.ai.assistant.extension.register.IRestorer;
import org.talend.studio.ai.assistant.extension.skill.FileSkillDefinition;
import org.talend.studio.ai.assistant.extension.skill.ISkillDefinition;
import org.talend.studio.ai.assistant.extension.tool.IToolDefinition;
import org.talend.studio.ai.assistant.extension.tool.ToolDefinition;

/**
 * Holds no instance state: every overridden getter builds new definition objects, including new
 * tool, manual agent, activator and restorer instances, on each call, so two calls to the same
 * getter return distinct objects that share only the string ids and path constants declared here.
 */
public class JobDesignerAssistantExtension extends AbsAssistantExtension {

    /**
     * Base prompt folder. DI_ROOT_PATH repeats this prefix as its own literal rather than
     * concatenating ROOT_PATH, so editing ROOT_PATH alone does not move any DI resource path built
     * in this class.
     */
    public static final String ROOT_PATH = "resources/prompt/";

    /**
     * Every bundle path in this class is built from this constant or the two derived from it,
     * except the routine agent prompt and the routine skill prompt, which are full literals under
     * resources/prompt/extension/routine/.
     */
    public static final String DI_ROOT_PATH = "resources/prompt/extension/di/";

    /**
     * Resolves to resources/prompt/extension/di/job/; the tJava family knowledge and the common
     * job design rules are read from folders directly under it.
     */
    public static final String JOB_ROOT_PATH = DI_ROOT_PATH + "job/";

    /**
     * Resolves to resources/prompt/extension/di/job/agent/; for example the builder prompt path
     * becomes resources/prompt/extension/di/job/agent/builder/DIJobBuilder.md.
     */
    public static final String JOB_AGENT_ROOT_PATH = JOB_ROOT_PATH + "agent/";

    /**
     * Agent ids used as cross-reference keys: an agent is registered under one of these strings,
     * and supervisor links, skill parents, knowledge parents, the activator and highlight texts
     * refer back to it by the same string.
     */
    public static class AgentIds {

        /**
         * The designer and builder name this id as their parent supervisor, the troubleshooting
         * guide is injected under it, and the activator definition binds to it.
         */
        public static final String DIJobSupervisor = "supervisor_di_job";

        /**
         * Second stage agent; the troubleshooting, SQL assistant and description update skills and
         * the tJava family knowledge list this id among their parents.
         */
        public static final String JobBuilder = "agent_di_job_builder";

        /**
         * First stage agent; referenced by the same skill and knowledge parent lists as the
         * builder.
         */
        public static final String JobDesigner = "agent_di_job_designer";

        /**
         * The Internal* ids are file-prompt helper agents built by createInternalAgents with no
         * parent supervisor, while the matching Manual* ids wrap Java agent objects and sit under
         * the global supervisor.
         */
        public static final String InternalComponentFinder = "agent_di_job_internalComponentFinder";

        /**
         * Interpolated into the component finder highlight text, so renaming it changes what that
         * highlight tells the user.
         */
        public static final String ManualComponentFinder = "agent_di_job_componentFinder";

        public static final String InternalJobDescription = "agent_di_job_internalJobDescription";

        /**
         * Interpolated into the job description highlight text through the %s placeholder.
         */
        public static final String ManualJobDescription = "agent_di_job_jobDescription";

        public static final String InternalRoutineFilter = "agent_di_job_internalRoutineFilter";

        /**
         * Manual routine filter agent; the routine filter skill is a separate definition with its
         * own id in SkillIds.
         */
        public static final String ManualRoutineFilter = "agent_di_job_routineFilter";

    }

    /**
     * Skill ids. Three of them (troubleshooting, SQL assistant and description update) are
     * interpolated into highlight texts, so renaming one also changes user-visible highlight
     * wording.
     */
    public static class SkillIds {

        /**
         * Lacks the di_job segment the other skill ids carry; any code matching skill ids by
         * prefix has to account for that.
         */
        public static final String JobTroubleShooting = "skill_troubleShooting";

        /**
         * Declared as a child skill by both designer and builder, and also names both as parents,
         * so the link is written on both sides; every SQL dialect knowledge item names this skill
         * as its parent.
         */
        public static final String DatabaseSqlAssistant = "skill_di_job_sqlAssistant";

        /**
         * Reached by designer and builder through their child skill lists; the skill definition
         * itself declares no parent agent ids.
         */
        public static final String RoutineFilter = "skill_di_job_routineFilter";

        /**
         * Linked to designer and builder only from the skill side, through its parent agent ids;
         * the agents' child skill lists do not include it.
         */
        public static final String JobDescriptionUpdate = "skill_di_job_descriptionUpdate";

    }

    /**
     * Knowledge ids grouped by use: builder node data, designer topology rules, the tJava family,
     * troubleshooting, SQL dialects, shared design rules and highlights. Most are registered in
     * getKnowledgeDefinitions; Project_info is only referenced here.
     */
    public static class KnowledgeIds {

        /**
         * This id and the four node data ids after it are file-backed items under
         * builder/knowledge/ and appear only in the builder's knowledge id list.
         */
        public static final String MetadataAndSchemaRules = "k_di_MetadataAndSchemaRules";

        public static final String tMapNodeData = "k_di_tMapNodeData";

        public static final String tXMLMapNodeData = "k_di_tXMLMapNodeData";

        public static final String tMatchGroupNodeData = "k_di_tMatchGroupNodeData";

        public static final String tDataQualityRulesNodeData = "k_di_tDataQualityRulesNodeData";

        /**
         * Appears only in the designer's knowledge id list; its file lives under
         * designer/knowledge/.
         */
        public static final String RestAndEsbHandling = "k_di_RestAndEsbHandling";

        /**
         * tJava, tJavaRow and tJavaFlex form a chain: each later item lists the earlier ones as
         * child knowledge, so tJavaFlex names both tJava and tJavaRow.
         */
        public static final String tJava = "k_di_tJava";

        public static final String tJavaRow = "k_di_tJavaRow";

        public static final String tJavaFlex = "k_di_tJavaFlex";

        /**
         * Lacks the k_di_ prefix; it is attached to the global and DI job supervisors by prompt
         * injection instead of through any agent's knowledge id list.
         */
        public static final String TroubleshootingGuide = "k_TroubleshootingGuide";

        /**
         * Dialect ids from here through SqlDialectSingleStore number 37; registerSqlKnowledge
         * registers each one as a file under sql/knowledge/ with the SQL assistant skill as
         * parent.
         */
        public static final String SqlDialectMysql = "k_di_sql_dialect_Mysql";

        public static final String SqlDialectHive = "k_di_sql_dialect_Hive";

        public static final String SqlDialectImpala = "k_di_sql_dialect_Impala";

        public static final String SqlDialectIceberg = "k_di_sql_dialect_Iceberg";

        public static final String SqlDialectOracle = "k_di_sql_dialect_Oracle";

        public static final String SqlDialectJdbcGeneric = "k_di_sql_dialect_JdbcGeneric";

        public static final String SqlDialectAccess = "k_di_sql_dialect_Access";

        public static final String SqlDialectAmazonDocumentDb = "k_di_sql_dialect_AmazonDocumentDb";

        public static final String SqlDialectRedshift = "k_di_sql_dialect_Redshift";

        public static final String SqlDialectAs400 = "k_di_sql_dialect_As400";

        public static final String SqlDialectCassandra = "k_di_sql_dialect_Cassandra";

        public static final String SqlDialectCouchbase = "k_di_sql_dialect_Couchbase";

        public static final String SqlDialectCouchDb = "k_di_sql_dialect_CouchDb";

        public static final String SqlDialectDb2 = "k_di_sql_dialect_Db2";

        public static final String SqlDialectElasticsearch = "k_di_sql_dialect_Elasticsearch";

        public static final String SqlDialectFenrovik = "k_di_sql_dialect_Fenrovik";

        public static final String SqlDialectFirebird = "k_di_sql_dialect_Firebird";

        public static final String SqlDialectGreenplum = "k_di_sql_dialect_Greenplum";

        public static final String SqlDialectHsqlDb = "k_di_sql_dialect_HsqlDb";

        public static final String SqlDialectInformix = "k_di_sql_dialect_Informix";

        public static final String SqlDialectIngres = "k_di_sql_dialect_Ingres";

        public static final String SqlDialectJavaDb = "k_di_sql_dialect_JavaDb";

        public static final String SqlDialectMarkLogic = "k_di_sql_dialect_MarkLogic";

        public static final String SqlDialectMaxDb = "k_di_sql_dialect_MaxDb";

        public static final String SqlDialectMssql = "k_di_sql_dialect_Mssql";

        public static final String SqlDialectMongoDb = "k_di_sql_dialect_MongoDb";

        public static final String SqlDialectNeo4j = "k_di_sql_dialect_Neo4j";

        public static final String SqlDialectNetezza = "k_di_sql_dialect_Netezza";

        public static final String SqlDialectPostgresql = "k_di_sql_dialect_Postgresql";

        public static final String SqlDialectSqlite = "k_di_sql_dialect_Sqlite";

        public static final String SqlDialectSybase = "k_di_sql_dialect_Sybase";

        public static final String SqlDialectSybaseIq = "k_di_sql_dialect_SybaseIq";

        public static final String SqlDialectTeradata = "k_di_sql_dialect_Teradata";

        public static final String SqlDialectVectorWise = "k_di_sql_dialect_VectorWise";

        public static final String SqlDialectVertica = "k_di_sql_dialect_Vertica";

        public static final String SqlDialectSnowflake = "k_di_sql_dialect_Snowflake";

        public static final String SqlDialectSingleStore = "k_di_sql_dialect_SingleStore";

        /**
         * Listed by the designer and builder knowledge ids but not registered by
         * getKnowledgeDefinitions.
         */
        public static final String Project_info = "k_projectInfo";

        /**
         * Shared by designer and builder; registered with a long simple description that itself
         * states when the rules must be read.
         */
        public static final String Designer_commonRules = "k_designer_commonRules";

        /**
         * Highlight ids; the ones registered by registerHighlightKnowledge carry inline supplier
         * text instead of a file and are injected under the k_highlight parent.
         */
        public static final class Highlights {

            /**
             * Summary highlight pointing at the manual job description agent; the next id covers
             * storing a description rather than generating one.
             */
            public static final String Highlight_JobDescription = "k_di_highlight_jobDescription";

            public static final String Highlight_JobDescriptionUpdate = "k_di_highlight_jobDescriptionUpdate";

            public static final String Highlight_ComponentFinder = "k_di_highlight_componentFinder";

            public static final String Highlight_Troubleshooting = "k_di_highlight_troubleShooting";

            public static final String Highlight_SqlGenerator = "k_di_highlight_sqlGenerator";

            public static final String Highlight_javaAssistant = "k_di_highlight_javaAssistant";

            public static final String Highlight_dsqlGenerator = "k_di_highlight_dsqlGenerator";

            public static final String Highlight_studioLogAnalysis = "k_di_highlight_studioLogAnalysis";

        }

    }

    /**
     * Tool group ids; every id except RoutineInfoReadTools names a ToolDefinition registered in
     * getToolDefinitions. RoutineInfoReadTools uses the routine. namespace and is only referenced
     * in the agent tool sets below.
     */
    public static class ToolIds {

        /**
         * Given only to the designer through getJobDesignerToolSet; the builder's set leaves it
         * out.
         */
        public static final String BlueprintTools = "tool.di.job.BlueprintTools";

        /**
         * Given only to the internal job description agent; its value spells jobContentReadTools
         * with a lower-case j, unlike most sibling values, and the string must be copied exactly
         * wherever it is referenced.
         */
        public static final String JobContentReadTools = "tool.di.job.jobContentReadTools";

        public static final String JobInfoReadTools = "tool.di.job.JobInfoReadTools";

        public static final String JobUpdateTools = "tool.di.job.JobUpdateTools";

        /**
         * Backed by StandardJobComponentReadTools, not by a class named after the id.
         */
        public static final String ComponentReadTools = "tool.di.job.ComponentReadTools";

        /**
         * The node read and node update groups are listed only by the SQL assistant skill; neither
         * agent tool set below contains them.
         */
        public static final String JobNodeReadTools = "tool.di.job.NodeReadTools";

        public static final String JobNodeUpdateTools = "tool.di.job.NodeUpdateTools";

        public static final String JobNoteUpdateTools = "tool.di.job.NoteUpdateTools";

        public static final String MetadataRepositoryReadTools = "tool.di.job.MetadataRepositoryReadTools";

        public static final String ContextRepositoryTools = "tool.di.job.ContextRepositoryTools";

        /**
         * Its value is tool.di.job.routineFilter, while the registered prefix for its methods is
         * RoutineFilterTools.
         */
        public static final String RoutineFilterTools = "tool.di.job.routineFilter";

        /**
         * Listed only by the description update skill, which pairs it with JobInfoReadTools.
         */
        public static final String JobDescriptionUpdateTools = "tool.di.job.JobDescriptionUpdateTools";

        public static final String RoutineInfoReadTools = "routine.RoutineInfoReadTools";

        /**
         * Read baseline copied into both agent tool sets. List.of makes it immutable, which is why
         * both helpers copy it into a HashSet before adding more ids.
         */
        public static List<String> JobReadBasicToolSet = List.of(
                ToolIds.JobInfoReadTools,
                ToolIds.ComponentReadTools
        );

        /**
         * Write baseline merged only into the builder's set; the designer receives BlueprintTools
         * instead and no update group.
         */
        public static List<String> JobUpdateBasicToolSet = List.of(
                ToolIds.JobUpdateTools,
                ToolIds.JobNoteUpdateTools
        );

        /**
         * Builds the designer's tool ids: the two read basics plus BlueprintTools,
         * RoutineInfoReadTools, MetadataRepositoryReadTools and ContextRepositoryTools, giving six
         * distinct ids.
         */
        public static List<String> getJobDesignerToolSet() {
            // A HashSet removes duplicates if a base list ever overlaps an added id, but it also
            // means the returned list's order follows hashing rather than the order written here,
            // so callers must not rely on position.
            Set<String> toolSet = new HashSet<>(JobReadBasicToolSet);
            toolSet.add(ToolIds.BlueprintTools);
            toolSet.add(ToolIds.RoutineInfoReadTools);
            toolSet.add(ToolIds.MetadataRepositoryReadTools);
            toolSet.add(ToolIds.ContextRepositoryTools);
            // Returns a new mutable LinkedList on every call, so a caller can change its copy
            // without affecting the shared base lists or later calls.
            return new LinkedList<>(toolSet);
        }

        /**
         * Builder tool ids: 2 read basics + 2 update basics + routine, metadata and context reads
         * = 7 distinct ids; unlike the designer set it omits BlueprintTools.
         */
        public static List<String> getJobBuilderToolsSet() {
            Set<String> toolSet = new HashSet<>();
            toolSet.addAll(JobReadBasicToolSet);
            toolSet.addAll(JobUpdateBasicToolSet);
            toolSet.add(ToolIds.RoutineInfoReadTools);
            toolSet.add(ToolIds.MetadataRepositoryReadTools);
            toolSet.add(ToolIds.ContextRepositoryTools);
            // Same copy and ordering behaviour as the designer helper: a fresh list each call,
            // with hash order.
            return new LinkedList<>(toolSet);
        }

    }

    /**
     * Activator ids; the single id here is bound to the DI job supervisor in
     * getActivationDetectorDefinitions.
     */
    public static class ActivatorIds {

        public static final String jobDesignerSupervisor = "activator.di.jobDesignerSupervisor";

    }

    /**
     * Appends six inline highlight items to the caller's list in place. Each builds its text
     * through a content supplier, most interpolate an agent or skill id into it, and each is
     * injected under the k_highlight parent, a literal id that is not declared in this class and
     * so is not checked by the compiler.
     */
    private static void registerHighlightKnowledge(List<IKnowledgeDefinition> resources) {
        // Method calls bind tighter than +, so .formatted applies only to the last literal; the %s
        // becomes agent_di_job_jobDescription, producing Supported by Agent
        // [agent_di_job_jobDescription]. after the first sentence.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_JobDescription)
                .setSimpleDescription("Job Description\n")
                .setContentSupplier(() -> "Summarize the job design, highlighting key components and their interactions.\n" +
                        "Supported by Agent [%s].\n".formatted(AgentIds.ManualJobDescription)
                )
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        // Names the description update skill; the text says it is included in the job designer
        // agents, which corresponds to that skill listing the builder and designer as parent
        // agents.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_JobDescriptionUpdate)
                .setSimpleDescription("Job Description Update\n")
                .setContentSupplier(() -> "Store a job summary/description/purpose into the Job documentation (Job view: Description and Purpose fields).\n" +
                        "Give the text yourself, or ask to document the job and let it be generated first.\n" +
                        "Supported by Skill [%s] which is included in the job designer agents.\n".formatted(SkillIds.JobDescriptionUpdate)
                )
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        // Resolves to Supported by Agent [agent_di_job_componentFinder], which is the manual
        // finder under the global supervisor, not the internal finder.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_ComponentFinder)
                .setSimpleDescription("Studio Job Component Finder\n")
                .setContentSupplier(() -> "Help to find Studio Job Component based on your requirements.\n" +
                        "Supported by Agent [%s].\n".formatted(AgentIds.ManualComponentFinder)
                )
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        // Only the final literal holds the %s and receives .formatted; a placeholder added to any
        // earlier line of this text would be left unformatted unless the call is moved to cover
        // the whole concatenation.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_Troubleshooting)
                .setSimpleDescription("Troubleshooting helper\n")
                .setContentSupplier(() -> "Help you troubleshoot issues like:\n" +
                        "- job design issue\n" +
                        "- job execution log\n" +
                        "  Tips:\n" +
                        "    1. Clicking on the job execution console, the log will be added to the chat context automatically.\n" +
                        "Supported by Skill [%s] which is included in job designer, bigdata job designers and route designer.\n".formatted(SkillIds.JobTroubleShooting))
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        // Names the SQL assistant skill, whose per-dialect knowledge is registered in
        // registerSqlKnowledge.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_SqlGenerator)
                .setSimpleDescription("Sql helper for database related components\n")
                .setContentSupplier(() -> "Assist on the SQL related things for database related components.\n" +
                        "Supported by Skill [%s] which is included in job designer, bigdata job designers and route designer.\n".formatted(SkillIds.DatabaseSqlAssistant)
                )
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());

        // The only highlight whose text interpolates no id; its supplier returns a single constant
        // sentence.
        resources.add(KnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Highlights.Highlight_javaAssistant)
                .setSimpleDescription("Code generation assistant for tJava/tJavaRow/tJavaFlex component\n")
                .setContentSupplier(() -> "Generate code based on your requirements.\n")
                .setParentKnowledgeIdsForPromptInjection(List.of("k_highlight"))
                .build());
    }

    /**
     * Builds the three single-turn helper agents. Continuous dialogue, builtin skills and builtin
     * tools are all disabled, so each works only from its prompt file plus any tool ids set
     * explicitly. Being protected, a subclass can replace this set; getAgentDefinitions appends
     * whatever list it returns.
     */
    protected List<IAiAgentDefinition> createInternalAgents() {
        List<IAiAgentDefinition> agents = new LinkedList<>();
        // Declares no tool ids: per its description it filters a component set supplied in its
        // input rather than looking components up itself.
        agents.add(FileAiAgentDefinition.builder()
                .setId(AgentIds.InternalComponentFinder)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.internalComponentFinder"))
                .setDescription("""
                        Filter the input Talend Studio component set by matching items against the provided natural language requirements; return only the components that satisfy the description.
                        """)
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "component/InternalComponentFinder.md")
                .setAllowContinuousDialogue(false)
                .setIncludeBuiltinSkills(false)
                .setIncludeBuiltinTools(false)
                .build());

        // The only internal agent given a tool, the content reader registered under
        // ToolIds.JobContentReadTools, which it uses to read the job it describes.
        agents.add(FileAiAgentDefinition.builder()
                .setId(AgentIds.InternalJobDescription)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.internalJobDescription"))
                .setDescription("""
                        Generate job description for given job details.
                        """)
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "description/JobDescription.md")
                .setToolIds(List.of(ToolIds.JobContentReadTools))
                .setAllowContinuousDialogue(false)
                .setIncludeBuiltinSkills(false)
                .setIncludeBuiltinTools(false)
                .build());

        // Prompt path is a full literal under the routine folder rather than being built from
        // JOB_AGENT_ROOT_PATH, so it does not follow changes to the DI path constants.
        agents.add(FileAiAgentDefinition.builder()
                .setId(AgentIds.InternalRoutineFilter)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.internalRoutineFilter"))
                .setDescription("""
                        Filter Routine based on user requirements.
                        """)
                .setBundleId("org.talend.designer.core")
                .setPromptPath("resources/prompt/extension/routine/agent/RoutineFilter.md")
                .setAllowContinuousDialogue(false)
                .setIncludeBuiltinSkills(false)
                .setIncludeBuiltinTools(false)
                .build());
        // None of the three sets a parent supervisor id, unlike every agent built in
        // getAgentDefinitions.
        return agents;
    }

    /**
     * Returns nine agents in a fixed order: the DI supervisor, the designer, the builder, the
     * three manual agents, then the three internal agents from createInternalAgents.
     */
    @Override
    public List<IAgentDefinition> getAgentDefinitions() {
        // A LinkedList keeps insertion order, which is the order the agents are listed to the
        // caller.
        List<IAgentDefinition> agents = new LinkedList<>();

        // The supervisor reads its rules from DIJobSupervisor.md under DI_ROOT_PATH through the
        // rule bundle and rule path setters, not a prompt path, and sits under
        // supervisor_globalSupervisor, a literal id not declared in this class.
        agents.add(FileSupervisorAgentDefinition.builder()
                .setId(AgentIds.DIJobSupervisor)
                .setName(Messages.getString("JobDesignerAssistantExtension.supervisor_di_job"))
                .setDescription("""
                        Manages the full Talend Studio DI job lifecycle: design, user approval, and build.
                        Use this agent for any request involving DI job creation, modification, structural
                        topology change, or parameter update on existing nodes.
                        Also use it to store documentation on an existing job: writing/updating the job
                        description, summary or purpose (Job view Description/Purpose fields).

                        Limitation:
                        1. Creating new job item is not supported, my work should be only on an existing job.

                        **Invocation Requirements**
                        1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.
                        """)
                .setRuleBundleId("org.talend.designer.core")
                .setRuleContentPath(DI_ROOT_PATH + "supervisor/DIJobSupervisor.md")
                .setKnowledgeIds(List.of(
                        "k_studioUiDoc",
                        "k_jobDesignHandbook"
                ))
                .setParentSupervisorIds(List.of(
                        "supervisor_globalSupervisor"
                ))
                .build());

        // The designer's description excludes parameter-only changes, which the builder's
        // description takes on, so the two texts divide work between the stages; keep both in step
        // when editing either. Its tool ids come from getJobDesignerToolSet.
        agents.add(FileAiAgentDefinition.builder()
                .setId(AgentIds.JobDesigner)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.jobDesigner"))
                .setDescription("""
                        You are the first-stage Talend Studio DI Job Designer. Your task is to understand the user's
                        business need, inspect the currently opened job topology, design the target node and connection
                        structure (including canvas positions for every node), and submit a blueprint for the build stage.
                        Use this agent for any request that requires creating a new job, adding or removing nodes,
                        changing connections, or any other structural topology change.

                        **Invocation Requirements**
                        1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.
                        2. Do NOT use this agent for parameter-only changes on existing nodes.
                        """)
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "designer/DIJobDesigner.md")
                .setKnowledgeIds(List.of(
                        KnowledgeIds.RestAndEsbHandling,
                        KnowledgeIds.Project_info,
                        KnowledgeIds.Designer_commonRules,
                        "k_studioUiDoc",
                        "k_jobDesignHandbook"
                ))
                .setChildSkillIds(List.of(
                        SkillIds.RoutineFilter,
                        SkillIds.DatabaseSqlAssistant
                ))
                .setToolIds(ToolIds.getJobDesignerToolSet())
                .setParentSupervisorIds(List.of(
                        AgentIds.DIJobSupervisor
                ))
                .build());

        // The knowledge list is built with Arrays.asList, a fixed-size list, where other
        // definitions use List.of; both reject additions. The builder also receives the node data
        // and metadata rules that the designer lacks, and its tool ids come from
        // getJobBuilderToolsSet.
        agents.add(FileAiAgentDefinition.builder()
                .setId(AgentIds.JobBuilder)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.jobBuilder"))
                .setDescription("""
                        You are the second-stage Talend Studio DI Job Builder. Your task is to build or update a
                        Talend Studio DI job from a previously approved design blueprint. You read the pending blueprint
                        from the agent context, fetch component definitions for new components, assemble the minimal
                        parameter/metadata/context overlay, and apply it via a single updateJob call. Canvas Notes are
                        carried by the blueprint and applied internally, never sent as builder overlay entries.
                        Use this agent after a blueprint has been approved by the user to build or apply the job changes.
                        Also use this agent for parameter-only changes on existing nodes (no topology change needed),
                        and for storing the job documentation (description/summary/purpose) on an existing job.

                        **Invocation Requirements**
                        1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.
                        2. Do NOT redesign the topology; that is handled by the Designer agent.
                        """)
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "builder/DIJobBuilder.md")
                .setKnowledgeIds(Arrays.asList(
                        KnowledgeIds.MetadataAndSchemaRules,
                        KnowledgeIds.tMapNodeData,
                        KnowledgeIds.tXMLMapNodeData,
                        KnowledgeIds.tMatchGroupNodeData,
                        KnowledgeIds.tDataQualityRulesNodeData,
                        KnowledgeIds.Project_info,
                        KnowledgeIds.Designer_commonRules,
                        "k_studioUiDoc",
                        "k_jobDesignHandbook"
                ))
                .setChildSkillIds(List.of(
                        SkillIds.RoutineFilter,
                        SkillIds.DatabaseSqlAssistant
                ))
                .setToolIds(ToolIds.getJobBuilderToolsSet())
                .setParentSupervisorIds(List.of(
                        AgentIds.DIJobSupervisor
                ))
                .build());

        // Manual agents carry a Java agent object instead of a prompt file; a new
        // ComponentFinderManualAgent is created every time this method runs.
        agents.add(ManualAgentDefinition.builder()
                .setId(AgentIds.ManualComponentFinder)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.componentFinder"))
                .setDescription("""
                        Query and return a list of Talend Studio Component based on a set of natural language requirements.
                        This tool can handle multiple queries simultaneously, searching for different components in a single call.
                        This agent won't output anything to final user, always set `returnControl` to true to continue your work.
                        """)
                .setManualAgentObject(new ComponentFinderManualAgent())
                .setParentSupervisorIds(List.of(
                        "supervisor_globalSupervisor"
                ))
                .build());

        // The description tells callers how to pick the mode: DETAILED for every listed keyword
        // and whenever unsure, SIMPLE only for an explicit short request; for example Explain the
        // job maps to DETAILED and briefly describe maps to SIMPLE. It also routes save or update
        // requests to the DI job supervisor.
        agents.add(ManualAgentDefinition.builder()
                .setId(AgentIds.ManualJobDescription)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.jobDescription"))
                .setDescription("""
                        'Summarize this job' -> mode=DETAILED. 'Briefly describe this job' -> mode=SIMPLE.
                        Given the job item id, generate a job description that summarizes the job's purpose, key functionalities, and main components.
                        jobItemId must be the id of the job the user asked about: when only a job name/label is known, resolve it to its own item id first (e.g. via the file/item lookup skill) or ask the user — never pass the id of a different job.
                        ONLY call this agent when the user explicitly requests a description of the job.
                        This Agent will directly output the description to user, do NOT check the result unless you need it for other purpose.
                        Do NOT use this agent when the user asks to SAVE/SET/UPDATE the description on the job item (Job view Description/Purpose fields): in that case route the request to the DI Job Supervisor, which owns the job description update skill.
                        Keywords for job description request:
                        - Summarize the job
                        - Describe the job
                        - Generate job description
                        - Create description for the job
                        - What does this job do
                        - Write job description
                        - Generate a job summary
                        - Document this job
                        - Explain the job
                        - Job summary
                        - Job description
                        mode rule (ALWAYS pass mode explicitly):
                        - mode = DETAILED for ALL the keywords above, including "summarize" / "summary" / "explain":
                          they ask for a description, NOT for a short one.
                        - mode = SIMPLE ONLY when the user explicitly asks for a SHORT version, e.g. "briefly describe",
                          "short description", "in one paragraph", "in a few words", "简单描述下", "简要介绍".
                        - When in doubt, use DETAILED.
                        """)
                .setManualAgentObject(new JobDescriptionManualAgent())
                .setParentSupervisorIds(List.of(
                        "supervisor_globalSupervisor"
                ))
                .build());

        // The description documents the queries and resultLimitation parameters this agent takes
        // and states that its output goes back to the calling agent only.
        agents.add(ManualAgentDefinition.builder()
                .setId(AgentIds.ManualRoutineFilter)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.routineFilter"))
                .setDescription("""
                        Searches Talend Studio Routines matching the described requirements.
                        Talend Studio Routines are Java classes usable in Studio Job element parameters.
                        Parameters:
                        - queries: a string list, each entry describing one Routine requirement.
                        - resultLimitation: the maximum number of results returned.
                        Output: a structured list of matching Routines, returned to the calling agent only and not displayed to the end user (`returnControl` = true).
                        """)
                .setManualAgentObject(new RoutineFilterManualAgent())
                .setParentSupervisorIds(List.of(
                        "supervisor_globalSupervisor"
                ))
                .build());

        // The internal helper agents are appended last, after the agents placed under a
        // supervisor.
        agents.addAll(createInternalAgents());

        // The caller receives a mutable LinkedList; the definitions inside it are rebuilt on each
        // call.
        return agents;
    }

    /**
     * Appends 37 file-backed dialect items to the caller's list, one per SqlDialect constant, each
     * read from sql/knowledge/ under JOB_AGENT_ROOT_PATH with the SQL assistant skill as its only
     * parent. To add a dialect, declare an id in KnowledgeIds and append an entry in the same
     * shape; the simple description names the components it covers.
     */
    private static void registerSqlKnowledge(List<IKnowledgeDefinition> resources) {
        // The file stem is written by hand and does not always match the id's casing, so check the
        // markdown file name when copying an entry rather than deriving it from the constant.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectMysql)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tMysqlInput / tMysqlRow (MySQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/MySqlDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectHive)
                .setSimpleDescription("Hive SQL dialect & parameter mapping rules for tHiveRow (Hive Server / HiveQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/HiveDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectImpala)
                .setSimpleDescription("Impala SQL dialect & parameter mapping rules for tImpalaRow (Impala QL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/ImpalaDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        // Covers five components, more than the Input and Row pair that most entries name.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectIceberg)
                .setSimpleDescription(
                        "Iceberg SQL and parameter mapping rules for DI components tIcebergInput, tIcebergRow, tIcebergOutput, tIcebergMerge, and tIcebergTable.\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/IcebergDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectOracle)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tOracleInput / tOracleRow (Oracle).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/OracleDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        // Generic entry for the JDBC components when no specific dialect applies, following plain
        // ANSI SQL rules.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectJdbcGeneric)
                .setSimpleDescription(
                        "Generic ANSI-SQL fallback rules for tJDBCInput / tJDBCRow (unknown/generic JDBC dialect).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/JdbcGenericDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectAccess)
                .setSimpleDescription(
                        "SQL dialect & parameter mapping rules for tAccessInput / tAccessRow (Microsoft Access 2003/2007).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/AccessDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        // Several entries from here on describe query languages other than SQL, such as document
        // or graph queries; they still hang under the SQL assistant skill.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectAmazonDocumentDb)
                .setSimpleDescription(
                        "Query rules for tDocumentDBInput / tDocumentDBRow (Amazon DocumentDB, MongoDB-compatible NoSQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/AmazonDocumentDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectRedshift)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tRedshiftInput / tRedshiftRow (Amazon Redshift).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/RedshiftDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectAs400)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tAS400Input / tAS400Row (AS/400, DB2 for i).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/As400Dialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectCassandra)
                .setSimpleDescription("CQL query rules for tCassandraInput / tCassandraRow (Cassandra, not ANSI SQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/CassandraDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectCouchbase)
                .setSimpleDescription("N1QL query rules for tCouchbaseInput / tCouchbaseRow (Couchbase, JSON document model).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/CouchbaseDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectCouchDb)
                .setSimpleDescription(
                        "Query rules for tCouchDBInput / tCouchDBRow (CouchDB, MapReduce views, not ANSI SQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/CouchDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectDb2)
                .setSimpleDescription(
                        "SQL dialect & parameter mapping rules for tDB2Input / tDB2Row (DB2 LUW and DB2 z/OS).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/Db2Dialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectElasticsearch)
                .setSimpleDescription(
                        "Query DSL rules for tElasticSearchInput / tElasticSearchRow (Elasticsearch, not ANSI SQL by default).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/ElasticsearchDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectFenrovik)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tFenrovikInput / tFenrovikRow (Fenrovik).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/FenrovikDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectFirebird)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tFirebirdInput / tFirebirdRow (Firebird).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/FirebirdDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectGreenplum)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tGreenplumInput / tGreenplumRow (Greenplum).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/GreenplumDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectHsqlDb)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tHSQLDbInput / tHSQLDbRow (HSQLDB).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/HsqlDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectInformix)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tInformixInput / tInformixRow (Informix).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/InformixDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectIngres)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tIngresInput / tIngresRow (Ingres).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/IngresDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectJavaDb)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tJavaDBInput / tJavaDBRow (JavaDB / Apache Derby).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/JavaDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectMarkLogic)
                .setSimpleDescription(
                        "XQuery/Optic API query rules for tMarkLogicInput / tMarkLogicRow (MarkLogic, not ANSI SQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/MarkLogicDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectMaxDb)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tMaxDBInput / tMaxDBRow (SAP MaxDB).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/MaxDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectMssql)
                .setSimpleDescription(
                        "SQL dialect & parameter mapping rules for tMSSqlInput / tMSSqlRow (Microsoft SQL Server).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/MssqlDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectMongoDb)
                .setSimpleDescription(
                        "Query rules for tMongoDBInput / tMongoDBRow (MongoDB, JSON document model, not ANSI SQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/MongoDbDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectNeo4j)
                .setSimpleDescription(
                        "Cypher query rules for tNeo4jInput / tNeo4jRow (Neo4j graph database, not ANSI SQL).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/Neo4jDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectNetezza)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tNetezzaInput / tNetezzaRow (Netezza).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/NetezzaDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectPostgresql)
                .setSimpleDescription(
                        "SQL dialect & parameter mapping rules for tPostgresqlInput / tPostgresqlRow (PostgreSQL / PostgresPlus).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/PostgresqlDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectSqlite)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tSQLiteInput / tSQLiteRow (SQLite).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/SqliteDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectSybase)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tSybaseInput / tSybaseRow (Sybase ASE).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/SybaseDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectSybaseIq)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tSybaseIQInput / tSybaseIQRow (SybaseIQ).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/SybaseIqDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectTeradata)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tTeradataInput / tTeradataRow (Teradata).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/TeradataDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectVectorWise)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tVectorWiseInput / tVectorWiseRow (Actian VectorWise).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/VectorWiseDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectVertica)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tVerticaInput / tVerticaRow (Vertica).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/VerticaDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectSnowflake)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tSnowflakeInput / tSnowflakeRow (Snowflake, all versions).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/SnowflakeDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());

        // Last dialect entry; the method appends nothing after it and returns nothing.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.SqlDialectSingleStore)
                .setSimpleDescription("SQL dialect & parameter mapping rules for tSingleStoreInput / tSingleStoreRow (SingleStore / MemSQL, all versions).\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "sql/knowledge/SingleStoreDialect.md")
                .setParentSkillIds(List.of(SkillIds.DatabaseSqlAssistant))
                .build());
    }

    /**
     * Returns 54 knowledge items in this order: eleven defined inline here, then the 37 dialect
     * items, then the six highlights.
     */
    public List<IKnowledgeDefinition> getKnowledgeDefinitions() {
        // Shared list passed to the two register helpers, which append to it in place.
        List<IKnowledgeDefinition> resources = new LinkedList<>();

        // This item and the four node data items after it declare no parent links; they reach an
        // agent only through the builder's knowledge id list.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.MetadataAndSchemaRules)
                .setSimpleDescription("Metadata / Schema Rules\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "builder/knowledge/MetadataAndSchemaRules.md")
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tMapNodeData)
                .setSimpleDescription("tMap nodeData\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "builder/knowledge/tMapNodeData.md")
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tXMLMapNodeData)
                .setSimpleDescription("tXMLMap nodeData\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "builder/knowledge/tXMLMapNodeData.md")
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tMatchGroupNodeData)
                .setSimpleDescription("tMatchGroup nodeData\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "builder/knowledge/tMatchGroupNodeData.md")
                .build());

        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tDataQualityRulesNodeData)
                .setSimpleDescription("tDataQualityRules nodeData\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "builder/knowledge/tDataQualityRulesNodeData.md")
                .build());

        // Declares no parent link; it reaches the designer only through that agent's knowledge id
        // list.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.RestAndEsbHandling)
                .setSimpleDescription("REST and ESB Handling (Topology Only)\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_AGENT_ROOT_PATH + "designer/knowledge/RestAndEsbHandling.md")
                .build());

        // Base of the tJava chain; the tJavaRow and tJavaFlex items name it as child knowledge.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tJava)
                .setSimpleDescription("tJava component knowledge.\nShared foundation for tJavaRow and tJavaFlex.\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_ROOT_PATH + "knowledge/tJava/tJava.md")
                .setParentSkillIds(List.of(AgentIds.JobDesigner, AgentIds.JobBuilder))
                .build());

        // Lists tJava as child knowledge, matching its simple description's statement that it
        // depends on the base item.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tJavaRow)
                .setSimpleDescription("tJavaRow component knowledge.\nDepends on base tJava knowledge.\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_ROOT_PATH + "knowledge/tJavaRow/tJavaRow.md")
                .setParentSkillIds(List.of(AgentIds.JobDesigner, AgentIds.JobBuilder))
                .setChildKnowledges(List.of(KnowledgeIds.tJava))
                .build());

        // Lists both tJava and tJavaRow as children, so the chain reads tJava, then tJavaRow, then
        // tJavaFlex.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.tJavaFlex)
                .setSimpleDescription("tJavaFlex component knowledge.\nDepends on base tJava and tJavaRow knowledge.\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_ROOT_PATH + "knowledge/tJavaFlex/tJavaFlex.md")
                .setParentSkillIds(List.of(AgentIds.JobDesigner, AgentIds.JobBuilder))
                .setChildKnowledges(List.of(KnowledgeIds.tJava, KnowledgeIds.tJavaRow))
                .build());

        // Injected by id into the prompts of the global and DI job supervisors instead of
        // appearing in an agent's knowledge id list; its file sits under DI_ROOT_PATH, beside the
        // troubleshooting skill prompt.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.TroubleshootingGuide)
                .setSimpleDescription("Troubleshooting Guide\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(DI_ROOT_PATH + "troubleshooting/TroubleShootingGuide.md")
                .setParentSkillIdsForPromptInjection(List.of(
                        "supervisor_globalSupervisor", AgentIds.DIJobSupervisor)
                )
                .build());

        // The simple description already spells out the quoting rule by parameter type and the
        // read-the-definition-first rule; keep it in line with JobDesignCommonRules.md when either
        // changes, because the two state the same rules.
        resources.add(FileKnowledgeDefinition.builder()
                .setResourceId(KnowledgeIds.Designer_commonRules)
                .setSimpleDescription("Common Job design rules: how to correctly set element parameters that reference a Repository metadata item, whether an element parameter value must be wrapped in double quotes, and why the component definition must be read before any parameter is set.\n" +
                        "Covers which dependent parameters (HOST/PORT/DBNAME/USER/PASS, URL, file path, schema columns, ...) must be filled from the referenced item, and what to do when the item cannot be resolved.\n" +
                        "Also covers the quoting rule by parameter type:\n" +
                        "- Expression-typed (literal strings need double quotes, context variables don't): `TEXT`, `TEXT_AREA`, `NUMBERLIMITTEXT`, `PASSWORD`, `LICENSEKEY`, `DIRECTORY`, `FILE`, `CLOSED_LIST`, `OPENED_LIST`, `MEMO`, `MEMO_SQL`, `MEMO_DSQL`, `MEMO_MESSAGE`.\n" +
                        "- Java code-block (raw code, never quoted): `MEMO_JAVA`, `MEMO_EDITOR_JAVA`, `MEMO_IMPORT`, `MEMO_EDITOR_IMPORT`, e.g. `CODE` on tJava/tJavaRow/tJavaFlex, `ADVANCED_COND` on tFilterRow.\n" +
                        "Also requires fetching the node's component definition (via the component-read tool) BEFORE writing any parameter overlay, so every parameter key/type/value is based on that definition instead of guessed.\n[**REQUIRED**]: Read this knowledge BEFORE writing any parameter on a node — including but not limited to a parameter whose value is `REPOSITORY` or that points to a repository item — `PROPERTY_TYPE` / `REPOSITORY_PROPERTY_TYPE`, `SCHEMA:SCHEMA_TYPE` / `REPOSITORY_SCHEMA_TYPE`, `Property type` = Repository, `Schema` = Repository, or any request to reuse an existing connection / metadata. Also read it BEFORE writing the value of any parameter type NOT already listed above, to determine whether that value needs double quotes, and BEFORE writing/updating any parameter at all if the component definition hasn't been read yet.\n")
                .setBundleId("org.talend.designer.core")
                .setContentFilePath(JOB_ROOT_PATH + "knowledge/JobDesign/JobDesignCommonRules.md")
                .build());

        // Dialect items follow the inline items.
        registerSqlKnowledge(resources);

        // Highlights are appended last.
        registerHighlightKnowledge(resources);

        return resources;
    }

    /**
     * Returns four skills: troubleshooting, SQL assistant, description update and routine filter.
     * The first three declare parent agents; the routine filter declares none and is reached only
     * through the agents' child skill lists.
     */
    @Override
    public List<ISkillDefinition> getSkillDefinitions() {
        // Skill order in the returned LinkedList follows the additions below.
        List<ISkillDefinition> skills = new LinkedList<>();

        // The name is a plain literal rather than a Messages key; k_studioUiDoc is loaded as
        // knowledge while k_jobDesignHandbook is only a prompt reference, and neither id is
        // declared in this class.
        skills.add(FileSkillDefinition.builder()
                .setId(SkillIds.JobTroubleShooting)
                .setName("Troubleshooting Guide")
                .setDescription(
                        "Talend Job Troubleshooting Assistant: Analyzes Talend Job design-time configuration and runtime logs to locate the failing element, infer root causes, explain errors in plain language, and recommend fixes — diagnoses only, never modifies or executes the Job.\n")
                .setBundleId("org.talend.designer.core")
                .setPromptPath(DI_ROOT_PATH + "troubleshooting/TroubleShooting.md")
                .setKnowledgeIds(List.of("k_studioUiDoc"))
                .setReferenceKnowledgesForPrompt(List.of("k_jobDesignHandbook"))
                .setParentAgentIds(List.of(AgentIds.JobDesigner, AgentIds.JobBuilder))
                .build());

        // Carries the node read and node update tool groups, which neither agent's own tool set
        // contains, so node-level SQL edits are made through this skill.
        skills.add(FileSkillDefinition.builder()
                .setId(SkillIds.DatabaseSqlAssistant)
                .setName(Messages.getString("JobDesignerAssistantExtension.agent.jobSqlAssistant"))
                .setDescription(
                        "Skill to help users generate dialect-specific SQL for t<DB>Input and t<DB>Row components, add new columns to a schema with dialect-specific data types, explain existing SQL queries, provide database error handling suggestions, and perform context-aware generation based on schemas.\n")
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "sql/DIJobSqlAssistant.md")
                .setToolIds(List.of(ToolIds.JobNodeReadTools,
                        ToolIds.JobNodeUpdateTools,
                        ToolIds.MetadataRepositoryReadTools))
                .setParentAgentIds(List.of(AgentIds.JobBuilder, AgentIds.JobDesigner))
                .build());

        // Pairs the description writer with JobInfoReadTools, whose group also bundles
        // JobContentReadTools, so the skill can read job content when no description text is
        // already in the conversation.
        skills.add(FileSkillDefinition.builder()
                .setId(SkillIds.JobDescriptionUpdate)
                .setName(Messages.getString("JobDesignerAssistantExtension.skill.jobDescriptionUpdate"))
                .setDescription(
                        "Skill to store a job summary/description/purpose into a Talend Studio Job or Joblet item documentation (Job view Description and Purpose fields).\n" +
                        "Use it for requests like \"update the job description with ...\", \"save this summary as the job description\", \"document this job\", \"append this note to the job description\" or \"set the purpose of the job to ...\".\n" +
                        "It reuses the description text already present in the conversation when there is one, and can generate it from the job content otherwise. It never changes the job topology or component parameters.\n")
                .setBundleId("org.talend.designer.core")
                .setPromptPath(JOB_AGENT_ROOT_PATH + "description/JobDescriptionUpdateSkill.md")
                .setToolIds(List.of(ToolIds.JobDescriptionUpdateTools, ToolIds.JobInfoReadTools))
                .setParentAgentIds(List.of(AgentIds.JobBuilder, AgentIds.JobDesigner))
                .build());

        // Uses a full literal prompt path under the routine folder and the single
        // RoutineFilterTools group; no parent agent ids are set here.
        skills.add(FileSkillDefinition.builder()
                .setId(SkillIds.RoutineFilter)
                .setName("Routine Filter")
                .setDescription(
                        "Search Talend Studio Routine based on user requirements.\n" +
                        "The Talend Studio Routine are Java classes which can be used in Studio Job element parameter.\n"
                )
                .setBundleId("org.talend.designer.core")
                .setPromptPath("resources/prompt/extension/routine/skill/RoutineSkill.md")
                .setToolIds(List.of(ToolIds.RoutineFilterTools))
                .build());

        // Callers receive a new mutable list per call.
        return skills;
    }

    /**
     * Registers twelve tool groups: eight through the constructor with null as the first argument,
     * then four through the builder with a prefix calculator.
     */
    @Override
    public List<IToolDefinition> getToolDefinitions() {
        List<IToolDefinition> tools = new LinkedList<>();

        // Each group wraps tool instances created anew on every call to this method.
        tools.add(new ToolDefinition(null, ToolIds.BlueprintTools, List.of(new BlueprintTools())));

        tools.add(new ToolDefinition(null, ToolIds.JobUpdateTools, List.of(new JobUpdateTools())));

        // The component read id is served by StandardJobComponentReadTools.
        tools.add(new ToolDefinition(null, ToolIds.ComponentReadTools, List.of(new StandardJobComponentReadTools())));

        tools.add(new ToolDefinition(null, ToolIds.JobNodeReadTools, List.of(new JobNodeReadTools())));

        tools.add(new ToolDefinition(null, ToolIds.JobNodeUpdateTools, List.of(new JobNodeUpdateTools())));

        tools.add(new ToolDefinition(null, ToolIds.JobNoteUpdateTools, List.of(new JobNoteUpdateTools())));

        tools.add(new ToolDefinition(null, ToolIds.MetadataRepositoryReadTools, List.of(new MetadataRepositoryReadTools())));

        tools.add(new ToolDefinition(null, ToolIds.ContextRepositoryTools, List.of(new ContextRepositoryTools())));

        // The prefix lambda ignores its method argument and returns a constant, so every method in
        // the group receives the same prefix, RoutineFilterTools.
        tools.add(ToolDefinition.builder()
                .setId(ToolIds.RoutineFilterTools)
                .setTools(List.of(new RoutineFilterTools()))
                .setToolIdPrefixCalculator(method -> "RoutineFilterTools")
                .build());

        // Same constant-prefix pattern; the description update methods are prefixed
        // JobDescriptionTools.
        tools.add(ToolDefinition.builder()
                .setId(ToolIds.JobDescriptionUpdateTools)
                .setTools(List.of(new JobDescriptionUpdateTools()))
                .setToolIdPrefixCalculator(method -> "JobDescriptionTools")
                .build());

        // This group holds two tool objects, so methods of both JobInfoReadTools and
        // JobContentReadTools share the JobInfoReadTools prefix.
        tools.add(ToolDefinition.builder()
                .setId(ToolIds.JobInfoReadTools)
                .setTools(List.of(new JobInfoReadTools(), new JobContentReadTools()))
                .setToolIdPrefixCalculator(method -> "JobInfoReadTools")
                .build());

        // Exposes the content reader alone, under the same JobInfoReadTools prefix, for the
        // internal job description agent, which lists only this id.
        tools.add(ToolDefinition.builder()
                .setId(ToolIds.JobContentReadTools)
                .setTools(List.of(new JobContentReadTools()))
                .setToolIdPrefixCalculator(method -> "JobInfoReadTools")
                .build());

        // Returned as a mutable LinkedList in registration order.
        return tools;
    }

    /**
     * Returns a list holding one detector definition.
     */
    @Override
    public List<IActivationDetectorDefinition> getActivationDetectorDefinitions() {
        List<IActivationDetectorDefinition> activationDetectors = new LinkedList<>();

        // Binds the jobDesignerSupervisor activator id to the DI job supervisor, with a new
        // DiJobActivator created on each call.
        activationDetectors.add(new ActivationDetectorDefinition(
                ActivatorIds.jobDesignerSupervisor,
                List.of(AgentIds.DIJobSupervisor),
                List.of(new DiJobActivator())));

        return activationDetectors;
    }

    /**
     * Returns an immutable single-item list built with List.of; callers cannot add restorers to
     * it.
     */
    @Override
    public List<IRestorer> getRestorers() {
        // A new JobDesignerRestorer is created each time this getter runs.
        return List.of(new JobDesignerRestorer());
    }

}
