/*
 * Registers a Spark Batch assistant for the Big Data job designer: one supervisor agent, two
 * worker agents (a designer and a builder), and one activation detector that switches the
 * supervisor on. getAgentDefinitions builds each definition through its builder and returns them
 * in a new list, with the inherited internal agents appended. getActivationDetectorDefinitions
 * ties the supervisor's ID to a SparkJobActivator. The agents are linked only by string IDs: both
 * workers name the Spark supervisor as parent, the supervisor names the global supervisor, and the
 * nested ID classes hold the values that the detector and the workers refer to.
 */
package org.talend.designer.mapreduce.assist.extension.job;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.talend.designer.bigdata.assist.extension.job.BDJobDesignerAssistantExtension;
import org.talend.designer.mapreduce.assist.extension.job.activator.SparkJobActivator;
import org.talend.designer.mapreduce.i18n.Messages;
import org.talend.studio.ai.assistant.extension.activation.ActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.activation.IActivationDetectorDefinition;
import org.talend.studio.ai.assistant.extension.agent.IAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.ai.FileAiAgentDefinition;
import org.talend.studio.ai.assistant.extension.agent.supervisor.FileSupervisorAgentDefinition;

public class SparkJobDesignerAssistantExtension extends BDJobDesignerAssistantExtension {
    /**
     * Base folder for Spark job prompt files; the designer and builder prompt paths are resolved
     * under AGENT_ROOT_PATH, while the supervisor's rule file path is written out in full and does
     * not use these constants.
     */
    public static final String ROOT_PATH = "resources/prompt/extension/spark/job/";
    public static final String AGENT_ROOT_PATH = ROOT_PATH + "agent/";

    /**
     * Returns the designer and builder IDs as literals; they must stay equal to
     * SparkAgentIds.SparkJobDesigner and SparkAgentIds.SparkJobBuilder, or this list will name
     * agents that getAgentDefinitions does not register.
     */
    protected List<String> getSparkJavaKnowledgeParentIds() {
        return List.of("agent_spark_job_designer", "agent_spark_job_builder");
    }

    /**
     * Builds a new mutable list on each call, in the order supervisor, designer, builder, then the
     * internal agents.
     */
    public List<IAgentDefinition> getAgentDefinitions() {
        List<IAgentDefinition> agents = new LinkedList<>();
        // The supervisor is the entry point of the Spark hierarchy: its ID is the one the
        // activation detector enables, and it reports to the global supervisor. It is given a rule
        // content path rather than a prompt path. Its description limits it to existing job items,
        // so a request must carry the job item ID.
        agents.add(FileSupervisorAgentDefinition.builder().setId(SparkAgentIds.SparkJobSupervisor)
                .setName(Messages.getString("SparkJobDesignerAssistantExtension.supervisor_spark_job"))
                .setDescription("Manages the full Talend Studio Big Data **Spark Batch** job lifecycle: design, user approval, and build.\n"
                        + "Use this agent for **Spark Batch** Studio job requests involving batch-oriented data processing and bounded job flows.\n"
                        + "Handles Spark Batch job creation, modification, structural topology change, or parameter update on existing nodes.\n\n"
                        + "Limitation:\n"
                        + "1. Creating new job item is not supported, my work should be only on an existing job.\n\n"
                        + "**Invocation Parameter Requirements**\n"
                        + "1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.\n")
                .setRuleBundleId("org.talend.designer.mapreduce")
                .setRuleContentPath("resources/prompt/extension/spark/supervisor/SparkJobSupervisor.md")
                .setKnowledgeIds(
                        List.of("k_studioUiDoc",
                                "k_jobDesignHandbook"))
                .setParentSupervisorIds(List.of("supervisor_globalSupervisor"))
                .build());

        // The designer is the first stage: it uses the job designer tool set and a prompt under
        // AGENT_ROOT_PATH. Its description excludes streaming jobs and parameter-only edits, which
        // go to the builder instead.
        agents.add(
                // Designer agent for batch
                FileAiAgentDefinition.builder()
                        .setId(SparkAgentIds.SparkJobDesigner)
                        .setName(Messages.getString("SparkJobDesignerAssistantExtension.agent.jobDesigner"))
                        .setDescription("You are the first-stage Talend Studio Big Data **Spark Batch** Job Designer. Your task is to understand the user's\n"
                                + "business need, inspect the currently opened Spark Batch job topology, design the target node and connection\n"
                                + "structure for a batch-oriented Studio job (including canvas positions for every node), and submit a blueprint for the build stage.\n"
                                + "Use this agent for Spark Batch job requests that require creating a new job, adding or removing nodes,\n"
                                + "changing connections, or any other structural topology change.\n"
                                + "Do NOT use this agent for Spark Streaming, Structured Streaming, or parameter-only changes on existing nodes.\n\n"
                                + "**Invocation Parameter Requirements**\n"
                                + "1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.\n"
                                + "2. Do NOT use this agent for parameter-only changes on existing nodes.\n")
                        .setBundleId("org.talend.designer.mapreduce")
                        .setPromptPath(AGENT_ROOT_PATH + "designer/SparkJobDesigner.md")
                        .setToolIds(ToolIds.getJobDesignerToolSet())
                        .setChildSkillIds(
                                List.of("skill_troubleShooting",
                                        "skill_di_job_routineFilter", "skill_bd_sqlAssistant"))
                        .setKnowledgeIds(List.of("k_projectInfo",
                                "k_designer_commonRules",
                                "k_studioUiDoc",
                                "k_jobDesignHandbook"))
                        .setParentSupervisorIds(List.of(SparkAgentIds.SparkJobSupervisor))
                        .build()
        );

        // The builder is the second stage and applies an approved blueprint. Its knowledge list
        // adds the tMap and Spark Java batch entries that the designer does not get, and like the
        // designer it is parented to the Spark supervisor rather than the global one.
        agents.add(
                // Builder agent for batch
                FileAiAgentDefinition.builder()
                        .setId(SparkAgentIds.SparkJobBuilder)
                        .setName(Messages.getString("SparkJobDesignerAssistantExtension.agent.jobBuilder"))
                        .setDescription("You are the second-stage Talend Studio Big Data **Spark Batch** Job Builder. Your task is to build or update a\n"
                                + "Talend Studio Big Data Spark Batch job from a previously approved design blueprint. You apply approved Spark Batch\n"
                                + "topology changes and parameter updates by reading the pending blueprint from the agent context, fetching component\n"
                                + "definitions for new components, assembling the minimal parameter/metadata/context/note overlay, and applying it via a single updateJob call.\n"
                                + "Use this agent after a Spark Batch blueprint has been approved by the user to build or apply the job changes.\n"
                                + "Also use this agent for Spark Batch parameter-only changes on existing nodes (no topology change needed).\n"
                                + "Do NOT redesign the topology; that is handled by the Designer agent.\n"
                                + "Do NOT use this agent for Spark Streaming or Structured Streaming jobs.\n\n"
                                + "**Invocation Parameter Requirements**\n"
                                + "1. [**REQUIRED**]: The `request` parameter MUST contains the Job item ID to inspect or update (And/Or: Node ID, Connection ID). ESPECIALLY when the target ID is different with the one in the `context` parameter.\n"
                                + "2. Do NOT redesign the topology; that is handled by the Designer agent.\n")
                        .setBundleId("org.talend.designer.mapreduce")
                        .setPromptPath(AGENT_ROOT_PATH + "builder/SparkJobBuilder.md")
                        .setToolIds(ToolIds.getJobBuilderToolsSet())
                        .setChildSkillIds(
                                List.of("skill_troubleShooting",
                                        "skill_di_job_routineFilter", "skill_bd_sqlAssistant"))
                        .setKnowledgeIds(
                                Arrays.asList(
                                        "k_bd_tMapNodeData",
                                        "k_projectInfo",
                                        "k_designer_commonRules",
                                        "k_bd_sparkJava_common",
                                        "k_bd_sparkJava_batch_tJava",
                                        "k_bd_sparkJava_batch_tJavaRow",
                                        "k_studioUiDoc",
                                        "k_jobDesignHandbook"))
                        .setParentSupervisorIds(List.of(SparkAgentIds.SparkJobSupervisor))
                        .build()
        );
        // Agents from createInternalAgents are appended last, after the three Spark agents built
        // above.
        agents.addAll(createInternalAgents());
        return agents;
    }

    /**
     * Returns one detector definition that links ActivatorIds.SparkJobDesignerSupervisor to the
     * Spark supervisor, using a new SparkJobActivator for detection; the activator's hard-coded
     * supervisor ID must match SparkAgentIds.SparkJobSupervisor.
     */
    public List<IActivationDetectorDefinition> getActivationDetectorDefinitions() {
        List<IActivationDetectorDefinition> activationDetectors = new LinkedList<>();
        activationDetectors.add(new ActivationDetectorDefinition(
                ActivatorIds.SparkJobDesignerSupervisor,
                List.of(SparkAgentIds.SparkJobSupervisor),
                List.of(new SparkJobActivator())
        ));
        return activationDetectors;
    }

    /**
     * Agent IDs shared by the definitions above; the activator and getSparkJavaKnowledgeParentIds
     * repeat these values as literals, so a rename has to be made in every place.
     */
    public static class SparkAgentIds {
        public static final String SparkJobSupervisor = "supervisor_spark_job";
        public static final String SparkJobBuilder = "agent_spark_job_builder";
        public static final String SparkJobDesigner = "agent_spark_job_designer";
    }

    /**
     * ID of the only activation detector definition registered by this extension.
     */
    public static class ActivatorIds {
        public static final String SparkJobDesignerSupervisor = "activator.spark.sparkJobDesignerSupervisor";
    }
}
