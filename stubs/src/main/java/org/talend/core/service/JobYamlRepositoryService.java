// Stand-in for the studio host: writes a job as a YAML document (job type, nodes with their component and
// parameters, connections, notes with their temporary ids) and applies such a document back: the nodes' parameters are set, the
// document is kept as the job's current one; a node of an unknown component is a design problem.
package org.talend.core.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.ui.component.ComponentsFactoryProvider;

public class JobYamlRepositoryService implements IJobYamlRepositoryService {

    private final Map<IProcess2, String> appliedYaml = new WeakHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public String generateDiJobYaml(IProcess2 process) {
        String applied = appliedYaml.get(process);
        if (applied != null) {
            // The notes get their temporary ordered ids: Note_1, Note_2...
            Map<String, Object> job = EmfYamlConverter.loadYamlMap(applied);
            if (job.get("note") instanceof List<?> notes) { //$NON-NLS-1$
                for (int i = 0; i < notes.size(); i++) {
                    ((Map<String, Object>) notes.get(i)).put("id", "Note_" + (i + 1)); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            return EmfYamlConverter.dumpYamlMap(job);
        }
        Map<String, Object> job = new LinkedHashMap<>();
        job.put("jobType", process.getComponentsType() == null ? "DI" : process.getComponentsType()); //$NON-NLS-1$ //$NON-NLS-2$
        Map<String, Object> nodes = new LinkedHashMap<>();
        Map<String, Object> connections = new LinkedHashMap<>();
        for (INode node : process.getGraphicalNodes()) {
            Map<String, Object> parameters = new LinkedHashMap<>();
            for (IElementParameter parameter : node.getElementParameters()) {
                if (parameter.getValue() != null && !(parameter.getValue() instanceof List)) {
                    parameters.put(parameter.getName(), String.valueOf(parameter.getValue()));
                }
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("componentName", node.getComponent().getName()); //$NON-NLS-1$
            entry.put("parameters", parameters); //$NON-NLS-1$
            nodes.put(node.getUniqueName(), entry);
            for (IConnection connection : node.getOutgoingConnections()) {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("source", node.getUniqueName()); //$NON-NLS-1$
                link.put("target", connection.getTarget().getUniqueName()); //$NON-NLS-1$
                link.put("type", String.valueOf(connection.getLineStyle())); //$NON-NLS-1$
                connections.put(connection.getUniqueName(), link);
            }
        }
        job.put("node", nodes); //$NON-NLS-1$
        job.put("connection", connections); //$NON-NLS-1$
        job.put("note", new ArrayList<>()); //$NON-NLS-1$
        return EmfYamlConverter.dumpYamlMap(job);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<String> applyDiJobYaml(IProcess2 process, String yaml) {
        Map<String, Object> job = EmfYamlConverter.loadYamlMap(yaml);
        List<String> problems = new ArrayList<>();
        Object nodes = job.get("node"); //$NON-NLS-1$
        if (nodes instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) nodes).entrySet()) {
                Object component = ((Map<String, Object>) entry.getValue()).get("componentName"); //$NON-NLS-1$
                if (ComponentsFactoryProvider.getInstance().get(String.valueOf(component), null) == null) {
                    problems.add(entry.getKey() + ": unknown component " + component); //$NON-NLS-1$
                }
            }
        }
        if (!problems.isEmpty()) {
            return problems;
        }
        if (nodes instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) nodes).entrySet()) {
                INode node = process.findFirstNodeByUniqueName(entry.getKey());
                Object parameters = ((Map<String, Object>) entry.getValue()).get("parameters"); //$NON-NLS-1$
                if (node != null && parameters instanceof Map) {
                    ((Map<String, Object>) parameters).forEach(node::setPropertyValue);
                }
            }
        }
        appliedYaml.put(process, yaml);
        return problems;
    }
}
