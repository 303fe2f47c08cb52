package org.talend.designer.common.tmap;

import org.talend.core.model.metadata.IMetadataColumn;
import org.talend.designer.spark.generator.TalendToSparkDataType;

/**
 * Utility methods for type casting in tMap expressions.
 */
final class TMapCastHelper {

    private static final String DATE_CAST = "(java.sql.Date)";
    private static final String TIMESTAMP_CAST = "(java.sql.Timestamp)";

    private TMapCastHelper() {
        // Utility class - prevent instantiation
    }

    /**
     * Gets the cast type for a metadata column.
     *
     * @param column the metadata column
     * @param useTimestamp whether to use timestamp for date conversion
     * @return the cast type string (e.g., "(String)", "(java.sql.Date)")
     */
    static String getCastType(IMetadataColumn column, boolean useTimestamp) {
        final TalendToSparkDataType typeConvertor = TalendToSparkDataType.parseByTypeId(column.getTalendType());
        return typeConvertor.getCastType(column.getPattern(), useTimestamp);
    }

    /**
     * Handles cast type application to a field value.
     *
     * @param castType the cast type to apply
     * @param field the field value
     * @return the cast expression
     */
    static String handleCastType(String castType, String field) {
        // A bare null literal is emitted without any cast. Every result ends in ";\n" so it can
        // close a statement.
        if (isNullLiteral(field)) {
            return "null;\n";
        }
        if (DATE_CAST.equals(castType)) {
            // Converts through getTime() behind a null check. Field "row1.d" gives "(row1.d) ==
            // null ? null : new java.sql.Date((row1.d).getTime());\n". The field expression
            // appears twice in the output.
            return nullSafeTimeConversion("java.sql.Date", field);
        }
        if (TIMESTAMP_CAST.equals(castType)) {
            return nullSafeTimeConversion("java.sql.Timestamp", field);
        }
        return castType + "(" + field + ");\n";
    }

    /**
     * Checks if the field is a null literal, handling extra parentheses
     * (with or without spaces) around null.
     *
     * @param field the field value
     * @return true if the field is a null literal
     */
    static boolean isNullLiteral(String field) {
        if (field == null) {
            return false;
        }
        String expr = field.trim();
        // Peels outer parentheses one layer at a time, trimming each layer, so "( (null) )"
        // reduces to "null". A null field is never treated as a literal.
        while (expr.length() > 1 && expr.startsWith("(") && expr.endsWith(")")) {
            expr = expr.substring(1, expr.length() - 1).trim();
        }
        return "null".equals(expr);
    }

    private static String nullSafeTimeConversion(String targetClass, String field) {
        return "(" + field + ") == null ? null : new " + targetClass + "((" + field + ").getTime());\n";
    }
}
