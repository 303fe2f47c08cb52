// Stand-in for the API-first core library: turns an older response mapping (rows without a mapping mode) into
// format 2; a row it cannot carry over is dropped and named in the review notes.
package org.talend.apifirst.core.mapping;

import java.util.ArrayList;
import java.util.List;

public final class LegacyResponseMappingMigrator {

    public static final int CURRENT_FORMAT_VERSION = 2;

    private LegacyResponseMappingMigrator() {
    }

    public static boolean isLegacy(ResponseMapping mapping) {
        return mapping != null && (mapping.getFormatVersion() == null || mapping.getFormatVersion() < CURRENT_FORMAT_VERSION);
    }

    public static Result migrate(ResponseMapping legacy, String incomingRowName) {
        ResponseMapping migrated = new ResponseMapping();
        migrated.setFormatVersion(CURRENT_FORMAT_VERSION);
        migrated.setPathToJavaClasses(legacy.getPathToJavaClasses());
        List<String> notes = new ArrayList<>();
        for (ResponseMapping.MappingRow row : legacy.getMappings() == null ? List.<ResponseMapping.MappingRow> of()
                : legacy.getMappings()) {
            if (row == null || row.getMappedTargetPath() == null || row.getMappedTargetPath().isBlank()) {
                notes.add("a mapping row without a target path was dropped");
                continue;
            }
            if (row.getMappingMode() == null) {
                if (row.getExpression() != null && !row.getExpression().isBlank()) {
                    row.setMappingMode("SCALAR_EXPRESSION");
                } else if (row.getSourceColumn() != null && !row.getSourceColumn().isBlank() && incomingRowName != null) {
                    row.setMappingMode("SCALAR_EXPRESSION");
                    row.setExpression(incomingRowName + "." + row.getSourceColumn());
                } else {
                    notes.add(row.getMappedTargetPath() + " has no source and was dropped");
                    continue;
                }
            }
            migrated.getMappings().add(row);
        }
        return new Result(migrated, notes);
    }

    public static final class Result {

        private final ResponseMapping mapping;

        private final List<String> reviewNotes;

        Result(ResponseMapping mapping, List<String> reviewNotes) {
            this.mapping = mapping;
            this.reviewNotes = reviewNotes;
        }

        public ResponseMapping getMapping() {
            return mapping;
        }

        public List<String> getReviewNotes() {
            return reviewNotes;
        }
    }
}
