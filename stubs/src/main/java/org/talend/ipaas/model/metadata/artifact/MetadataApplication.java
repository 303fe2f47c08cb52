// Stand-in for the cloud inventory client library: the entities of an artifact's meta-information, by application.
package org.talend.ipaas.model.metadata.artifact;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

public class MetadataApplication {

    private final Map<String, List<String>> additionalProperties = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, List<String>> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, List<String> value) {
        additionalProperties.put(name, value);
    }
}
