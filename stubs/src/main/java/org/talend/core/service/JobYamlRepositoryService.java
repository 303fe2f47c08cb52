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
}
