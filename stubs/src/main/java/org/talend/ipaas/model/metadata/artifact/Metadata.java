// Stand-in for the cloud inventory client library: the meta-information of an artifact, applications by category.
package org.talend.ipaas.model.metadata.artifact;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

public class Metadata {

    private final Map<String, MetadataApplication> additionalProperties = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, MetadataApplication> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, MetadataApplication value) {
        additionalProperties.put(name, value);
    }
}
