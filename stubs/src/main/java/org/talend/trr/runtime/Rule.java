// Stand-in for the rules runtime library: a data-quality rule as listed in a rules jar's rules.json.
package org.talend.trr.runtime;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule {

    private Object id;

    private String name;

    private String description;

    private String advancedExpression;

    private String semanticTypesVersion;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdvancedExpression() {
        return advancedExpression;
    }

    public void setAdvancedExpression(String advancedExpression) {
        this.advancedExpression = advancedExpression;
    }

    public String getSemanticTypesVersion() {
        return semanticTypesVersion;
    }

    public void setSemanticTypesVersion(String semanticTypesVersion) {
        this.semanticTypesVersion = semanticTypesVersion;
    }
}
