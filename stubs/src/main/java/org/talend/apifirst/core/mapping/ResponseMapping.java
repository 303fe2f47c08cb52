// Stand-in for the API-first core library: the response mapping of a tAPIOperationResponse node, kept as JSON
// (format 2: one row per target path with its mapping mode; rows without a mode are the older format).
package org.talend.apifirst.core.mapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseMapping {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Integer formatVersion;

    private List<MappingRow> mappings = new ArrayList<>();

    private Map<String, String> pathToJavaClasses = new LinkedHashMap<>();

    public static ResponseMapping fromJson(String json) {
        try {
            return MAPPER.readValue(json, ResponseMapping.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid response mapping JSON", e);
        }
    }

    public String toJson() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Integer getFormatVersion() {
        return formatVersion;
    }

    public void setFormatVersion(Integer formatVersion) {
        this.formatVersion = formatVersion;
    }

    public List<MappingRow> getMappings() {
        return mappings;
    }

    public void setMappings(List<MappingRow> mappings) {
        this.mappings = mappings;
    }

    public Map<String, String> getPathToJavaClasses() {
        return pathToJavaClasses;
    }

    public void setPathToJavaClasses(Map<String, String> pathToJavaClasses) {
        this.pathToJavaClasses = pathToJavaClasses;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class MappingRow {

        private String mappedTargetPath;

        private String mappingMode;

        private String expression;

        private String sourceColumn;

        private String sourceTalendType;

        private String sourceJavaType;

        public MappingRow() {
        }

        public MappingRow(String mappedTargetPath, String mappingMode, String expression, String sourceColumn) {
            this.mappedTargetPath = mappedTargetPath;
            this.mappingMode = mappingMode;
            this.expression = expression;
            this.sourceColumn = sourceColumn;
        }

        public String getMappedTargetPath() {
            return mappedTargetPath;
        }

        public void setMappedTargetPath(String mappedTargetPath) {
            this.mappedTargetPath = mappedTargetPath;
        }

        public String getMappingMode() {
            return mappingMode;
        }

        public void setMappingMode(String mappingMode) {
            this.mappingMode = mappingMode;
        }

        public String getExpression() {
            return expression;
        }

        public void setExpression(String expression) {
            this.expression = expression;
        }

        public String getSourceColumn() {
            return sourceColumn;
        }

        public void setSourceColumn(String sourceColumn) {
            this.sourceColumn = sourceColumn;
        }

        public String getSourceTalendType() {
            return sourceTalendType;
        }

        public void setSourceTalendType(String sourceTalendType) {
            this.sourceTalendType = sourceTalendType;
        }

        public String getSourceJavaType() {
            return sourceJavaType;
        }

        public void setSourceJavaType(String sourceJavaType) {
            this.sourceJavaType = sourceJavaType;
        }

        private String targetJavaType;

        private boolean required;

        private boolean nullable;

        public String getTargetJavaType() {
            return targetJavaType;
        }

        public void setTargetJavaType(String targetJavaType) {
            this.targetJavaType = targetJavaType;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        public boolean isNullable() {
            return nullable;
        }

        public void setNullable(boolean nullable) {
            this.nullable = nullable;
        }
    }


}
