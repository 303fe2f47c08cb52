// Stand-in for the studio host's commons: YAML text to plain maps and back, handed on to SnakeYAML.
package org.talend.commons.runtime.model.emf.yaml;

import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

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
}
