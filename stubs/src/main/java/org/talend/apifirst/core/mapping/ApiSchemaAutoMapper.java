// Stand-in for the API-first core library: proposes one column per scalar request field (named after the field,
// typed from its schema type).
package org.talend.apifirst.core.mapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.talend.apifirst.core.model.SchemaRow;

public final class ApiSchemaAutoMapper {

    private ApiSchemaAutoMapper() {
    }

    public static List<MappingRule> mapSchema(List<SchemaRow> rows) {
        List<MappingRule> rules = new ArrayList<>();
        collect(rows, rules, new HashSet<>());
        return rules;
    }

    private static void collect(List<SchemaRow> rows, List<MappingRule> rules, Set<String> names) {
        for (SchemaRow row : rows) {
            if (row.isMappingCandidate() && !row.getPath().contains("[*]")) {
                String column = row.getName().replaceAll("[^A-Za-z0-9_]", "_");
                String unique = column;
                for (int i = 1; !names.add(unique); i++) {
                    unique = column + "_" + i;
                }
                rules.add(new MappingRule(row.getOrigin(), row.getPath(), unique, talendType(row), row.isRequired()));
            }
            collect(row.getChildren(), rules, names);
        }
    }

    private static String talendType(SchemaRow row) {
        switch (row.getType()) {
        case "integer":
            return "int64".equals(row.getFormat()) ? "id_Long" : "id_Integer";
        case "number":
            return "id_Double";
        case "boolean":
            return "id_Boolean";
        default:
            return "date".equals(row.getFormat()) || "date-time".equals(row.getFormat()) ? "id_Date" : "id_String";
        }
    }
}
