package org.talend.designer.core.assist.extension.job.tool;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.GlobalServiceRegister;
import org.talend.core.service.IJobYamlRepositoryService;
import org.talend.designer.core.assist.extension.job.tool.model.JobInfoResult;
import org.talend.designer.core.assist.extension.job.tool.model.JobUpdateInput;
import org.talend.designer.core.assist.extension.job.tool.model.UpdateJobResult;
import org.talend.designer.core.assist.extension.job.util.JobDescriptionYamlSerializer;
import org.talend.designer.core.ui.editor.process.Process;

/**
 * Base of the job tools: reading a job as YAML (by scope), building the YAML of an update and applying it to the
 * session's copy of the job.
 */
public class AbsJobTools {

    protected final JobDescriptionYamlSerializer yamlSerializer = new JobDescriptionYamlSerializer();

    /**
     * The job's YAML for the scope: "topology" keeps nodes (component, position) and connections; "params" adds
     * the parameters of the listed nodes; "full" keeps every section, with the details of the listed nodes (all
     * nodes when none is listed).
     */
    @SuppressWarnings("unchecked")
    protected JobInfoResult generateJobInfoResult(Process process, String scope, List<String> nodeIds) {
        IJobYamlRepositoryService yamlService = GlobalServiceRegister.getDefault().getService(IJobYamlRepositoryService.class);
        Map<String, Object> yamlMap = EmfYamlConverter.loadYamlMap(generateCurrentProcessYaml(yamlService, process));
        boolean full = "full".equals(scope);
        boolean params = "params".equals(scope);
        Map<String, Object> result = new LinkedHashMap<>();
        // Outside full scope, only jobType and connection are kept from the top level.
        for (Map.Entry<String, Object> section : yamlMap.entrySet()) {
            if (full || "jobType".equals(section.getKey()) || "connection".equals(section.getKey())) {
                result.put(section.getKey(), section.getValue());
            }
        }
        Map<String, Object> nodes = new LinkedHashMap<>();
        Object nodeSection = yamlMap.get("node");
        if (nodeSection instanceof Map) {
            for (Map.Entry<String, Object> node : ((Map<String, Object>) nodeSection).entrySet()) {
                // A copy, so removing keys leaves yamlMap as loaded; each node value must be a
                // map.
                Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) node.getValue());
                // With no ids listed, every node counts as listed in full scope and none in params
                // scope. For example, params with [n1]: n1 keeps its parameters, and the other
                // nodes lose parameters, metadata and nodeData.
                boolean listed = nodeIds == null || nodeIds.isEmpty() ? full : nodeIds.contains(node.getKey());
                if (!(full || params) || !listed) {
                    entry.remove("parameters");
                    entry.remove("metadata");
                    entry.remove("nodeData");
                } else if (params) {
                    entry.remove("metadata");
                    entry.remove("nodeData");
                }
                nodes.put(node.getKey(), entry);
            }
        }
        // Replaces the raw node section copied in full scope, so the trimmed nodes always win; it
        // is written even when empty.
        result.put("node", nodes);
        Object jobType = yamlMap.get("jobType");
        // The job type from the YAML comes first; the process's components type covers a YAML
        // without one.
        return new JobInfoResult(process.getId(), jobType != null ? String.valueOf(jobType) : process.getComponentsType(),
                EmfYamlConverter.dumpYamlMap(result));
    }

    protected String generateCurrentProcessYaml(IJobYamlRepositoryService yamlService, Process process) {
        return yamlService.generateDiJobYaml(process);
    }

    /** The current YAML of the job with the update merged in; null when the job cannot be read. */
    protected String buildDirectModeYaml(IJobYamlRepositoryService yamlService, Process process, JobUpdateInput update) {
        String currentYaml = generateCurrentProcessYaml(yamlService, process);
        // With no current YAML there is nothing to merge into, so null is returned and the update
        // is not merged.
        if (currentYaml == null || currentYaml.isBlank()) {
            return null;
        }
        return yamlSerializer.mergeOverlayIntoCurrentYaml(currentYaml, update, EmfYamlConverter.loadYamlMap(currentYaml));
    }

    /** Applies the YAML to the job; null when it went in, else the result naming the design errors. */
    protected UpdateJobResult updateProcess(IJobYamlRepositoryService yamlService, Process process, String yaml) {
        List<String> problems = yamlService.applyDiJobYaml(process, yaml);
        // A null problem list counts as success.
        if (problems != null && !problems.isEmpty()) {
            return UpdateJobResult.failed(process.getId(), problems);
        }
        // The job is marked modified only once the YAML went in without problems.
        process.setProcessModified(true);
        return null;
    }
}
