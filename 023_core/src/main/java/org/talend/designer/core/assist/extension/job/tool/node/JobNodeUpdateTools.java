/*
 * Exposes an assistant tool that changes parameter values of one node in the session's job. It
 * wraps the given map in a JobUpdateInput keyed by the node id. buildDirectModeYaml turns the
 * process plus that change into YAML, and updateProcess applies the YAML to the process. Both
 * calls use the job YAML repository service looked up from the global service register, and they
 * must run in that order.
 */
package org.talend.designer.core.assist.extension.job.tool.node;

import java.util.Map;

import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.core.assist.extension.job.tool.AbsJobTools;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.UpdateJobResult;
import org.talend.designer.core.assist.extension.job.util.StandardJobUtils;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.studio.ai.assistant.extension.model.AssistantRuntime;
import org.talend.studio.ai.assistant.extension.model.IAssistantTaskSession;
import org.talend.studio.ai.assistant.extension.tool.annotation.P;
import org.talend.studio.ai.assistant.extension.tool.annotation.Tool;

/**
 * Sets parameter values of one node of the session's copy of a job.
 */
public class JobNodeUpdateTools extends AbsJobTools {

    @Tool(nameBundle = "org.talend.designer.core", nameKey = "JobNodeUpdateTools.updateNodeParameters", value = """
            Sets parameter values of one node of a Talend Studio job; parameters not given keep their value.
            """)
    public UpdateJobResult updateNodeParameters(@AssistantRuntime IAssistantTaskSession session,
            @P("Job item ID") String jobId, @P("Node unique id, e.g. tLogRow_1") String nodeId,
            @P("Parameter name to new value") Map<String, Object> parameters) throws Throwable {
        // Uses getProcess here, where the read tool uses getProcessForRead; this is the process
        // that updateProcess changes and whose id goes into the result.
        Process process = StandardJobUtils.getProcess(session, jobId);
        IJobYamlRepositoryService yamlService = GlobalServiceRegister.getDefault().getService(IJobYamlRepositoryService.class);
        JobUpdateInput.JobNodeUpdateInput nodeUpdate = new JobUpdateInput.JobNodeUpdateInput();
        nodeUpdate.setParameters(parameters);
        JobUpdateInput update = new JobUpdateInput();
        // Map.of builds a one-entry immutable map and throws on a null nodeId or a null node
        // update.
        update.setNode(Map.of(nodeId, nodeUpdate));
        String yaml = buildDirectModeYaml(yamlService, process, update);
        // A null YAML ends the call with an exception before updateProcess runs, so the process is
        // left untouched.
        if (yaml == null) {
            throw new IllegalStateException("Could not read current job YAML for node update.");
        }
        // A null from updateProcess is taken as success and answered with ok for the process id;
        // any other result, such as a failed one with errors, is returned as it is.
        UpdateJobResult errors = updateProcess(yamlService, process, yaml);
        return errors != null ? errors : UpdateJobResult.ok(process.getId());
    }
}
