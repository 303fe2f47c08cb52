// Stand-in for the studio host's commons: YAML text to plain maps and back, handed on to SnakeYAML.
package org.talend.commons.runtime.model.emf.yaml;

import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import java.util.LinkedHashMap;
import org.yaml.snakeyaml.LoaderOptions;

public final class EmfYamlConverter {

    private EmfYamlConverter() {
    }

    public static Map<String, Object> loadYamlMap(String yaml) {
        return new Yaml().load(yaml);
    }

    public static String dumpYamlMap(Map<String, Object> map) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(map);
    }

    /** As loadYamlMap, the comments of the document kept by the loader. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> loadYamlMapWithComments(String yaml) {
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        Object loaded = new Yaml(options).load(yaml);
        return loaded instanceof Map ? (Map<String, Object>) loaded : null;
    }
}
