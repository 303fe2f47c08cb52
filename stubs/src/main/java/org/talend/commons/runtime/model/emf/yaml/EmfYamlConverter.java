// Stand-in for the studio host: reads and writes the YAML documents of jobs as maps (SnakeYAML).
package org.talend.commons.runtime.model.emf.yaml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;

public final class EmfYamlConverter {

    private EmfYamlConverter() {
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadYamlMap(String yaml) {
        if (yaml == null) {
            return null;
        }
        Object loaded = new Yaml().load(yaml);
        return loaded instanceof Map ? (Map<String, Object>) loaded : loaded == null ? new LinkedHashMap<>() : null;
    }

    /** As loadYamlMap, the comments of the document kept by the loader. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadYamlMapWithComments(String yaml) {
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        Object loaded = new Yaml(options).load(yaml);
        return loaded instanceof Map ? (Map<String, Object>) loaded : null;
    }

    public static String dumpYamlMap(Map<String, Object> map) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }
}
