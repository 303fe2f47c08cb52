/*
 * Lets the assistant read, generate and stage changes to the description and purpose stored on a
 * job process. Reading and generation never change the job. Generation hands the item id and mode
 * to a separate agent through session.invokeAgent. The update merges new text with the current
 * values according to UpdateMode and checks the length limit only when the description actually
 * changes. It returns early when nothing differs. A real change is registered on the session as a
 * JobDescriptionModelConnection keyed by the job id, and a later call for the same job updates
 * that pending proposal rather than adding a second one.
 */
package org.talend.designer.core.assist.extension.job.tool;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.designer.core.assist.extension.job.custom.JobDescriptionManualAgent;
import org.talend.designer.core.assist.extension.job.tool.model.JobDescriptionModelConnection;
import org.talend.designer.core.assist.extension.job.tool.model.JobDescriptionResult;
import org.talend.designer.core.assist.extension.job.tool.model.JobDocumentation;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.model.IModelConnection;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Agentic tools that let the assistant read and update the documentation of a
 * Talend Job/Joblet (its "Description" and "Purpose" fields).
 *
 * <p>
 * Typical usage chain:
 * <ol>
 * <li>{@link #readJobDescription(IAssistantTaskSession, String)} — see the current
 *     description/purpose.</li>
 * <li>If the user did not provide the text themselves,
 *     {@link #generateJobDescription(IAssistantTaskSession, String, JobDescriptionManualAgent.DescriptionMode)}
 *     runs a dedicated agent that writes a fresh description.</li>
 * <li>{@link #updateJobDescription(IAssistantTaskSession, String, String, String, UpdateMode)}
 *     verifies the length and stages the change as a {@link JobDescriptionModelConnection}.</li>
 * </ol>
 * The change is only staged here; the user then applies or rejects it in Studio.
 */
public class JobDescriptionUpdateTools extends AbsJobTools {

    public static final String PREFIX = "JobDescriptionTools";

    /**
     * A null mode passed to updateJobDescription is treated as REPLACE.
     */
    public enum UpdateMode {
        /** Replace the existing description with the given text */
        REPLACE,
        /** Append the given text to the existing description */
        APPEND,
    }

    /**
     * Returns a snapshot of the id, name, description and purpose, with no validation or staging.
     */
    @Tool(
            nameKey = "JobDescriptionUpdateTools.readJobDescription",
            nameBundle = "org.talend.designer.core",
            value = """
                    Reads the current description and purpose of a Talend Studio Job/Joblet item.
                    Call it before updating a description so you can tell the user what is going to be
                    overwritten, or to decide between REPLACE and APPEND.
                    """)
    public JobDescriptionResult readJobDescription(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job/Joblet item ID") String jobId) throws Throwable {

        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcessForRead(session,
                jobId);
        return JobDescriptionResult.read(
                studioProcess.getId(),
                studioProcess.getName(),
                studioProcess.getDescription(),
                studioProcess.getPurpose());
    }

    /**
     * Returns the agent's output converted to a String, or null when the agent returns null.
     * Nothing is written to the job.
     */
    @Tool(
            nameKey = "JobDescriptionUpdateTools.generateJobDescription",
            nameBundle = "org.talend.designer.core",
            value = """
                    Generates a description text for a Talend Studio Job/Joblet by analysing its content
                    (components, connections, parameters, contexts).
                    Use it ONLY when the user asks to document/describe a job but did NOT provide the text
                    themselves. When the user already gave a summary/description in the chat, use that text
                    directly and skip this tool.
                    This tool does NOT modify the job: pass the returned text to updateJobDescription.
                    """)
    public String generateJobDescription(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job/Joblet item ID") String jobId,
            @P("DETAILED (default) for full documentation, SIMPLE only when the user explicitly asked for a short summary") JobDescriptionManualAgent.DescriptionMode mode) throws Throwable {

        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcessForRead(session,
                jobId);
        // Holds the arguments for the description agent, which receives the item id taken from the
        // loaded process rather than the raw jobId argument.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("jobItemId", studioProcess.getId());
        // A null mode falls back to DETAILED.
        params.put("mode", mode == null ? JobDescriptionManualAgent.DescriptionMode.DETAILED : mode);
        Object description = session.invokeAgent("agent_di_job_jobDescription", params, false, false, false);
        // Any non-null agent result is stringified with String.valueOf, whatever its runtime type.
        return description == null ? null : String.valueOf(description);
    }

    /**
     * Builds the new values, validates them and stages a proposal; the job itself is not written
     * by this method. It returns either an unchanged read result or an updated result carrying the
     * current description and the new values.
     */
    @Tool(
            nameKey = "JobDescriptionUpdateTools.updateJobDescription",
            nameBundle = "org.talend.designer.core",
            value = """
                    Writes a description (and optionally a purpose) onto a Talend Studio Job/Joblet item.
                    Use it whenever the user asks to save/set/update the job description, summary or purpose,
                    typically with a text the user wrote in the chat or a text previously generated.
                    Parameters:
                      - jobId: the Job/Joblet item ID (required).
                      - description: the description text to store. Send it as plain text/markdown, no quoting.
                        Leave it blank to keep the current description (e.g. when only the purpose changes).
                        Hard limit: 2000 characters (a longer description blocks publishing the job to the
                        cloud); a longer text is rejected with an error, so shorten it and call again.
                        You count characters only approximately: aim for 1500-1800 characters and never
                        try to stop at exactly 2000.
                      - purpose: optional one-line purpose. Leave blank to keep the current purpose.
                      - mode: REPLACE (default) overwrites the description, APPEND adds it after the existing one.
                    The change is staged as a dedicated job-documentation proposal. The Studio UI then asks
                    the user to Apply or Reject it.
                    On Apply, values are written via the same path used by MainComposite (job Description /
                    Purpose fields), so never call any job topology/node update tool for this task.
                    """)
    public JobDescriptionResult updateJobDescription(
            @AssistantRuntime IAssistantTaskSession session,
            @P("The Job/Joblet item ID") String jobId,
            @P("The description text to store on the job. Blank keeps the current description.") String description,
            @P("Optional one-line purpose of the job. Blank keeps the current purpose.") String purpose,
            @P("REPLACE (default) or APPEND") UpdateMode mode) throws Throwable {

        // This is checked before the process is loaded, so a call with both fields blank fails
        // without touching the job.
        if (StringUtils.isBlank(description) && StringUtils.isBlank(purpose)) {
            throw new IllegalArgumentException("Nothing to update: provide at least a description or a purpose.");
        }

        org.talend.designer.core.ui.editor.process.Process studioProcess = StandardJobUtils.getProcessForRead(session,
                jobId);
        String currentDescription = studioProcess.getDescription();
        String currentPurpose = studioProcess.getPurpose();

        UpdateMode effectiveMode = mode == null ? UpdateMode.REPLACE : mode;
        String newDescription = mergeDescription(currentDescription, description, effectiveMode);
        // A blank purpose keeps the current one, which may be null. A non-blank purpose is trimmed
        // and is not length-checked.
        String newPurpose = StringUtils.isBlank(purpose) ? currentPurpose : purpose.trim();

        // defaultString lets null and "" compare equal, so a job with no description that keeps
        // its description counts as unchanged.
        boolean descriptionChanged = !StringUtils.equals(StringUtils.defaultString(currentDescription),
                StringUtils.defaultString(newDescription));
        boolean purposeChanged = !StringUtils.equals(StringUtils.defaultString(currentPurpose),
                StringUtils.defaultString(newPurpose));

        // The 2000-character limit applies only when the description changes. For example, if a
        // job already holds 2100 characters and only the purpose is updated, newDescription equals
        // the current text, descriptionChanged is false, and no error is raised.
        if (descriptionChanged && newDescription != null
                && newDescription.length() > 2000) {
            throw new IllegalArgumentException(
                    tooLongDescriptionMessage(newDescription, currentDescription, effectiveMode));
        }

        // When neither field differs, the current values come back with a message and no proposal
        // is staged.
        if (!descriptionChanged && !purposeChanged) {
            JobDescriptionResult result = JobDescriptionResult.read(
                    studioProcess.getId(),
                    studioProcess.getName(),
                    currentDescription,
                    currentPurpose);
            result.setMessage("The job already has this description/purpose, nothing was changed.");
            return result;
        }

        // The original values are captured alongside the proposed ones so the staged proposal
        // carries both sides.
        JobDocumentation originalDocumentation = new JobDocumentation(currentDescription, currentPurpose);
        JobDocumentation proposedDocumentation = new JobDocumentation(newDescription, newPurpose);
        stageDocumentationChange(session, studioProcess, originalDocumentation, proposedDocumentation);

        // When both fields change, the message reads "Job documentation update proposed:
        // description and purpose. Waiting for Apply/Reject in Studio."; when only one changes, it
        // names just that field.
        StringBuilder message = new StringBuilder("Job documentation update proposed: ");
        if (descriptionChanged) {
            message.append("description");
        }
        if (descriptionChanged && purposeChanged) {
            message.append(" and ");
        }
        if (purposeChanged) {
            message.append("purpose");
        }
        message.append(". Waiting for Apply/Reject in Studio.");

        return JobDescriptionResult.updated(
                studioProcess.getId(),
                studioProcess.getName(),
                currentDescription,
                newDescription,
                newPurpose,
                message.toString());
    }

    /**
     * A blank new text returns the current description unchanged, which may be null. Otherwise the
     * new text is stripped of leading and trailing whitespace. APPEND applies only when the
     * current description is non-blank. For example, "Loads data.  " appended with " Sends mail."
     * gives "Loads data." plus two line separators plus "Sends mail.". APPEND onto a blank
     * description behaves like REPLACE.
     */
    private String mergeDescription(String currentDescription, String newDescription, UpdateMode mode) {
        if (StringUtils.isBlank(newDescription)) {
            return currentDescription;
        }
        String trimmed = newDescription.strip();
        if (mode == UpdateMode.APPEND && StringUtils.isNotBlank(currentDescription)) {
            return currentDescription.stripTrailing() + System.lineSeparator() + System.lineSeparator() + trimmed;
        }
        return trimmed;
    }

    /**
     * Builds the rejection text that tells the caller how to retry. An APPEND onto a non-blank
     * description reports the existing length and asks for a REPLACE with a condensed text. Every
     * other case asks for a summary. For example, a 2300-character REPLACE yields "...too long:
     * 2300 characters, but the hard limit is 2000 (...). Please summarize it (aim for 1500-1800
     * characters) and call again."
     */
    private String tooLongDescriptionMessage(String newDescription, String currentDescription, UpdateMode mode) {
        StringBuilder message = new StringBuilder("The description is too long: ")
                .append(newDescription.length()).append(" characters, but the hard limit is ")
                .append(2000)
                .append(" (a longer description blocks publishing the job to the cloud).");
        if (mode == UpdateMode.APPEND && StringUtils.isNotBlank(currentDescription)) {
            message.append(" The existing description is already ")
                    .append(currentDescription.length())
                    .append(" characters, so APPEND cannot fit under the limit: call again with mode=REPLACE "
                            + "and a condensed version of both texts.");
        } else {
            message.append(" Please summarize it (aim for 1500-1800 characters)")
                    .append(" and call again.");
        }
        return message.toString();
    }

    /**
     * Connections are looked up under the PROCESS type by an id derived from the job id, so each
     * job has at most one documentation proposal found here.
     */
    private void stageDocumentationChange(IAssistantTaskSession session,
            org.talend.designer.core.ui.editor.process.Process studioProcess,
            JobDocumentation originalDocumentation, JobDocumentation proposedDocumentation) {
        String connectionId = JobDescriptionModelConnection.buildConnectionId(studioProcess.getId());
        IModelConnection existing = session.getModelConnection(ERepositoryObjectType.PROCESS, connectionId);
        // On this path only the proposed values are passed on, and the originalDocumentation
        // argument of this call goes unused. If a connection of another type sits under the same
        // id, a new JobDescriptionModelConnection is created and added.
        if (existing instanceof JobDescriptionModelConnection existingConnection) {
            existingConnection.updateProposal(proposedDocumentation);
            return;
        }
        JobDescriptionModelConnection connection = new JobDescriptionModelConnection(
                session,
                studioProcess.getId(),
                studioProcess.getName(),
                proposedDocumentation,
                originalDocumentation);
        session.addModelConnection(connection);
    }

}
