// Stand-in for the studio host: writes a node's saved data (an EMF model) as YAML, feature by feature, with its
// class under "_type", and builds the model back from such YAML.
package org.talend.core.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.talend.commons.runtime.model.emf.yaml.EmfYamlConverter;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;
import java.util.WeakHashMap;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess2;
import org.talend.core.ui.component.ComponentsFactoryProvider;

public class JobYamlRepositoryService implements IJobYamlRepositoryService {

    private static final String TYPE = "_type"; //$NON-NLS-1$

    public String generateNodeDataYaml(AbstractExternalData data) {
        Map<String, Object> map = toMap(data);
        map.put(TYPE, data.eClass().getEPackage().getNsURI() + "#" + data.eClass().getName()); //$NON-NLS-1$
        return EmfYamlConverter.dumpYamlMap(map);
    }

    public AbstractExternalData updateNodeDataFromYaml(String yaml) {
        Map<String, Object> map = EmfYamlConverter.loadYamlMap(yaml);
        String[] type = String.valueOf(map.get(TYPE)).split("#"); //$NON-NLS-1$
        EClass eClass = (EClass) EPackage.Registry.INSTANCE.getEPackage(type[0]).getEClassifier(type[1]);
        return (AbstractExternalData) fromMap(eClass, map);
    }

    private static Map<String, Object> toMap(EObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
            Object value = object.eGet(feature);
            if (feature instanceof EReference) {
                List<Map<String, Object>> children = new ArrayList<>();
                for (Object child : (List<?>) value) {
                    children.add(toMap((EObject) child));
                }
                map.put(feature.getName(), children);
            } else if (value != null) {
                map.put(feature.getName(), value);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static EObject fromMap(EClass eClass, Map<String, Object> map) {
        EObject object = eClass.getEPackage().getEFactoryInstance().create(eClass);
        for (EStructuralFeature feature : eClass.getEAllStructuralFeatures()) {
            Object value = map.get(feature.getName());
            if (value == null) {
                continue;
            }
            if (feature instanceof EReference) {
                EClass childClass = ((EReference) feature).getEReferenceType();
                for (Object child : (List<?>) value) {
                    ((EList<EObject>) object.eGet(feature)).add(fromMap(childClass, (Map<String, Object>) child));
                }
            } else {
                object.eSet(feature, feature.getEType().getInstanceClass() == String.class ? String.valueOf(value) : value);
            }
        }
        return object;
    }

    private final Map<IProcess2, String> appliedYaml = new WeakHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public String generateDiJobYaml(IProcess2 process) {
        // Once a document has been applied to this process, it is handed back as it was written,
        // with only the note ids renumbered; it is not rebuilt from the process, so later edits to
        // the process do not show here.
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
        // When nothing has been applied, only graphical nodes, their parameter values that are not
        // lists (as strings) and their outgoing links are written, and the note list is empty.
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
        // Parameters are set only on nodes already in the process; node names not found are
        // skipped, and connections and notes in the document are not applied at all.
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
