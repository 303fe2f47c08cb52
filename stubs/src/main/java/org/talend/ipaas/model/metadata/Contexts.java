// Stand-in for the cloud inventory client library: the contexts of a published artifact, by name.
package org.talend.ipaas.model.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.ipaas.model.metadata.artifact.Context;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

public class Contexts {

    private final Map<String, Context> additionalProperties = new LinkedHashMap<>();

    @JsonAnyGetter
    public Map<String, Context> getAdditionalProperties() {
        return additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Context value) {
        additionalProperties.put(name, value);
    }
}
