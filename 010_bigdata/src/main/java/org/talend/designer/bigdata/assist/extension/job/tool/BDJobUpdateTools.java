/*
 * Applies changes to a BigData job by producing a complete job YAML and handing it to the job YAML
 * repository service. When submitBlueprint stored a blueprint under blueprintId, the YAML merges
 * that blueprint with the overlay and the job's current YAML. Otherwise the current YAML is
 * patched with the overlay alone. After a successful update, the stored blueprint and its agentic
 * id and approval entries are set to null.
 */
package org.talend.designer.bigdata.assist.extension.job.tool;

import org.eclipse.core.runtime.Platform;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.bigdata.assist.extension.job.util.BDJobUtils;
import org.talend.designer.core.assist.extension.job.tool.AbsJobTools;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.UpdateJobResult;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

public class BDJobUpdateTools extends AbsJobTools {

    @Tool(
            nameBundle = "org.talend.designer.bigdata",
            nameKey = "BDJobUpdateTools.updateJob",
            value = """
                    Applies the approved design blueprint plus a minimal parameter/metadata/context/note overlay
                            to the currently opened Talend Studio BD job.
                            Job item ID is required.
                    The overlay is YAML-shaped — send only values that differ from blueprint/component defaults.
                    An empty overlay {} is valid when the blueprint alone is sufficient.
                    Topology and canvas positions must NOT be in the overlay; they come from the blueprint.
                    Returns success with jobId on success, or a structured error list on failure.
                    On error: retry with a delta-only overlay (only corrected paths) up to 3 times.
                    If any error has requiresTopologyChange=true, do not retry — route back to the designer.
                    """)
    public UpdateJobResult updateJob(@AssistantRuntime IAssistantTaskSession session, @P(value = "Job item ID") String jobId,
            @P(value = """
                    Minimal YAML-shaped overlay: node parameters, metadata, contexts, notes, and/or job-level parameters. Empty object {} is valid.
                    """) JobUpdateInput jobUpdate,
            @P(value = "The blueprint id in the shared agents data") String blueprintId)
            throws Throwable {

        Process studioProcess = BDJobUtils.getProcess(session, jobId);

        // The service is looked up at call time. Without it no YAML can be generated or applied,
        // so the call stops before reading or changing session data.
        IJobYamlRepositoryService yamlService = (IJobYamlRepositoryService) GlobalServiceRegister.getDefault()
                .getService(IJobYamlRepositoryService.class);
        if (yamlService == null) {
            throw new IllegalStateException(
                    "IJobYamlRepositoryService is not available. Ensure the yaml.converter.runtime plugin is active.");
        }

        String yaml;
        // When nothing is stored under blueprintId, this is null and the direct-mode branch is
        // used.
        BlueprintInput blueprint = (BlueprintInput) session.getSharedDataInTools(blueprintId);
        if (blueprint != null) {
            // primary path: blueprint topology + minimal overlay
            String currentYaml = null;
            // Reading the current YAML is best effort. On any failure a warning is logged and
            // currentYaml stays null, so the blueprint is applied without existing parameter
            // values rather than aborting.
            try {
                currentYaml = yamlService.generateDiJobYaml(studioProcess);
            } catch (Throwable e) {
                Platform.getLog(BDJobUpdateTools.class).warn(
                        "[JobUpdateTools] could not read current YAML for job '"
                                + studioProcess.getId() + "' — blueprint will be applied without preserving existing params: "
                                + e.getMessage());
            }
            yaml = yamlSerializer.buildJobYaml(blueprint, jobUpdate, currentYaml);
        } else {
            // fallback: patch the existing job YAML directly
            yaml = buildDirectModeYaml(yamlService, studioProcess, jobUpdate);
            // Direct mode has nothing to build from without the current YAML, so a null result is
            // an error rather than a fallback.
            if (yaml == null) {
                throw new IllegalStateException("Could not read current job YAML for direct-mode update.");
            }
        }

        // The full YAML is logged at info level, along with which path produced it.
        Platform.getLog(BDJobUpdateTools.class).info(String.format(
                "[JobUpdateTools] applying YAML to job '%s' (blueprint=%s):\n%s",
                studioProcess.getId(), blueprint != null, yaml));

        // A non-null result carries the design errors and is returned as is. Because the blueprint
        // is not cleared on that path, a retry with a corrected overlay can reuse the same
        // blueprintId.
        UpdateJobResult designErrors = updateProcess(yamlService, studioProcess, yaml);
        if (designErrors != null) {
            return designErrors;
        }

        // consume the stored blueprint
        if (blueprint != null) {
            // This runs only after a successful update. The node and connection summaries from
            // submitBlueprint are left in place.
            session.shareDataInTools(blueprintId, null);
            session.shareDataInAgentic(BDBlueprintTools.AGENTIC_BLUEPRINT_ID, null);
            session.shareDataInAgentic(BDBlueprintTools.AGENTIC_APPROVAL_REQUIRED, null);
        }

        return UpdateJobResult.ok(studioProcess.getId());
    }
    

}
