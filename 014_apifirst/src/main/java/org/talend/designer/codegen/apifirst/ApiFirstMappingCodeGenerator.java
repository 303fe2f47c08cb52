/*
 * Generates Java source text that copies values from an incoming request into the columns of an
 * output row, plus the static helper methods that this text calls. parseMappingJson scans a
 * mapping JSON string into rows. resolveJavaType settles each row's target type from a
 * caller-supplied column map or from the row's own type name. generateInputMappingCode then emits
 * one read, convert and assign block per row. The emitted code expects a variable named
 * __requestData in scope and calls __readJsonPath, __readMapValue and __convertToType, so it
 * compiles only where the text from generateRuntimeHelpersCode is emitted into the same class.
 */
package org.talend.designer.codegen.apifirst;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and hold no state; the private constructor prevents instances.
 */
public final class ApiFirstMappingCodeGenerator {

    private ApiFirstMappingCodeGenerator() {
        // Utility class
    }

    /**
     * Returns an empty string when either argument is blank or no mapping object is found, so
     * callers can append the result without checking it. Otherwise one block is emitted for each
     * row with a non-blank target column, in the order the rows appear in the JSON.
     * columnJavaTypes may be null, in which case each type comes from the row's own type name.
     */
    public static String generateInputMappingCode(String mappingJson, String outRowName, Map<String, String> columnJavaTypes) {
        if (isBlank(mappingJson) || isBlank(outRowName)) {
            return ""; //$NON-NLS-1$
        }

        List<InputMappingRow> rows = parseMappingJson(mappingJson);
        if (rows.isEmpty()) {
            return ""; //$NON-NLS-1$
        }

        StringBuilder code = new StringBuilder(4096);

        code.append("// ===== API First input mapping =====\n"); //$NON-NLS-1$

        // Each request part is copied into a local once and null-guarded, so a missing
        // __requestData makes every later read return null instead of throwing a
        // NullPointerException.
        code.append("String __rawBody = __requestData != null ? __requestData.getRawBody() : null;\n"); //$NON-NLS-1$
        code.append("java.util.Map<String, Object> __path = __requestData != null ? __requestData.getPath() : null;\n"); //$NON-NLS-1$
        code.append("java.util.Map<String, Object> __query = __requestData != null ? __requestData.getQuery() : null;\n"); //$NON-NLS-1$
        code.append("java.util.Map<String, Object> __header = __requestData != null ? __requestData.getHeader() : null;\n"); //$NON-NLS-1$
        code.append("java.util.Map<String, Object> __cookie = __requestData != null ? __requestData.getCookie() : null;\n"); //$NON-NLS-1$
        code.append("java.util.Map<String, Object> __form = __requestData != null ? __requestData.getForm() : null;\n"); //$NON-NLS-1$

        // The body is parsed once, up front, and only when some body row uses a real JSONPath;
        // rows whose expression is "$" or blank take the raw body text and need no parsed
        // document.
        boolean needsJsonParsing = rows.stream().anyMatch(r ->
                r.origin == SourceOrigin.REQUEST_BODY
                        && !isBlank(r.sourceExpr)
                        && !"$".equals(r.sourceExpr)); //$NON-NLS-1$

        if (needsJsonParsing) {
            code.append("Object __jsonDocument = null;\n"); //$NON-NLS-1$
            code.append("if (__rawBody != null && !__rawBody.trim().isEmpty()) {\n"); //$NON-NLS-1$
            code.append("    try {\n"); //$NON-NLS-1$
            code.append("        __jsonDocument = com.jayway.jsonpath.Configuration.defaultConfiguration()")
                    .append(".jsonProvider().parse(__rawBody);\n"); //$NON-NLS-1$
            // A malformed body leaves __jsonDocument null, and __readJsonPath then returns null
            // for every path, so bad JSON yields missing values instead of an exception.
            code.append("    } catch (Exception __e) {\n"); //$NON-NLS-1$
            code.append("        __jsonDocument = null;\n"); //$NON-NLS-1$
            code.append("    }\n"); //$NON-NLS-1$
            code.append("}\n"); //$NON-NLS-1$
        }

        // idx advances only for emitted rows, which gives unique local names __v0, __v1 and so on;
        // a skipped row uses up no number.
        int idx = 0;
        for (InputMappingRow row : rows) {
            if (isBlank(row.targetColumn)) {
                continue;
            }

            String valueVar = "__v" + (idx++); //$NON-NLS-1$
            // Escaping backslashes and double quotes lets the expression sit inside a Java string
            // literal; for example $['a"b'] is emitted as $['a\"b'].
            String sourceExpr = escapeJava(row.sourceExpr);

            // The resolved name feeds both the runtime conversion and the cast; castType is always
            // a reference type, so int becomes Integer and other names pass through.
            String javaType = resolveJavaType(row, columnJavaTypes);
            String castType = toCastType(javaType);

            code.append("\n"); //$NON-NLS-1$
            // The emitted comment records target, origin and raw expression, so each generated
            // block can be traced back to its mapping row.
            code.append("// Mapping: ").append(row.targetColumn) //$NON-NLS-1$
                    .append(" <- ").append(row.origin) //$NON-NLS-1$
                    .append(" : ").append(row.sourceExpr).append("\n"); //$NON-NLS-1$

            switch (row.origin) {
                case REQUEST_BODY:
                    // This test must agree with needsJsonParsing above: these rows take the whole
                    // raw body string, and no parsed document is declared when they are the only
                    // body rows.
                    if ("$".equals(row.sourceExpr) || isBlank(row.sourceExpr)) { //$NON-NLS-1$
                        code.append("Object ").append(valueVar).append(" = __rawBody;\n"); //$NON-NLS-1$ //$NON-NLS-2$
                    } else {
                        code.append("Object ").append(valueVar).append(" = __readJsonPath(__jsonDocument, \""). //$NON-NLS-1$ //$NON-NLS-2$
                                append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    }
                    break;
                // Parameter origins use the expression as an exact map key; a null map or an
                // absent key yields null.
                case PATH_PARAM:
                    code.append("Object ").append(valueVar).append(" = __readMapValue(__path, \""). //$NON-NLS-1$ //$NON-NLS-2$
                            append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    break;
                case QUERY_PARAM:
                    code.append("Object ").append(valueVar).append(" = __readMapValue(__query, \""). //$NON-NLS-1$ //$NON-NLS-2$
                            append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    break;
                case HEADER_PARAM:
                    code.append("Object ").append(valueVar).append(" = __readMapValue(__header, \""). //$NON-NLS-1$ //$NON-NLS-2$
                            append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    break;
                case COOKIE_PARAM:
                    code.append("Object ").append(valueVar).append(" = __readMapValue(__cookie, \""). //$NON-NLS-1$ //$NON-NLS-2$
                            append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    break;
                case FORM_PARAM:
                    code.append("Object ").append(valueVar).append(" = __readMapValue(__form, \""). //$NON-NLS-1$ //$NON-NLS-2$
                            append(sourceExpr).append("\");\n"); //$NON-NLS-1$
                    break;
                default:
                    code.append("Object ").append(valueVar).append(" = null;\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // For primitive types, the value is converted first and the assignment is skipped
            // when the result is null, because unboxing null would throw. The column keeps its
            // earlier value when the source is missing or fails to convert. Every other type is
            // assigned unconditionally, so a missing value writes null.
            if (isPrimitiveJavaType(javaType)) {
                code.append(valueVar).append(" = __convertToType(") //$NON-NLS-1$
                        .append(valueVar).append(", \"").append(escapeJava(javaType)).append("\");\n"); //$NON-NLS-1$ //$NON-NLS-2$
                code.append("if (").append(valueVar).append(" != null) {\n"); //$NON-NLS-1$ //$NON-NLS-2$
                code.append("    ").append(outRowName).append(".").append(row.targetColumn) //$NON-NLS-1$ //$NON-NLS-2$
                        .append(" = (").append(castType).append(") ") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(valueVar).append(";\n"); //$NON-NLS-1$
                code.append("}\n"); //$NON-NLS-1$
            } else {
                // Non-primitive targets also pass through __convertToType. For a String column, a
                // JSON object or array found by the path is serialized back to JSON text, and an
                // unconvertible value, such as "abc" for an Integer column, is stored as null.
                code.append(outRowName).append(".").append(row.targetColumn) //$NON-NLS-1$
                        .append(" = (").append(castType).append(") __convertToType(") //$NON-NLS-1$ //$NON-NLS-2$
                        .append(valueVar).append(", \"").append(escapeJava(javaType)).append("\");\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return code.toString();
    }

    /**
     * Returns the source of four private static methods that the mapping code calls; it must be
     * emitted once into the generated class alongside that code. The text uses instanceof pattern
     * matching and String.isBlank, so the generated class needs a Java level that supports them.
     * __convertToType compares type names by exact text and accepts simple, java.lang and
     * primitive names. It returns values of unknown types unchanged and turns any parse failure
     * into null. For example, "42 " becomes 42 for Integer, 3.9 becomes 3, "yes" becomes true for
     * Boolean, and a Boolean for Short or Byte becomes null.
     */
    public static String generateRuntimeHelpersCode() {
        // Date strings are tried first as an ISO-8601 instant and then as epoch milliseconds;
        // numbers are taken as epoch milliseconds.
        return """
private static Object __readJsonPath(Object jsonDocument, String path) {
    if (jsonDocument == null || path == null || path.isBlank()) {
        return null;
    }
    try {
        return com.jayway.jsonpath.JsonPath.read(jsonDocument, path);
    } catch (Exception e) {
        return null;
    }
}

private static Object __readMapValue(java.util.Map<String, Object> mapObject, String key) {
    if (mapObject == null || key == null) {
        return null;
    }
    return mapObject.get(key);
}

private static String __toJsonString(Object value) {
    if (value == null) {
        return null;
    }
    if (value instanceof String s) {
        return s;
    }
    try {
        return com.jayway.jsonpath.Configuration.defaultConfiguration().jsonProvider().toJson(value);
    } catch (Exception e) {
        return String.valueOf(value);
    }
}

private static Object __convertToType(Object value, String javaType) {
    if (value == null) {
        return null;
    }

    if (javaType == null || javaType.isBlank() || "Object".equals(javaType) || "java.lang.Object".equals(javaType)) {
        return value;
    }

    String t = javaType.trim();

    try {
        if ("String".equals(t) || "java.lang.String".equals(t)) {
            if (value instanceof String s) {
                return s;
            }
            if (value instanceof java.util.Map<?, ?> || value instanceof java.lang.Iterable<?> || value.getClass().isArray()) {
                return __toJsonString(value);
            }
            return String.valueOf(value);
        }

        if ("Integer".equals(t) || "java.lang.Integer".equals(t) || "int".equals(t)) {
            if (value instanceof Number n) {
                return n.intValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Integer.valueOf(s.trim());
            }
            if (value instanceof Boolean b) {
                return b ? 1 : 0;
            }
            return null;
        }

        if ("Long".equals(t) || "java.lang.Long".equals(t) || "long".equals(t)) {
            if (value instanceof Number n) {
                return n.longValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Long.valueOf(s.trim());
            }
            if (value instanceof Boolean b) {
                return b ? 1L : 0L;
            }
            return null;
        }

        if ("Double".equals(t) || "java.lang.Double".equals(t) || "double".equals(t)) {
            if (value instanceof Number n) {
                return n.doubleValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Double.valueOf(s.trim());
            }
            if (value instanceof Boolean b) {
                return b ? 1.0d : 0.0d;
            }
            return null;
        }

        if ("Float".equals(t) || "java.lang.Float".equals(t) || "float".equals(t)) {
            if (value instanceof Number n) {
                return n.floatValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Float.valueOf(s.trim());
            }
            if (value instanceof Boolean b) {
                return b ? 1.0f : 0.0f;
            }
            return null;
        }

        if ("Short".equals(t) || "java.lang.Short".equals(t) || "short".equals(t)) {
            if (value instanceof Number n) {
                return n.shortValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Short.valueOf(s.trim());
            }
            return null;
        }

        if ("Byte".equals(t) || "java.lang.Byte".equals(t) || "byte".equals(t)) {
            if (value instanceof Number n) {
                return n.byteValue();
            }
            if (value instanceof String s && !s.isBlank()) {
                return Byte.valueOf(s.trim());
            }
            return null;
        }

        if ("Boolean".equals(t) || "java.lang.Boolean".equals(t) || "boolean".equals(t)) {
            if (value instanceof Boolean b) {
                return b;
            }
            if (value instanceof Number n) {
                return n.intValue() != 0;
            }
            if (value instanceof String s) {
                String v = s.trim().toLowerCase(java.util.Locale.ROOT);
                if ("true".equals(v) || "1".equals(v) || "yes".equals(v) || "y".equals(v)) {
                    return Boolean.TRUE;
                }
                if ("false".equals(v) || "0".equals(v) || "no".equals(v) || "n".equals(v)) {
                    return Boolean.FALSE;
                }
            }
            return null;
        }

        if ("java.math.BigDecimal".equals(t) || "BigDecimal".equals(t)) {
            if (value instanceof java.math.BigDecimal bd) {
                return bd;
            }
            if (value instanceof Number || value instanceof String) {
                return new java.math.BigDecimal(String.valueOf(value).trim());
            }
            return null;
        }

        if ("java.util.Date".equals(t) || "Date".equals(t)) {
            if (value instanceof java.util.Date d) {
                return d;
            }
            if (value instanceof Number n) {
                return new java.util.Date(n.longValue());
            }
            if (value instanceof String s && !s.isBlank()) {
                String v = s.trim();
                try {
                    return java.util.Date.from(java.time.Instant.parse(v));
                } catch (Exception ignore) {
                }
                try {
                    long epoch = Long.parseLong(v);
                    return new java.util.Date(epoch);
                } catch (Exception ignore) {
                }
            }
            return null;
        }

        return value;
    } catch (Exception e) {
        return null;
    }
}
""";
    }

    /**
     * Scans with a regex rather than a JSON parser. Each match must be a flat object with exactly
     * the keys name, talendType, sourceKind and sourceExpr, in that order, all string-valued.
     * Objects with another key order, extra keys or non-string values are not matched and add no
     * row, and the surrounding array syntax is ignored. Because the dot does not match line
     * breaks, a value containing a raw newline also prevents a match.
     */
    private static List<InputMappingRow> parseMappingJson(String json) {
        List<InputMappingRow> result = new ArrayList<>();
        if (isBlank(json)) {
            return result;
        }

        // Each lazy group ends at the first quote after which the rest of the pattern can still
        // match.
        Pattern objectPattern = Pattern.compile(
                "\\{\\s*\"name\"\\s*:\\s*\"(.*?)\"\\s*,\\s*\"talendType\"\\s*:\\s*\"(.*?)\"\\s*,\\s*\"sourceKind\"\\s*:\\s*\"(.*?)\"\\s*,\\s*\"sourceExpr\"\\s*:\\s*\"(.*?)\"\\s*\\}"); //$NON-NLS-1$

        Matcher m = objectPattern.matcher(json);
        while (m.find()) {
            // Captured values still carry JSON escaping for quotes and backslashes, which
            // unescapeJava removes before the values are used.
            String targetColumn = unescapeJava(m.group(1));
            String talendType = unescapeJava(m.group(2));
            String rawOrigin = unescapeJava(m.group(3));
            String sourceExpr = unescapeJava(m.group(4));

            SourceOrigin origin = parseOrigin(rawOrigin);

            result.add(new InputMappingRow(targetColumn, talendType, origin, sourceExpr));
        }

        return result;
    }

    /**
     * Blank or unrecognised origins fall back to REQUEST_BODY, so the result is never null.
     * Matching ignores case and surrounding spaces; for example " query_param " gives QUERY_PARAM.
     */
    private static SourceOrigin parseOrigin(String raw) {
        if (isBlank(raw)) {
            return SourceOrigin.REQUEST_BODY;
        }
        String v = raw.trim().toUpperCase(Locale.ROOT);
        return switch (v) {
            case "REQUEST_BODY" -> SourceOrigin.REQUEST_BODY; //$NON-NLS-1$
            case "PATH_PARAM" -> SourceOrigin.PATH_PARAM; //$NON-NLS-1$
            case "QUERY_PARAM" -> SourceOrigin.QUERY_PARAM; //$NON-NLS-1$
            case "HEADER_PARAM" -> SourceOrigin.HEADER_PARAM; //$NON-NLS-1$
            case "COOKIE_PARAM" -> SourceOrigin.COOKIE_PARAM; //$NON-NLS-1$
            case "FORM_PARAM" -> SourceOrigin.FORM_PARAM; //$NON-NLS-1$
            default -> SourceOrigin.REQUEST_BODY;
        };
    }

    /**
     * A non-blank entry in columnJavaTypes for the target column wins over the row's talendType.
     * Because normalizeJavaType passes unlisted names through unchanged, a primitive name such as
     * int can reach the generator only by this route.
     */
    private static String resolveJavaType(InputMappingRow row, Map<String, String> columnJavaTypes) {
        if (columnJavaTypes != null) {
            String jt = columnJavaTypes.get(row.targetColumn);
            if (!isBlank(jt)) {
                return normalizeJavaType(jt);
            }
        }
        return inferJavaTypeFromTalendType(row.talendType);
    }

    /**
     * Strips an id_ prefix before mapping, so id_Integer and Integer both give Integer. Primitive
     * names are widened to wrappers here, so isPrimitiveJavaType is never true for an inferred
     * type. Object, and any name containing "document" in any case, map to String; other unknown
     * names pass through trimmed.
     */
    private static String inferJavaTypeFromTalendType(String talendType) {
        if (isBlank(talendType)) {
            return "String"; //$NON-NLS-1$
        }

        String t = talendType.trim();
        if (t.startsWith("id_")) { //$NON-NLS-1$
            t = t.substring(3);
        }

        return switch (t) {
            case "String", "Object", "Document" -> "String"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Integer", "int" -> "Integer"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Long", "long" -> "Long"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Boolean", "boolean" -> "Boolean"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Double", "double" -> "Double"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Float", "float" -> "Float"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Short", "short" -> "Short"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Byte", "byte" -> "Byte"; //$NON-NLS-1$ //$NON-NLS-2$
            case "BigDecimal" -> "java.math.BigDecimal"; //$NON-NLS-1$ //$NON-NLS-2$
            case "Date" -> "java.util.Date"; //$NON-NLS-1$ //$NON-NLS-2$
            default -> t.toLowerCase(Locale.ROOT).contains("document") ? "String" : t; //$NON-NLS-1$ //$NON-NLS-2$
        };
    }

    /**
     * Reduces fully qualified java.lang names to simple ones, and maps Object and document types
     * to String, so those columns receive text. Names not listed, including primitive names, are
     * returned trimmed but otherwise unchanged.
     */
    private static String normalizeJavaType(String javaType) {
        if (isBlank(javaType)) {
            return "String"; //$NON-NLS-1$
        }
        String t = javaType.trim();
        return switch (t) {
            case "java.lang.String", "Object", "java.lang.Object", "Document", "routines.system.Document" -> "String"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Integer" -> "Integer"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Long" -> "Long"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Boolean" -> "Boolean"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Double" -> "Double"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Float" -> "Float"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Short" -> "Short"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.lang.Byte" -> "Byte"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.math.BigDecimal" -> "java.math.BigDecimal"; //$NON-NLS-1$ //$NON-NLS-2$
            case "java.util.Date" -> "java.util.Date"; //$NON-NLS-1$ //$NON-NLS-2$
            default -> t.endsWith(".Document") || t.toLowerCase(Locale.ROOT).contains("document") ? "String" : t; //$NON-NLS-1$ //$NON-NLS-2$
        };
    }

    /**
     * A blank name gives String, the same fallback the other type helpers use.
     */
    private static String toCastType(String javaType) {
        if (isBlank(javaType)) {
            return "String"; //$NON-NLS-1$
        }
        return switch (javaType.trim()) {
            case "int" -> "Integer"; //$NON-NLS-1$ //$NON-NLS-2$
            case "long" -> "Long"; //$NON-NLS-1$ //$NON-NLS-2$
            case "boolean" -> "Boolean"; //$NON-NLS-1$ //$NON-NLS-2$
            case "double" -> "Double"; //$NON-NLS-1$ //$NON-NLS-2$
            case "float" -> "Float"; //$NON-NLS-1$ //$NON-NLS-2$
            case "short" -> "Short"; //$NON-NLS-1$ //$NON-NLS-2$
            case "byte" -> "Byte"; //$NON-NLS-1$ //$NON-NLS-2$
            default -> javaType.trim();
        };
    }

    /**
     * Decides whether the emitted assignment gets a null guard; only the seven exact lowercase
     * primitive names count.
     */
    private static boolean isPrimitiveJavaType(String javaType) {
        if (isBlank(javaType)) {
            return false;
        }

        return switch (javaType.trim()) {
            case "int", "long", "boolean", "double", "float", "short", "byte" -> true; //$NON-NLS-1$ //$NON-NLS-2$
            default -> false;
        };
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Backslashes are doubled first, so the backslashes added before quotes are not doubled again;
     * for example a"b becomes a\"b.
     */
    private static String escapeJava(String s) {
        if (s == null) {
            return ""; //$NON-NLS-1$
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Undoes escaped quotes before escaped backslashes; for example the captured text a\"b becomes
     * a"b.
     */
    private static String unescapeJava(String s) {
        if (s == null) {
            return ""; //$NON-NLS-1$
        }
        return s.replace("\\\"", "\"").replace("\\\\", "\\"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Where a row's value is read from: the request body or one of the five parameter maps taken
     * from __requestData.
     */
    private enum SourceOrigin {
        REQUEST_BODY,
        PATH_PARAM,
        QUERY_PARAM,
        HEADER_PARAM,
        COOKIE_PARAM,
        FORM_PARAM
    }

    /**
     * One parsed mapping object. origin is never null because parseOrigin falls back to
     * REQUEST_BODY, and unescapeJava turns a null capture into an empty string.
     */
    private static final class InputMappingRow {
        final String targetColumn;
        final String talendType;
        final SourceOrigin origin;
        final String sourceExpr;

        InputMappingRow(String targetColumn, String talendType, SourceOrigin origin, String sourceExpr) {
            this.targetColumn = targetColumn;
            this.talendType = talendType;
            this.origin = origin;
            this.sourceExpr = sourceExpr;
        }
    }
}
