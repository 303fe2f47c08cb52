// Stand-in for the cloud inventory client library: the meta-information of an action, applications by category.
package org.talend.ipaas.model.metadata.action;

import java.util.LinkedHashMap;
import java.util.List;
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
