/*
 * Turns the response mapping stored on an API response node into Java source text that builds the
 * HTTP response body as JSON, checked against the OpenAPI response schema. The node entry point
 * reads the node's parameters and resolves the contract, the operation, the response root schema
 * and an optional schema-validation context. It then hands these to the core overload. The core
 * parses and checks the mapping rows and resolves every target path against the schema. It then
 * builds either a tree of TargetNode objects or a single whole-body mapping, and emits code that
 * assembles the JSON, validates it and stores it in requestContextThreadLocal under
 * "RESPONSE_BODY". All output goes into one StringBuilder, and one CodeGenContext counter keeps
 * the generated variable names unique within a single generation.
 */
package org.talend.designer.codegen.apifirst;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.media.ArraySchema;
import io.swagger.v3.oas.models.media.Schema;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.talend.apifirst.core.contract.ContractSnapshot;
import org.talend.apifirst.core.mapping.ResponseMapping;
import org.talend.apifirst.core.mapping.ResponseMapping.MappingRow;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.utils.OpenApiJavaTypeResolver;
import org.talend.apifirst.core.utils.OpenApiSchemaParser;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.commons.utils.generation.CodeGenerationUtils;
import org.talend.core.model.process.EConnectionType;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.IConnection;
import org.talend.core.model.process.INode;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public final class ApiFirstResponseMappingCodeGenerator {

    /**
     * Kind of a node in the target tree. OBJECT nodes come from intermediate path segments and are
     * emitted as nested ObjectNode variables. SCALAR leaves get their value from a typed converter
     * call. The two RAW_JSON kinds parse the source value as JSON text and check that it is an
     * object or an array.
     */
    private enum NodeKind {
        OBJECT,
        SCALAR,
        RAW_JSON_OBJECT,
        RAW_JSON_ARRAY
    }

    private ApiFirstResponseMappingCodeGenerator() {}

    /**
     * Reads the mapping and the contract settings from the node's element parameters, then
     * resolves the contract node, the OpenAPI model, the operation and the response schema in that
     * order. Each of these lookups can fail. Each failure returns empty code when nothing is
     * mapped and throws when a mapping is configured. Any IllegalArgumentException from the core
     * generator is rethrown with the component, method, path and status added to its message.
     */
    public static String generateResponseMappingCode(INode tAPIOperationResponseNode) {

        String mappingJson =
                ElementParameterParser.getValue(tAPIOperationResponseNode, "__RESPONSE_MAPPING_JSON__");
        String apiContractComponent = ElementParameterParser.getValue(tAPIOperationResponseNode, "__API_CONTRACT_COMPONENT__");
        String apiMethod = ElementParameterParser.getValue(tAPIOperationResponseNode, "__API_METHOD__");
        String apiPath = ElementParameterParser.getValue(tAPIOperationResponseNode, "__API_PATH__");
        String httpStatusCode = ElementParameterParser.getValue(tAPIOperationResponseNode, "__HTTP_STATUS__");
        String responseContentType = ElementParameterParser.getValue(tAPIOperationResponseNode, "__RESPONSE_CONTENT_TYPE__");
        // Prefix for the early failure reasons; for component "c1", method "get", path "/items"
        // and status "200" it reads "component c1 (GET /items, status 200)".
        String mappingContext = responseMappingContext(tAPIOperationResponseNode.getUniqueName(), apiMethod, apiPath,
                httpStatusCode);

        // Only the first FLOW_MAIN connection is used. With no such connection inRowName stays
        // null, and any direct complex mapping later fails in resolveValueExpression.
        String inRowName = null;
        if (tAPIOperationResponseNode.getIncomingConnections() != null) {
            for (IConnection in : tAPIOperationResponseNode.getIncomingConnections()) {
                if (in.getLineStyle() == EConnectionType.FLOW_MAIN) {
                    inRowName = in.getName();
                    break;
                }
            }
        }

        // Every early exit goes through failIfConfiguredMappingCannotBeValidated, so a job with no
        // mapping can still generate code when the contract is missing.
        if (tAPIOperationResponseNode.getProcess() == null || isBlank(apiContractComponent)) {
            return failIfConfiguredMappingCannotBeValidated(
                    mappingJson,
                    mappingContext + ": API contract component is not configured");
        }

        INode apiContractNode = tAPIOperationResponseNode.getProcess().findFirstNodeByUniqueName(apiContractComponent);
        if (apiContractNode == null) {
            return failIfConfiguredMappingCannotBeValidated(
                    mappingJson,
                    mappingContext + ": API contract component was not found: " + apiContractComponent);
        }

        ContractSnapshot snapshot = ApiContractNodeResolver.loadSnapshot(apiContractNode);
        // A snapshot that exists but reports no success is treated the same as no snapshot at all.
        OpenAPI api = snapshot != null && snapshot.isSuccess() ? snapshot.getOpenApi() : null;
        if (api == null) {
            return failIfConfiguredMappingCannotBeValidated(
                    mappingJson,
                    mappingContext + ": OpenAPI contract could not be loaded");
        }
        Operation operation = OpenApiUtils.getApiOperation(api, new OperationKey(apiPath, apiMethod));
        if (operation == null) {
            return failIfConfiguredMappingCannotBeValidated(
                    mappingJson,
                    mappingContext + ": OpenAPI operation could not be resolved");
        }

        Schema<?> rootSchema = null;
        WholeBodyValidationContext validationContext = null;
        if (api != null && operation != null) {
            // The parser gets the contract's component schemas, or an empty map when the contract
            // declares none.
            Map<String, Schema> schemas = (api.getComponents() != null && api.getComponents().getSchemas() != null)
                    ? api.getComponents().getSchemas()
                    : Collections.emptyMap();
            OpenApiSchemaParser schemaParser = new OpenApiSchemaParser(schemas);
            // The content type is resolved first and overwrites the parameter value, because the
            // root-schema lookup and the validation context below both use the resolved value.
            responseContentType = schemaParser.resolveResponseContentType(operation, httpStatusCode, responseContentType);
            rootSchema = schemaParser.resolveResponseRootSchema(operation, httpStatusCode, responseContentType);

            // A validation context is built only when the definition has been materialized and a
            // content type is known. Without it, whole-body mappings and (from this entry point)
            // direct complex mappings are rejected, and field mappings are emitted without runtime
            // validation.
            String materializedDefinition = ApiContractNodeResolver.ensureMaterializedDefinition(apiContractNode);
            if (!isBlank(materializedDefinition) && !isBlank(responseContentType)) {
                // The package is the job's package plus ".openapi.validation"; the emitted
                // validation code references its RequestBodySchemaCache and OperationSchemaKey
                // classes.
                String validationPackage = ApiFirstUtils.getJobPackageName(
                        tAPIOperationResponseNode.getProcess()) + ".openapi.validation";
                // The resource path keeps only the file name, e.g. "/work/defs/api.yaml" becomes
                // ".openapi/api.yaml". The constructor throws IllegalArgumentException for any
                // blank value, including a blank path or status. That happens outside the try
                // below, so such an exception is not wrapped with the component context.
                validationContext = new WholeBodyValidationContext(
                        validationPackage,
                        ".openapi/" + new File(materializedDefinition).getName(),
                        apiPath,
                        apiMethod,
                        httpStatusCode,
                        responseContentType);
            }
        }

        String code;
        // Only IllegalArgumentException is wrapped here; other runtime exceptions from the
        // generator propagate unchanged.
        try {
            code = generateResponseMappingCode(
                    mappingJson,
                    inRowName,
                    rootSchema,
                    validationContext,
                    tAPIOperationResponseNode.getUniqueName());
        } catch (IllegalArgumentException e) {
            throw responseMappingError(
                    tAPIOperationResponseNode.getUniqueName(),
                    apiMethod,
                    apiPath,
                    httpStatusCode,
                    e);
        }

        return code == null ? "" : code;
    }

    /**
     * Public variant with no validation context and no component name. A '$' whole-body row
     * therefore throws, the direct complex context check at the start of the core is skipped, and
     * no problem-key markers are emitted.
     */
    public static String generateResponseMappingCode(String mappingJson, String inRowName, Schema<?> rootSchema) {
        return generateResponseMappingCode(mappingJson, inRowName, rootSchema, null);
    }

    /**
     * Like the public variant, but lets the caller supply a validation context; there is still no
     * component name, so no problem keys are emitted.
     */
    static String generateResponseMappingCode(
            String mappingJson,
            String inRowName,
            Schema<?> rootSchema,
            WholeBodyValidationContext validationContext) {
        return generateResponseMappingCode(mappingJson, inRowName, rootSchema, validationContext, null);
    }

    /**
     * Core generator. The steps run in this order: a blank mapping gives the unconfigured code;
     * the JSON is parsed; an empty row list also gives the unconfigured code; format version 2 and
     * a root schema are then required; the rows are checked and the schema indexed; the mapping
     * mode is detected; completeness is checked; the target tree is built; and finally the code is
     * emitted. Every rule violation is reported as an IllegalArgumentException.
     */
    private static String generateResponseMappingCode(
            String mappingJson,
            String inRowName,
            Schema<?> rootSchema,
            WholeBodyValidationContext validationContext,
            String componentName) {
        if (isBlank(mappingJson)) {
            return unconfiguredMappingCode(rootSchema, validationContext);
        }

        ResponseMapping mapping;
        try {
            // Any parse failure becomes one IllegalArgumentException that keeps the parser's
            // exception as its cause.
            mapping = ResponseMapping.fromJson(mappingJson);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid API response mapping JSON", e);
        }
        List<MappingRow> storedRows = mapping == null || mapping.getMappings() == null
                ? Collections.emptyList()
                : mapping.getMappings();
        // This check comes before the version check, so an empty mapping of any format version
        // still yields the unconfigured code rather than an error.
        if (storedRows.isEmpty()) {
            return unconfiguredMappingCode(rootSchema, validationContext);
        }
        if (!Integer.valueOf(2).equals(mapping.getFormatVersion())) {
            throw new IllegalArgumentException(
                    "Unsupported API response mapping format. Open and save the mapping again.");
        }
        if (rootSchema == null) {
            throw new IllegalArgumentException(
                    "Configured API response mapping cannot be validated: "
                            + "OpenAPI response schema could not be resolved");
        }
        // After this, every row is non-null, has a target path and uses one of the two known
        // modes, so the trim in the loop below never sees a null path.
        validateStoredMappingRows(storedRows);

        SchemaIndex schemaIndex = buildSchemaIndex(rootSchema);

        List<MappingRow> rows = new ArrayList<>(storedRows);

        // Both detectors count only rows that actually carry an expression or a source column.
        boolean wholeBodyMode = hasWholeBodyMapping(rows);
        boolean directComplexMode = hasDirectComplexFieldMapping(rows);
        // The context requirement is enforced only when a component name is given, which happens
        // only through the node entry point.
        if (directComplexMode && validationContext == null && !isBlank(componentName)) {
            throw new IllegalArgumentException(
                    "Direct complex response mappings require an OpenAPI response schema validation context");
        }
        // In whole-body mode the single '$' row supplies the entire body, so the per-field
        // required check is skipped; mixing it with field rows is rejected after the loop.
        if (!wholeBodyMode) {
            validateFieldMappingCompleteness(rows, rootSchema);
        }

        WholeBodyMapping wholeBodyMapping = null;
        // The root stands for the response object itself. Its order of -1 is never compared,
        // because only its children are sorted.
        TargetNode root = new TargetNode("$", "$", NodeKind.OBJECT);
        root.propertyOrder = -1;

        // Each row is resolved against the schema before its value is checked. A row with an empty
        // value must therefore still name a path that exists in the schema and use the mode
        // matching that path's kind, or the build fails.
        for (MappingRow row : rows) {
            String targetPathRaw = row.getMappedTargetPath().trim();
            String targetPath = normalizeStoredTargetPath(targetPathRaw);

            ResolvedTarget resolvedTarget = resolveTargetFromSchema(rootSchema, targetPathRaw, schemaIndex);
            String targetKind = resolvedTarget.targetKind;
            String targetJavaType = resolvedTarget.targetJavaType;
            String nullPolicy = resolveNullPolicy(resolvedTarget.required, resolvedTarget.nullable);
            String sourceExpr = resolveValueExpression(row, inRowName, targetKind, targetPathRaw);
            // A row with no expression or no source column contributes nothing and is skipped.
            if (isBlank(sourceExpr)) {
                continue;
            }

            // A '$' row becomes the whole-body mapping. Its null policy is always "error",
            // whatever the schema says about nullability.
            if ("$".equals(targetPath)) {
                if (wholeBodyMapping != null) {
                    throw new IllegalArgumentException("Multiple whole body mappings '$' are not allowed");
                }
                if (validationContext == null) {
                    throw new IllegalArgumentException(
                            "Whole body response mapping requires an OpenAPI response schema validation context");
                }
                wholeBodyMapping = new WholeBodyMapping(
                        sourceExpr,
                        targetKind,
                        targetJavaType,
                        "error",
                        problemKey(componentName, targetPathRaw),
                        validationContext);
                continue;
            }

            // Every other row is added as a leaf under the root, creating intermediate object
            // nodes as needed.
            addPathMapping(
                    root,
                    targetPath,
                    targetPathRaw,
                    row,
                    sourceExpr,
                    targetKind,
                    targetJavaType,
                    nullPolicy,
                    resolvedTarget.required,
                    problemKey(componentName, targetPathRaw),
                    schemaIndex.propertyOrderByParentPath);
        }

        // Only one of the two modes can be emitted, so a '$' row together with any field row is
        // refused.
        if (wholeBodyMapping != null && !root.children.isEmpty()) {
            throw new IllegalArgumentException(
                    "Whole body mapping '$' cannot be used together with child path mappings");
        }

        StringBuilder code = new StringBuilder(16_384);
        CodeGenContext ctx = new CodeGenContext();

        code.append("// ===== API First response mapping =====\n");
        // Every later emitted statement refers to __mapper, so this declaration must come first.
        code.append("com.fasterxml.jackson.databind.ObjectMapper __mapper = new com.fasterxml.jackson.databind.ObjectMapper();\n");

        // The whole-body branch emits its own serialization, validation and RESPONSE_BODY store,
        // so it returns before the field-mode code.
        if (wholeBodyMapping != null) {
            emitWholeBodyCode(code, wholeBodyMapping, ctx);
            return code.toString();
        }

        code.append("com.fasterxml.jackson.databind.node.ObjectNode __root = __mapper.createObjectNode();\n\n");

        // The root's children are emitted in schema property order, and emitNode recurses into
        // nested objects.
        for (TargetNode child : getOrderedChildren(root)) {
            emitNode(code, child, "__root", ctx);
        }

        // In field mode the assembled tree is serialized once. It is validated only when a context
        // exists and is then stored as the response body.
        code.append("String __responseRawJson = __mapper.writeValueAsString(__root);\n");
        if (validationContext != null) {
            emitWholeBodyValidation(code, validationContext, "");
        }
        code.append("requestContextThreadLocal.get().put(\"RESPONSE_BODY\", __responseRawJson);\n");

        return code.toString();
    }

    /**
     * Walks the dotted path, creating OBJECT nodes for the intermediate segments and one leaf for
     * the last segment. For "$.a.b.c" the path becomes "a.b.c"; nodes "$.a" and "$.a.b" are
     * created when absent, and leaf "c" gets the full path "$.a.b.c". The leaf's kind follows the
     * schema kind: object and array become raw JSON leaves, and everything else is a scalar.
     */
    private static void addPathMapping(
            TargetNode root,
            String normalizedTargetPath,
            String originalTargetPath,
            MappingRow row,
            String sourceExpr,
            String targetKind,
            String targetJavaType,
            String nullPolicy,
            boolean required,
            String problemKey,
            Map<String, List<String>> propertyOrderByParentPath) {
        String path = normalizePath(normalizedTargetPath);
        if (isBlank(path)) {
            throw new IllegalArgumentException("Invalid target path: " + originalTargetPath);
        }
        // The "[]" markers were already stripped from the normalized path, so this rejects only
        // brackets that remain, such as an index like "[0]".
        if (path.contains("[") || path.contains("]")) {
            throw new IllegalArgumentException("Array index path is not supported yet: " + originalTargetPath);
        }

        String[] parts = path.split("\\.");
        TargetNode current = root;

        for (int i = 0; i < parts.length - 1; i++) {
            String part = parts[i];
            // The full path of the segment itself; for parts [a, b, c] and i = 1 it is "$.a.b".
            String parentPath = buildFullPath(parts, i);

            TargetNode existing = current.children.get(part);
            if (existing == null) {
                TargetNode object = new TargetNode(part, parentPath, NodeKind.OBJECT);
                // The order is looked up in the property list of the parent object, e.g. segment
                // "b" under "$.a" uses the list stored for "$.a".
                object.propertyOrder = resolvePropertyOrder(current.fullPath, part, propertyOrderByParentPath);
                current.children.put(part, object);
                current = object;
                continue;
            }

            // An intermediate segment that is already a leaf cannot get children; e.g. "$.a"
            // mapped before "$.a.b" ends up here.
            if (existing.kind != NodeKind.OBJECT) {
                throw new IllegalArgumentException(
                        "Path conflict: '" + existing.fullPath + "' is already mapped as leaf and cannot have child '" + originalTargetPath + "'");
            }
            current = existing;
        }

        String leafName = parts[parts.length - 1];
        String leafPath = "$." + path;

        TargetNode existingLeaf = current.children.get(leafName);
        // Also covers the reverse order: mapping "$.a" after "$.a.b" finds the OBJECT node "a" and
        // is reported as a duplicate.
        if (existingLeaf != null) {
            throw new IllegalArgumentException("Duplicate target mapping for path: " + leafPath);
        }

        NodeKind kind;
        if ("object".equals(targetKind)) {
            kind = NodeKind.RAW_JSON_OBJECT;
        } else if ("array".equals(targetKind)) {
            kind = NodeKind.RAW_JSON_ARRAY;
        } else {
            kind = NodeKind.SCALAR;
        }

        TargetNode leaf = new TargetNode(leafName, leafPath, kind);
        leaf.originalPath = originalTargetPath;
        leaf.sourceColumn = row.getSourceColumn();
        leaf.sourceExpr = sourceExpr;
        leaf.targetJavaType = targetJavaType;
        leaf.targetKind = targetKind;
        leaf.nullPolicy = nullPolicy;
        leaf.required = required;
        leaf.problemKey = problemKey;
        leaf.propertyOrder = resolvePropertyOrder(current.fullPath, leafName, propertyOrderByParentPath);

        current.children.put(leafName, leaf);
    }

    /**
     * Returns "$" followed by the parts up to and including the given index, e.g. (["a","b","c"],
     * 1) gives "$.a.b".
     */
    private static String buildFullPath(String[] parts, int inclusiveIndex) {
        StringBuilder sb = new StringBuilder("$");
        for (int i = 0; i <= inclusiveIndex; i++) {
            sb.append('.').append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Returns the field's position in the parent object's schema property list. A missing index,
     * an unknown parent or an unknown field gives Integer.MAX_VALUE, which sorts after every known
     * property.
     */
    private static int resolvePropertyOrder(String parentPath, String fieldName, Map<String, List<String>> propertyOrderByParentPath) {
        if (propertyOrderByParentPath == null) {
            return Integer.MAX_VALUE;
        }

        List<String> orderedProps = propertyOrderByParentPath.get(parentPath);
        if (orderedProps == null || orderedProps.isEmpty()) {
            return Integer.MAX_VALUE;
        }

        int idx = orderedProps.indexOf(fieldName);
        return idx >= 0 ? idx : Integer.MAX_VALUE;
    }

    /**
     * Sorts by schema position first and by name second. With schema properties [id, name, tags]
     * and mapped children tags, id, extra, the order is id (0), tags (2), extra (MAX_VALUE).
     */
    private static List<TargetNode> getOrderedChildren(TargetNode parent) {
        List<TargetNode> ordered = new ArrayList<>(parent.children.values());

        Collections.sort(ordered, new Comparator<TargetNode>() {
            @Override
            public int compare(TargetNode a, TargetNode b) {
                int cmp = Integer.compare(a.propertyOrder, b.propertyOrder);
                if (cmp != 0) {
                    return cmp;
                }
                return a.name.compareTo(b.name);
            }
        });

        return ordered;
    }

    /**
     * Runs when nothing is mapped. It emits no code at all without a schema or a validation
     * context. Otherwise it validates "{}" for an object schema and JSON null for any other
     * schema, and the schema validation decides at runtime whether that empty body is acceptable.
     */
    private static String unconfiguredMappingCode(
            Schema<?> rootSchema,
            WholeBodyValidationContext validationContext) {
        if (rootSchema == null || validationContext == null) {
            return "";
        }
        String emptyBody = "object".equals(resolveTargetKindFromSchema(rootSchema)) ? "{}" : "null";
        StringBuilder code = new StringBuilder(1_024);
        code.append("// ===== API First response mapping: nothing is mapped, the empty response is validated =====\n");
        // quote turns "null" into a Java string literal, so the raw body is the JSON text null,
        // not a Java null reference.
        code.append("String __responseRawJson = ").append(quote(emptyBody)).append(";\n");
        emitWholeBodyValidation(code, validationContext, "");
        code.append("requestContextThreadLocal.get().put(\"RESPONSE_BODY\", __responseRawJson);\n");
        return code.toString();
    }

    /**
     * Assigns the whole-body value to a counter-suffixed variable, either through the typed
     * converter for a scalar or as a plain Object for an object or array. It then applies the null
     * policy: "error" throws on null, "null" passes null on, and any other policy stores a null
     * body and validates only non-null values.
     */
    private static void emitWholeBodyCode(StringBuilder code, WholeBodyMapping wholeBodyMapping, CodeGenContext ctx) {
        String valueVar = nextVar(ctx, "__wholeBodyValue");

        if ("scalar".equals(wholeBodyMapping.targetKind)) {
            emitExpressionAssignment(
                    code,
                    valueVar,
                    wholeBodyMapping.targetJavaType,
                    wholeBodyMapping.sourceExpr,
                    wholeBodyMapping.problemKey,
                    "");
        } else {
            code.append("Object ").append(valueVar).append(" = ").append(wholeBodyMapping.sourceExpr).append(";\n");
        }

        if ("error".equals(wholeBodyMapping.nullPolicy)) {
            code.append("if (").append(valueVar).append(" == null) {\n");
            code.append("    throw new RuntimeException(\"Whole body mapping '$' produced null value\");\n");
            code.append("}\n");
            emitWholeBodyNormalization(code, valueVar, wholeBodyMapping);
            return;
        }

        if ("null".equals(wholeBodyMapping.nullPolicy)) {
            emitWholeBodyNormalization(code, valueVar, wholeBodyMapping);
            return;
        }

        code.append("if (").append(valueVar).append(" != null) {\n");
        emitWholeBodyNormalizationIndented(code, valueVar, wholeBodyMapping, "    ");
        code.append("} else {\n");
        code.append("    requestContextThreadLocal.get().put(\"RESPONSE_BODY\", null);\n");
        code.append("}\n");
    }

    private static void emitWholeBodyNormalization(
            StringBuilder code,
            String valueVar,
            WholeBodyMapping wholeBodyMapping) {
        emitWholeBodyNormalizationIndented(code, valueVar, wholeBodyMapping, "");
    }

    /**
     * For an object or array target, the value's String.valueOf text is parsed as JSON, its shape
     * is checked and it is re-serialized. For a scalar target, the value itself is serialized,
     * e.g. the String abc becomes "\"abc\"" and the Integer 5 becomes "5". Both paths then
     * validate and store __responseRawJson.
     */
    private static void emitWholeBodyNormalizationIndented(
            StringBuilder code,
            String valueVar,
            WholeBodyMapping wholeBodyMapping,
            String indent) {
        if ("object".equals(wholeBodyMapping.targetKind) || "array".equals(wholeBodyMapping.targetKind)) {
            // The JSON node variable reuses the value variable's counter, e.g.
            // __wholeBodyValue0Node.
            String nodeVar = valueVar + "Node";
            code.append(indent).append("com.fasterxml.jackson.databind.JsonNode ").append(nodeVar).append(";\n");
            code.append(indent).append("try {\n");
            code.append(indent).append("    ").append(nodeVar)
                    .append(" = __mapper.readTree(String.valueOf(").append(valueVar).append("));\n");
            code.append(indent).append("} catch (com.fasterxml.jackson.core.JsonProcessingException e) {\n");
            code.append(indent).append("    throw new RuntimeException(\"Whole body value is not valid JSON\", e);\n");
            code.append(indent).append("}\n");

            if ("object".equals(wholeBodyMapping.targetKind)) {
                code.append(indent).append("if (").append(nodeVar).append(" == null || !").append(nodeVar)
                        .append(".isObject()) {\n");
                code.append(indent)
                        .append("    throw new RuntimeException(\"Whole body value is not a JSON object\");\n");
                code.append(indent).append("}\n");
            } else {
                code.append(indent).append("if (").append(nodeVar).append(" == null || !").append(nodeVar)
                        .append(".isArray()) {\n");
                code.append(indent)
                        .append("    throw new RuntimeException(\"Whole body value is not a JSON array\");\n");
                code.append(indent).append("}\n");
            }

            code.append(indent).append("String __responseRawJson = __mapper.writeValueAsString(")
                    .append(nodeVar).append(");\n");
            emitWholeBodyValidation(code, wholeBodyMapping.validationContext, indent);
            code.append(indent).append("requestContextThreadLocal.get().put(\"RESPONSE_BODY\", __responseRawJson);\n");
            return;
        }

        code.append(indent).append("String __responseRawJson = __mapper.writeValueAsString(")
                .append(valueVar).append(");\n");
        emitWholeBodyValidation(code, wholeBodyMapping.validationContext, indent);
        code.append(indent).append("requestContextThreadLocal.get().put(\"RESPONSE_BODY\", __responseRawJson);\n");
    }

    /**
     * Emits a lookup of the compiled response schema from the cache class, keyed by the resource
     * path and by (path, method, status, content type). It then validates __responseRawJson and
     * throws when the result is not empty. Because the emitted variable names are fixed, the block
     * can appear only once in a generated scope.
     */
    private static void emitWholeBodyValidation(
            StringBuilder code,
            WholeBodyValidationContext context,
            String indent) {
        String cacheClass = context.validationPackage + ".RequestBodySchemaCache";
        String keyClass = context.validationPackage + ".OperationSchemaKey";
        // Human-readable operation text for the error messages, e.g. "GET /items status 200
        // content type application/json".
        String target = context.method.toUpperCase() + " " + context.path
                + " status " + context.statusCode + " content type " + context.contentType;
        code.append(indent).append("com.networknt.schema.Schema __responseBodySchema = ")
                .append(cacheClass).append(".getInstance(")
                .append(quote(context.openApiResourcePath)).append(")")
                .append(".requireResponseBodySchema(new ").append(keyClass).append("(")
                .append(quote(context.path)).append(", ")
                .append(quote(context.method)).append(", ")
                .append(quote(context.statusCode)).append(", ")
                .append(quote(context.contentType)).append("));\n");
        code.append(indent).append("java.util.List<com.networknt.schema.Error> ")
                .append("__responseValidationErrors;\n");
        code.append(indent).append("try {\n");
        code.append(indent).append("    __responseValidationErrors = __responseBodySchema.validate(")
                .append("__responseRawJson, com.networknt.schema.InputFormat.JSON);\n");
        // Exceptions raised while reading the JSON during validation are reported as invalid JSON,
        // separately from schema violations.
        code.append(indent).append("} catch (IllegalArgumentException | java.io.UncheckedIOException e) {\n");
        code.append(indent).append("    throw new RuntimeException(")
                .append(quote("OpenAPI response validation failed for " + target + ": invalid JSON"))
                .append(", e);\n");
        code.append(indent).append("}\n");
        code.append(indent).append("if (!__responseValidationErrors.isEmpty()) {\n");
        // The thrown exception carries the error list, and the message includes the list's string
        // form.
        code.append(indent).append("    throw new OpenApiResponseValidationException(")
                .append(quote("OpenAPI response validation failed for " + target + ": "))
                .append(" + __responseValidationErrors, __responseValidationErrors);\n");
        code.append(indent).append("}\n");
    }

    /**
     * Emits one tree node. An object node declares its own ObjectNode, emits its sorted children
     * into it and only then attaches it to the parent, so each child's statements appear before
     * the set call. For full path "$.a.b" the variable is "__node_root_a_b".
     */
    private static void emitNode(StringBuilder code, TargetNode node, String parentVar, CodeGenContext ctx) {
        if (node.kind == NodeKind.OBJECT) {
            String varName = "__node_" + sanitizeVar(node.fullPath);

            code.append("com.fasterxml.jackson.databind.node.ObjectNode ")
                    .append(varName)
                    .append(" = __mapper.createObjectNode();\n");

            for (TargetNode child : getOrderedChildren(node)) {
                emitNode(code, child, varName, ctx);
            }

            code.append(parentVar).append(".set(")
                    .append(quote(node.name))
                    .append(", ")
                    .append(varName)
                    .append(");\n\n");
            return;
        }

        if (node.kind == NodeKind.SCALAR) {
            emitScalarLeaf(code, node, parentVar, ctx);
            return;
        }

        if (node.kind == NodeKind.RAW_JSON_OBJECT || node.kind == NodeKind.RAW_JSON_ARRAY) {
            emitRawJsonLeaf(code, node, parentVar, ctx);
        }
    }

    /**
     * Converts the expression into a typed variable, then writes it according to the null policy.
     * "error" throws when the value is null before writing it; "null" writes JSON null or the
     * value; "omit" writes the field only when the value is non-null.
     */
    private static void emitScalarLeaf(StringBuilder code, TargetNode node, String parentVar, CodeGenContext ctx) {
        String valueVar = nextVar(ctx, "__val");

        emitExpressionAssignment(code, valueVar, node.targetJavaType, node.sourceExpr, node.problemKey, "");

        if ("error".equals(node.nullPolicy)) {
            code.append("if (").append(valueVar).append(" == null) {\n");
            code.append("    throw new RuntimeException(\"Required response field produced null value: ")
                    .append(escapeJava(displayPath(node)))
                    .append("\");\n");
            code.append("}\n");
            emitScalarPut(code, node, parentVar, valueVar, "");
        } else if ("null".equals(node.nullPolicy)) {
            emitScalarPut(code, node, parentVar, valueVar, "");
        } else {
            code.append("if (").append(valueVar).append(" != null) {\n");
            emitScalarPut(code, node, parentVar, valueVar, "    ");
            code.append("}\n");
        }

        code.append("\n");
    }

    /**
     * With the "null" policy the field is written as JSON null when the value is null; any other
     * policy writes the value directly, and the caller has already handled null.
     */
    private static void emitScalarPut(
            StringBuilder code,
            TargetNode node,
            String parentVar,
            String valueVar,
            String indent) {
        if ("null".equals(node.nullPolicy)) {
            code.append(indent).append("if (").append(valueVar).append(" == null) {\n");
            code.append(indent).append("    ").append(parentVar).append(".putNull(")
                    .append(quote(node.name)).append(");\n");
            code.append(indent).append("} else {\n");
            emitScalarNodeWrite(code, parentVar, node.name, valueVar, node.targetJavaType, indent + "    ");
            code.append(indent).append("}\n");
            return;
        }

        emitScalarNodeWrite(code, parentVar, node.name, valueVar, node.targetJavaType, indent);
    }

    /**
     * Picks the converter from the normalized Java type. Any type other than the seven listed
     * throws, which limits scalar targets to these types. The source expression sits on its own
     * lines between "((" and "))", so a trailing line comment in the expression cannot swallow the
     * closing parentheses. The problem-key markers surround the assignment only when a component
     * name gave a key.
     */
    private static void emitExpressionAssignment(
            StringBuilder code,
            String valueVar,
            String targetJavaType,
            String sourceExpr,
            String problemKey,
            String indent) {
        String t = normalizeJavaType(targetJavaType);
        String converter;

        if ("String".equals(t)) {
            converter = "__apiResponseToString";
        } else if ("Integer".equals(t)) {
            converter = "__apiResponseToInteger";
        } else if ("Long".equals(t)) {
            converter = "__apiResponseToLong";
        } else if ("Double".equals(t)) {
            converter = "__apiResponseToDouble";
        } else if ("Float".equals(t)) {
            converter = "__apiResponseToFloat";
        } else if ("Boolean".equals(t)) {
            converter = "__apiResponseToBoolean";
        } else if ("java.math.BigDecimal".equals(t)) {
            converter = "__apiResponseToBigDecimal";
        } else {
            throw new IllegalArgumentException("Unsupported scalar response Java type: " + targetJavaType);
        }
        if (!isBlank(problemKey)) {
            code.append(indent)
                    .append(CodeGenerationUtils.buildJavaStartFieldKey(problemKey))
                    .append('\n');
        }
        code.append(indent).append(t).append(' ').append(valueVar)
                .append(" = ").append(converter).append("((\n")
                .append(sourceExpr).append("\n").append(indent).append("));\n");
        if (!isBlank(problemKey)) {
            code.append(indent)
                    .append(CodeGenerationUtils.buildJavaEndFieldKey(problemKey))
                    .append('\n');
        }
    }

    /**
     * Each known scalar type is written with ObjectNode.put under the field name. Any other type
     * falls through to set, which takes a JsonNode.
     */
    private static void emitScalarNodeWrite(StringBuilder code, String parentVar, String fieldName, String scalarVar, String targetJavaType, String indent) {
        String t = normalizeJavaType(targetJavaType);
        if ("String".equals(t) || "java.lang.String".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("Integer".equals(t) || "java.lang.Integer".equals(t) || "int".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("Long".equals(t) || "java.lang.Long".equals(t) || "long".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("Double".equals(t) || "java.lang.Double".equals(t) || "double".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("Float".equals(t) || "java.lang.Float".equals(t) || "float".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("Boolean".equals(t) || "java.lang.Boolean".equals(t) || "boolean".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }
        if ("java.math.BigDecimal".equals(t)) {
            code.append(indent).append(parentVar).append(".put(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
            return;
        }

        code.append(indent).append(parentVar).append(".set(").append(quote(fieldName)).append(", ").append(scalarVar).append(");\n");
    }

    /**
     * Two counter values are taken here, e.g. with the counter at 3 the variables are __val3 and
     * __jsonNode4. The null policy is handled inline: "error" throws on null, "null" writes JSON
     * null for a null value, and "omit" leaves the field out.
     */
    private static void emitRawJsonLeaf(StringBuilder code, TargetNode node, String parentVar, CodeGenContext ctx) {
        String valueVar = nextVar(ctx, "__val");
        String jsonVar = nextVar(ctx, "__jsonNode");

        code.append("Object ").append(valueVar).append(" = ").append(node.sourceExpr).append(";\n");

        if ("error".equals(node.nullPolicy)) {
            code.append("if (").append(valueVar).append(" == null) {\n");
            code.append("    throw new RuntimeException(\"Required response field produced null value: ")
                    .append(escapeJava(displayPath(node)))
                    .append("\");\n");
            code.append("}\n");
            emitRawJsonParseAndSet(code, node, parentVar, valueVar, jsonVar, "");
        } else if ("null".equals(node.nullPolicy)) {
            code.append("if (").append(valueVar).append(" == null) {\n");
            code.append("    ").append(parentVar).append(".putNull(")
                    .append(quote(node.name)).append(");\n");
            code.append("} else {\n");
            emitRawJsonParseAndSet(code, node, parentVar, valueVar, jsonVar, "    ");
            code.append("}\n");
        } else {
            code.append("if (").append(valueVar).append(" != null) {\n");
            emitRawJsonParseAndSet(code, node, parentVar, valueVar, jsonVar, "    ");
            code.append("}\n");
        }

        code.append("\n");
    }

    /**
     * Parses the value's String.valueOf text as JSON and throws with the target path if parsing
     * fails or the result has the wrong shape. It then attaches the parsed node under the leaf
     * name.
     */
    private static void emitRawJsonParseAndSet(
            StringBuilder code,
            TargetNode node,
            String parentVar,
            String valueVar,
            String jsonVar,
            String indent) {
        code.append(indent).append("com.fasterxml.jackson.databind.JsonNode ").append(jsonVar).append(";\n");
        code.append(indent).append("try {\n");
        code.append(indent).append("    ").append(jsonVar)
                .append(" = __mapper.readTree(String.valueOf(").append(valueVar).append("));\n");
        code.append(indent).append("} catch (com.fasterxml.jackson.core.JsonProcessingException e) {\n");
        code.append(indent).append("    throw new RuntimeException(\"Invalid JSON for response path ")
                .append(escapeJava(displayPath(node)))
                .append("\", e);\n");
        code.append(indent).append("}\n");

        if (node.kind == NodeKind.RAW_JSON_OBJECT) {
            code.append(indent).append("if (").append(jsonVar).append(" == null || !").append(jsonVar).append(".isObject()) {\n");
            code.append(indent).append("    throw new RuntimeException(\"Expected JSON object for path ")
                    .append(escapeJava(displayPath(node)))
                    .append("\");\n");
            code.append(indent).append("}\n");
        } else {
            code.append(indent).append("if (").append(jsonVar).append(" == null || !").append(jsonVar).append(".isArray()) {\n");
            code.append(indent).append("    throw new RuntimeException(\"Expected JSON array for path ")
                    .append(escapeJava(displayPath(node)))
                    .append("\");\n");
            code.append(indent).append("}\n");
        }

        code.append(indent).append(parentVar).append(".set(")
                .append(quote(node.name))
                .append(", ")
                .append(jsonVar)
                .append(");\n");
    }

    /**
     * Finds the schema node for the path with "[]" markers ignored, then derives the kind, the
     * Java type, the required flag from the parents' required lists and the nullable flag. A path
     * written with "[]" must point at an array: "$.tags[]" on an array property passes, while
     * "$.name[]" on a string property throws.
     */
    private static ResolvedTarget resolveTargetFromSchema(
            Schema<?> rootSchema,
            String targetPath,
            SchemaIndex schemaIndex) {

        Schema<?> targetSchema = resolveSchemaNodeByPath(rootSchema, targetPath);
        if (targetSchema == null) {
            throw new IllegalArgumentException("Target path is not present in OpenAPI schema: " + targetPath);
        }

        String targetKind = resolveTargetKindFromSchema(targetSchema);
        if (isArrayAnnotatedPath(targetPath) && !"array".equals(targetKind)) {
            throw new IllegalArgumentException("Path uses [] but schema target is not array: " + targetPath);
        }

        String targetJavaType = OpenApiJavaTypeResolver.resolve(targetSchema);
        boolean required = isTargetRequired(rootSchema, targetPath);
        boolean nullable = OpenApiJavaTypeResolver.isNullable(targetSchema);

        return new ResolvedTarget(targetKind, targetJavaType, required, nullable);
    }

    /**
     * Walks the properties one segment at a time. Each schema walked into must be of object kind
     * and have the next property; otherwise the result is null. The final schema can be of any
     * kind. "$" and a path that is empty after normalization both return the root.
     */
    private static Schema<?> resolveSchemaNodeByPath(Schema<?> rootSchema, String targetPath) {
        if (rootSchema == null || isBlank(targetPath)) {
            return null;
        }

        String normalizedTargetPath = normalizeStoredTargetPath(targetPath);

        if ("$".equals(normalizedTargetPath)) {
            return rootSchema;
        }

        String path = normalizePath(normalizedTargetPath);
        if (isBlank(path)) {
            return rootSchema;
        }

        String[] parts = path.split("\\.");
        Schema<?> current = rootSchema;

        for (String part : parts) {
            if (current == null) {
                return null;
            }

            String currentKind = resolveTargetKindFromSchema(current);
            if (!"object".equals(currentKind)) {
                return null;
            }

            Map<String, Schema> properties = current.getProperties();
            if (properties == null || properties.isEmpty()) {
                return null;
            }

            Schema<?> next = properties.get(part);
            if (next == null) {
                return null;
            }

            current = next;
        }

        return current;
    }

    /**
     * Only the last segment's flag counts. Its parent must list it as required; whether the
     * intermediate objects are required does not matter. With root required [a] and no required
     * list on a, "$.a" gives true and "$.a.b" gives false. "$" is always required.
     */
    private static boolean isTargetRequired(Schema<?> rootSchema, String targetPath) {
        String normalizedTargetPath = normalizeStoredTargetPath(targetPath);
        if ("$".equals(normalizedTargetPath)) {
            return true;
        }

        String path = normalizePath(normalizedTargetPath);
        if (isBlank(path)) {
            return true;
        }

        String[] parts = path.split("\\.");
        Schema<?> current = rootSchema;
        boolean required = false;

        for (String part : parts) {
            if (current == null || !"object".equals(resolveTargetKindFromSchema(current))) {
                return false;
            }

            List<String> requiredProperties = current.getRequired();
            required = requiredProperties != null && requiredProperties.contains(part);

            Map<String, Schema> properties = current.getProperties();
            if (properties == null) {
                return false;
            }

            current = properties.get(part);
        }

        return required;
    }

    /**
     * Classifies a schema in this order: an ArraySchema instance, then the resolved OpenAPI type,
     * then non-empty properties (object), then items (array). Anything else, including null, is
     * scalar.
     */
    private static String resolveTargetKindFromSchema(Schema<?> schema) {
        if (schema == null) {
            return "scalar";
        }

        if (schema instanceof ArraySchema) {
            return "array";
        }

        String type = OpenApiJavaTypeResolver.resolveOpenApiType(schema);
        if ("array".equals(type)) {
            return "array";
        }
        if ("object".equals(type)) {
            return "object";
        }

        if (schema.getProperties() != null && !schema.getProperties().isEmpty()) {
            return "object";
        }

        if (schema.getItems() != null) {
            return "array";
        }

        return "scalar";
    }

    /**
     * The index maps each object schema's full path to its property names, for sorting emitted
     * fields.
     */
    private static SchemaIndex buildSchemaIndex(Schema<?> rootSchema) {
        SchemaIndex index = new SchemaIndex();
        buildPropertyOrderIndex(rootSchema, "$", index.propertyOrderByParentPath);
        return index;
    }

    /**
     * Whole-body mode is detected only from rows that carry a value; an empty '$' row does not
     * switch the mode.
     */
    private static boolean hasWholeBodyMapping(List<MappingRow> rows) {
        for (MappingRow row : rows) {
            if (row == null || !hasConfiguredValue(row)) {
                continue;
            }
            if ("$".equals(normalizeStoredTargetPath(row.getMappedTargetPath()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a configured DIRECT_COMPLEX row targets anything other than '$'; a complex
     * whole-body row does not count.
     */
    private static boolean hasDirectComplexFieldMapping(List<MappingRow> rows) {
        for (MappingRow row : rows) {
            if (row == null || !"DIRECT_COMPLEX".equals(row.getMappingMode()) || !hasConfiguredValue(row)) {
                continue;
            }
            if (!"$".equals(normalizeStoredTargetPath(row.getMappedTargetPath()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row numbers in the messages are zero-based positions in the stored list.
     */
    private static void validateStoredMappingRows(List<MappingRow> rows) {
        for (int i = 0; i < rows.size(); i++) {
            MappingRow row = rows.get(i);
            if (row == null) {
                throw new IllegalArgumentException("Response mapping row " + i + " must not be null");
            }
            if (isBlank(row.getMappedTargetPath())) {
                throw new IllegalArgumentException("Response mapping row " + i + " has no target path");
            }
            if (!"SCALAR_EXPRESSION".equals(row.getMappingMode())
                    && !"DIRECT_COMPLEX".equals(row.getMappingMode())) {
                throw new IllegalArgumentException(
                        "Response mapping row " + i + " has unsupported mapping mode: "
                                + row.getMappingMode());
            }
        }
    }

    /**
     * Collects the normalized paths of rows that carry a value, then checks required targets. A
     * non-object root must be mapped by '$'. An object root is checked property by property. All
     * errors are joined with "; " into one exception.
     */
    private static void validateFieldMappingCompleteness(List<MappingRow> rows, Schema<?> rootSchema) {
        Set<String> mappedPaths = new LinkedHashSet<>();
        for (MappingRow row : rows) {
            if (row != null && hasConfiguredValue(row) && !isBlank(row.getMappedTargetPath())) {
                mappedPaths.add(normalizeStoredTargetPath(row.getMappedTargetPath()));
            }
        }
        List<String> errors = new ArrayList<>();
        if (!"object".equals(resolveTargetKindFromSchema(rootSchema))) {
            if (!mappedPaths.contains("$")) {
                errors.add("Required response body is not mapped: $");
            }
        } else {
            collectRequiredMappingErrors(rootSchema, "$", mappedPaths, errors, true);
        }
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("; ", errors));
        }
    }

    /**
     * Recursively reports required properties that have no mapping. A required scalar or array
     * needs its exact path; a required object is satisfied by its own path or by any descendant.
     * Recursion goes into an object property only when it is not mapped directly. There its
     * required children are checked only if the property is itself required or has a mapped
     * descendant. Example: id required, address optional with required city; mapping only $.id
     * gives no error, but adding $.address.zip reports $.address.city.
     */
    private static void collectRequiredMappingErrors(
            Schema<?> objectSchema,
            String parentPath,
            Set<String> mappedPaths,
            List<String> errors,
            boolean objectPresent) {
        if (!objectPresent || objectSchema == null || !"object".equals(resolveTargetKindFromSchema(objectSchema))) {
            return;
        }
        Map<String, Schema> properties = objectSchema.getProperties();
        if (properties == null || properties.isEmpty()) {
            return;
        }
        Set<String> requiredProperties = objectSchema.getRequired() != null
                ? new LinkedHashSet<>(objectSchema.getRequired())
                : Collections.<String>emptySet();
        for (Map.Entry<String, Schema> property : properties.entrySet()) {
            String propertyName = property.getKey();
            Schema<?> propertySchema = property.getValue();
            String propertyPath = "$".equals(parentPath)
                    ? "$." + propertyName
                    : parentPath + "." + propertyName;
            String propertyKind = resolveTargetKindFromSchema(propertySchema);
            boolean directMapping = mappedPaths.contains(propertyPath);
            boolean descendantMapping = hasMappedDescendant(mappedPaths, propertyPath);
            boolean requiredProperty = requiredProperties.contains(propertyName);
            if (requiredProperty) {
                boolean requiredMapped = "object".equals(propertyKind)
                        ? (directMapping || descendantMapping)
                        : directMapping;
                if (!requiredMapped) {
                    // Array fields are reported with a trailing "[]", matching how array paths are
                    // written in the mapping.
                    String displayPath = "array".equals(propertyKind) ? propertyPath + "[]" : propertyPath;
                    errors.add("Required response field is not mapped: " + displayPath);
                }
            }
            if ("object".equals(propertyKind) && !directMapping) {
                boolean propertyPresent = requiredProperty || descendantMapping;
                collectRequiredMappingErrors(propertySchema, propertyPath, mappedPaths, errors, propertyPresent);
            }
        }
    }

    /**
     * The prefix includes the dot, so "$.ab" is not taken as a descendant of "$.a".
     */
    private static boolean hasMappedDescendant(Set<String> mappedPaths, String parentPath) {
        String childPrefix = parentPath + ".";
        for (String mappedPath : mappedPaths) {
            if (mappedPath.startsWith(childPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records each object schema's property names in map order under its full path and recurses
     * into the child properties. Non-object schemas, including arrays, add no entry, so array item
     * properties are not indexed.
     */
    private static void buildPropertyOrderIndex(
            Schema<?> schema,
            String parentPath,
            Map<String, List<String>> propertyOrderByParentPath) {
        if (schema == null) {
            return;
        }

        if (!"object".equals(resolveTargetKindFromSchema(schema))) {
            return;
        }

        Map<String, Schema> props = schema.getProperties();
        if (props == null || props.isEmpty()) {
            return;
        }

        List<String> order = new ArrayList<>(props.keySet());
        propertyOrderByParentPath.put(parentPath, order);

        for (Map.Entry<String, Schema> e : props.entrySet()) {
            String childName = e.getKey();
            Schema<?> childSchema = e.getValue();

            String childPath = "$".equals(parentPath)
                    ? "$." + childName
                    : parentPath + "." + childName;

            buildPropertyOrderIndex(childSchema, childPath, propertyOrderByParentPath);
        }
    }

    /**
     * Nullable takes precedence. Nullable gives "null" (write JSON null); required and not
     * nullable gives "error" (fail at runtime); optional and not nullable gives "omit" (leave the
     * field out).
     */
    private static String resolveNullPolicy(boolean required, boolean nullable) {
        if (nullable) {
            return "null";
        }
        return required ? "error" : "omit";
    }

    /**
     * The row's mode must match the schema kind: scalar targets need SCALAR_EXPRESSION and object
     * or array targets need DIRECT_COMPLEX. Otherwise it throws, even for rows with no value. A
     * scalar returns the trimmed expression. A complex target returns a reference to the incoming
     * row's column, e.g. row "row1" and column " payload " give "row1.payload". A blank value
     * returns null so the caller skips the row.
     */
    private static String resolveValueExpression(
            MappingRow row,
            String inRowName,
            String targetKind,
            String targetPath) {
        boolean scalar = "scalar".equals(targetKind);
        String expectedMode = scalar ? "SCALAR_EXPRESSION" : "DIRECT_COMPLEX";

        if (!expectedMode.equals(row.getMappingMode())) {
            throw new IllegalArgumentException(
                    "Invalid mapping mode for response field " + targetPath
                            + ": " + row.getMappingMode());
        }

        if (scalar) {
            return isBlank(row.getExpression()) ? null : row.getExpression().trim();
        }

        if (isBlank(row.getSourceColumn())) {
            return null;
        }
        if (isBlank(inRowName)) {
            throw new IllegalArgumentException(
                    "Complex response mapping requires an incoming row: " + targetPath);
        }
        return inRowName + "." + row.getSourceColumn().trim();
    }

    /**
     * A row counts as configured only when the field that its mode reads is non-blank; an unknown
     * mode never counts.
     */
    private static boolean hasConfiguredValue(MappingRow row) {
        if (row == null) {
            return false;
        }
        if ("SCALAR_EXPRESSION".equals(row.getMappingMode())) {
            return !isBlank(row.getExpression());
        }
        if ("DIRECT_COMPLEX".equals(row.getMappingMode())) {
            return !isBlank(row.getSourceColumn());
        }
        return false;
    }

    /**
     * No key without a component name. Otherwise the parts are the component,
     * "RESPONSE_MAPPING_JSON" and the sanitized path, e.g. "$.a.b[]" becomes "__a_b__".
     */
    static String problemKey(String componentName, String mappedTargetPath) {
        if (isBlank(componentName)) {
            return null;
        }
        return CodeGenerationUtils.buildProblemKey(new String[] {
                componentName,
                "RESPONSE_MAPPING_JSON",
                sanitizeProblemKeyPart(mappedTargetPath) });
    }

    /**
     * Every character other than a Unicode letter, a digit or an underscore becomes "_"; a blank
     * value becomes "root".
     */
    private static String sanitizeProblemKeyPart(String value) {
        if (isBlank(value)) {
            return "root";
        }
        String sanitized = value.replaceAll("[^\\p{L}\\p{N}_]", "_");
        return sanitized.isBlank() ? "root" : sanitized;
    }

    /**
     * Builds a message such as "Invalid API response mapping for component c1 (GET /items, status
     * 200): Duplicate target mapping for path: $.id" and keeps the original exception as the
     * cause. The part in parentheses appears only when a method or a path is known.
     */
    private static IllegalArgumentException responseMappingError(
            String component,
            String method,
            String path,
            String statusCode,
            IllegalArgumentException cause) {
        StringBuilder message = new StringBuilder("Invalid API response mapping");
        if (!isBlank(component)) {
            message.append(" for component ").append(component);
        }
        if (!isBlank(method) || !isBlank(path)) {
            message.append(" (")
                    .append(isBlank(method) ? "?" : method.toUpperCase(Locale.ROOT))
                    .append(' ')
                    .append(isBlank(path) ? "?" : path);
            if (!isBlank(statusCode)) {
                message.append(", status ").append(statusCode);
            }
            message.append(')');
        }
        if (cause.getMessage() != null && !cause.getMessage().isBlank()) {
            message.append(": ").append(cause.getMessage());
        }
        return new IllegalArgumentException(message.toString(), cause);
    }

    /**
     * Unlike responseMappingError, this always includes the parenthesized part and uses "?" for a
     * missing component, method or path.
     */
    private static String responseMappingContext(String component, String method, String path, String statusCode) {
        StringBuilder context = new StringBuilder("component ")
                .append(isBlank(component) ? "?" : component)
                .append(" (")
                .append(isBlank(method) ? "?" : method.toUpperCase(Locale.ROOT))
                .append(' ')
                .append(isBlank(path) ? "?" : path);
        if (!isBlank(statusCode)) {
            context.append(", status ").append(statusCode);
        }
        return context.append(')').toString();
    }

    /**
     * Returns empty code when the mapping is blank or an empty legacy mapping; any other mapping
     * text, even text that cannot be parsed, throws with the reason.
     */
    private static String failIfConfiguredMappingCannotBeValidated(
            String mappingJson,
            String reason) {
        if (!isBlank(mappingJson) && !isEmptyLegacyMapping(mappingJson)) {
            throw new IllegalArgumentException(
                    "Configured API response mapping cannot be validated: " + reason);
        }
        return "";
    }

    /**
     * A parsed null mapping counts as empty, and so does a mapping whose format version is not 2
     * and has no rows. A version-2 mapping with no rows is not counted as empty here, and JSON
     * that fails to parse gives false.
     */
    private static boolean isEmptyLegacyMapping(String mappingJson) {
        try {
            ResponseMapping mapping = ResponseMapping.fromJson(mappingJson);
            return mapping == null
                    || (!Integer.valueOf(2).equals(mapping.getFormatVersion())
                            && (mapping.getMappings() == null || mapping.getMappings().isEmpty()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * OpenAPI type names are matched ignoring case, while Java names and "id_" names must match
     * exactly. For example "NUMBER" gives "java.math.BigDecimal", "id_Long" gives "Long" and
     * "array" gives "java.util.List". Blank input gives "Object", and anything unknown is returned
     * trimmed.
     */
    private static String normalizeJavaType(String targetJavaType) {
        if (isBlank(targetJavaType)) {
            return "Object";
        }

        String t = targetJavaType.trim();

        if ("string".equalsIgnoreCase(t)) {
            return "String";
        }
        if ("integer".equalsIgnoreCase(t)) {
            return "Integer";
        }
        if ("number".equalsIgnoreCase(t)) {
            return "java.math.BigDecimal";
        }
        if ("boolean".equalsIgnoreCase(t)) {
            return "Boolean";
        }
        if ("object".equalsIgnoreCase(t)) {
            return "Object";
        }
        if ("array".equalsIgnoreCase(t)) {
            return "java.util.List";
        }

        if ("java.lang.String".equals(t) || "id_String".equals(t)) {
            return "String";
        }
        if ("java.lang.Integer".equals(t) || "Integer".equals(t) || "int".equals(t) || "id_Integer".equals(t)) {
            return "Integer";
        }
        if ("java.lang.Long".equals(t) || "Long".equals(t) || "long".equals(t) || "id_Long".equals(t)) {
            return "Long";
        }
        if ("java.lang.Double".equals(t) || "Double".equals(t) || "double".equals(t) || "id_Double".equals(t)) {
            return "Double";
        }
        if ("java.lang.Float".equals(t) || "Float".equals(t) || "float".equals(t) || "id_Float".equals(t)) {
            return "Float";
        }
        if ("java.lang.Boolean".equals(t) || "Boolean".equals(t) || "boolean".equals(t) || "id_Boolean".equals(t)) {
            return "Boolean";
        }
        if ("java.math.BigDecimal".equals(t) || "id_BigDecimal".equals(t)) {
            return "java.math.BigDecimal";
        }

        return t;
    }

    /**
     * Strips the "[]" markers and the leading "$" or "$." marker: "$.a.b[]" gives "a.b", "$" gives
     * "", "$a" gives "a", and "a.b" is unchanged.
     */
    private static String normalizePath(String path) {
        String p = normalizeStoredTargetPath(path);

        if (p == null) {
            return "";
        }

        if (p.startsWith("$.")) {
            return p.substring(2);
        }

        if (p.startsWith("$")) {
            return p.substring(1);
        }

        return p;
    }

    private static String sanitizeVar(String path) {
        // "$" becomes "root" before the character replacement, so the root prefix stays readable
        // in variable names.
        String s = path.replace("$", "root");
        // Every other character that can't stand in a Java name, ".", "[", "]" and "-" among them,
        // becomes "_".
        s = s.replaceAll("[^A-Za-z0-9_]", "_");
        // Runs of underscores collapse to one, e.g. "$.a[]" becomes "root_a__" and then "root_a_".
        while (s.contains("__")) {
            s = s.replace("__", "_");
        }
        return s;
    }

    /**
     * Post-increment: the first name in a generation gets suffix 0, and each later call gets the
     * next number.
     */
    private static String nextVar(CodeGenContext ctx, String prefix) {
        return prefix + (ctx.counter++);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String requireNonBlank(String value, String name) {
        if (isBlank(value)) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
        return value.trim();
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again. Null becomes an empty string.
     */
    private static String escapeJava(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String quote(String s) {
        return "\"" + escapeJava(s) + "\"";
    }

    /**
     * Removes every "[]" marker anywhere in the trimmed path, e.g. "$.tags[]" becomes "$.tags";
     * null becomes "".
     */
    private static String normalizeStoredTargetPath(String path) {
        if (path == null) {
            return "";
        }
        return path.trim().replace("[]", "");
    }

    private static boolean isArrayAnnotatedPath(String path) {
        return path != null && path.contains("[]");
    }

    /**
     * Error messages prefer the path as the user stored it, e.g. with its "[]" markers, and fall
     * back to the node's normalized path.
     */
    private static String displayPath(TargetNode node) {
        return !isBlank(node.originalPath) ? node.originalPath : node.fullPath;
    }

    /**
     * One instance per generation; its counter is the only source of the numeric suffixes in
     * generated variable names.
     */
    private static final class CodeGenContext {
        private int counter = 0;
    }

    /**
     * The single '$' mapping of whole-body mode, collected during the row loop and emitted by
     * emitWholeBodyCode.
     */
    private static final class WholeBodyMapping {
        private final String sourceExpr;
        private final String targetKind;   // object / array / scalar
        private final String targetJavaType;
        private final String nullPolicy;   // error / null / omit
        private final String problemKey;
        private final WholeBodyValidationContext validationContext;

        private WholeBodyMapping(String sourceExpr, String targetKind, String targetJavaType, String nullPolicy, String problemKey,
                WholeBodyValidationContext validationContext) {
            this.sourceExpr = sourceExpr;
            this.targetKind = targetKind;
            this.targetJavaType = targetJavaType;
            this.nullPolicy = nullPolicy;
            this.problemKey = problemKey;
            this.validationContext = validationContext;
        }
    }

    /**
     * All six values are trimmed and must be non-blank; the constructor throws
     * IllegalArgumentException otherwise, so the emitted validation code never receives an empty
     * key part.
     */
    static final class WholeBodyValidationContext {
        private final String validationPackage;
        private final String openApiResourcePath;
        private final String path;
        private final String method;
        private final String statusCode;
        private final String contentType;

        WholeBodyValidationContext(String validationPackage, String openApiResourcePath, String path,
                String method, String statusCode, String contentType) {
            this.validationPackage = requireNonBlank(validationPackage, "validationPackage");
            this.openApiResourcePath = requireNonBlank(openApiResourcePath, "openApiResourcePath");
            this.path = requireNonBlank(path, "path");
            this.method = requireNonBlank(method, "method");
            this.statusCode = requireNonBlank(statusCode, "statusCode");
            this.contentType = requireNonBlank(contentType, "contentType");
        }
    }

    /**
     * Schema facts for one target path: the kind drives the choice of leaf and mode, the Java type
     * picks the converter, and the two flags feed resolveNullPolicy.
     */
    private static final class ResolvedTarget {
        private final String targetKind;
        private final String targetJavaType;
        private final boolean required;
        private final boolean nullable;

        private ResolvedTarget(String targetKind, String targetJavaType, boolean required, boolean nullable) {
            this.targetKind = targetKind;
            this.targetJavaType = targetJavaType;
            this.required = required;
            this.nullable = nullable;
        }
    }

    /**
     * Keys are full object paths such as "$" or "$.a"; values list the property names in the
     * schema's map order.
     */
    private static final class SchemaIndex {
        private final Map<String, List<String>> propertyOrderByParentPath = new LinkedHashMap<>();
    }

    /**
     * One node of the target tree. Children are keyed by segment name and kept in insertion order,
     * but emission re-sorts them by propertyOrder.
     */
    private static final class TargetNode {
        private final String name;
        private final String fullPath;
        private final NodeKind kind;
        private final Map<String, TargetNode> children = new LinkedHashMap<>();

        /**
         * These fields are filled only for leaves, by addPathMapping; object nodes keep the
         * defaults, including an order of Integer.MAX_VALUE unless resolved.
         */
        private String originalPath;
        private String sourceColumn;
        private String sourceExpr;
        private String targetJavaType;
        private String targetKind;
        private String nullPolicy;
        private boolean required;
        private String problemKey;
        private int propertyOrder = Integer.MAX_VALUE;

        private TargetNode(String name, String fullPath, NodeKind kind) {
            this.name = name;
            this.fullPath = fullPath;
            this.kind = kind;
        }
    }
}
