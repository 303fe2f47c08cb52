/*
 * Writes an assistant-produced change into a job by building a full job YAML and applying it
 * through IJobYamlRepositoryService. It works in one of two modes. When a BlueprintInput is stored
 * in the session's tool data under blueprintId, the blueprint, the overlay and the current job
 * YAML are merged by yamlSerializer. Otherwise, in direct mode, the overlay is applied to the
 * current job YAML. updateProcess returns design errors or null. Shared blueprint data is cleared
 * only after a successful apply.
 */
package org.talend.designer.core.assist.extension.job.tool;

import org.eclipse.core.runtime.Platform;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.core.assist.extension.job.tool.model.BlueprintInput;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.UpdateJobResult;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Applies the approved blueprint and minimal YAML overlay to the currently opened Studio job.
 */
public class JobUpdateTools extends AbsJobTools {

    @Tool(nameKey = "JobUpdateTools.updateJob", nameBundle = "org.talend.designer.core", value = """
            Applies the approved design blueprint plus a minimal parameter/metadata/context overlay
            to the currently opened Talend Studio DI job or joblet.
            Leave Job item ID blank to resolve from the active editor.
            The overlay is YAML-shaped — send only values that differ from blueprint/component defaults.
            An empty overlay {} is valid when the blueprint alone is sufficient.
            Topology and canvas positions must NOT be in the overlay; they come from the blueprint.
            Returns success with jobId on success, or a structured error list on failure.
            On error: retry with a delta-only overlay (only corrected paths) up to 3 times.
            If any error has requiresTopologyChange=true, do not retry — route back to the designer.
            """)
    public UpdateJobResult updateJob(
            @AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId,
            @P("Minimal YAML-shaped overlay: node parameters, metadata, contexts, and/or job-level parameters. "
                    + "Empty object {} is valid. Notes come from the blueprint.\n") JobUpdateInput jobUpdate,
            @P("The blueprint id in the shared agents data") String blueprintId)
            throws Throwable {

        // Any note in the overlay is discarded, so notes are never applied from the overlay.
        if (jobUpdate != null) {
            jobUpdate.setNote(null);
        }
        // The process is resolved with getProcess, unlike the read tools, which use
        // getProcessForRead.
        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcess(session, jobId);

        IJobYamlRepositoryService yamlService = GlobalServiceRegister.getDefault()
                .getService(IJobYamlRepositoryService.class);
        // A missing YAML service fails the call before any YAML is built or applied.
        if (yamlService == null) {
            throw new IllegalStateException(
                    "IJobYamlRepositoryService is not available. Ensure the yaml.converter.runtime plugin is active.");
        }

        // An absent entry yields null, which selects direct mode. A stored value of another type
        // would fail this cast.
        BlueprintInput blueprint = (BlueprintInput) (session.getSharedDataInTools(blueprintId));

        String yaml;
        if (blueprint != null) {
            // Blueprint mode: merge blueprint + overlay onto the current live model YAML.
            String currentYaml = null;
            // A failure to read the current YAML is only logged. currentYaml then stays null, and
            // the merge uses the blueprint and overlay alone.
            try {
                currentYaml = generateCurrentProcessYaml(yamlService, studioProcess);
            } catch (Throwable e) {
                Platform.getLog(JobUpdateTools.class).warn(
                        "[JobUpdateTools] could not read current YAML for job '" + studioProcess.getId()
                                + "' — blueprint will be applied without preserving existing params: " + e.getMessage());
            }
            yaml = yamlSerializer.buildJobYaml(blueprint, jobUpdate, currentYaml);
        } else {
            // Direct mode: no blueprint in the session, the overlay is applied to the current job YAML.
            yaml = buildDirectModeYaml(yamlService, studioProcess, jobUpdate);
            // Direct mode has nothing to overlay without the current YAML, so a null result is
            // fatal here.
            if (yaml == null) {
                throw new IllegalStateException("Could not read current job YAML for direct-mode update.");
            }
        }

        // The full YAML to be applied is logged at info level.
        Platform.getLog(JobUpdateTools.class).info(String.format(
                "[JobUpdateTools] applying YAML to job '%s' (blueprint=%s):\n%s",
                studioProcess.getId(), blueprint != null, yaml));
        UpdateJobResult designErrors = updateProcess(yamlService, studioProcess, yaml);
        // Design errors are returned without clearing shared data, so a retry can reuse the same
        // blueprint id.
        if (designErrors != null) {
            return designErrors;
        }

        // The blueprint and the related agentic keys are cleared only after a successful
        // blueprint-mode apply, so a later call with the same id falls back to direct mode.
        if (blueprint != null) {
            session.shareDataInTools(blueprintId, null);
            session.shareDataInAgentic("blueprintId", null);
            session.shareDataInAgentic("pendingApprovalRequired", null);
        }
        return UpdateJobResult.ok(studioProcess.getId());
    }

}
