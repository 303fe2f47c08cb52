// Stand-in for the API-first core library: turns an operation's parameters and bodies into SchemaRow trees,
// following $ref into the contract's component schemas.
package org.talend.apifirst.core.utils;

import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.responses.ApiResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.talend.apifirst.core.model.SchemaRow;

@SuppressWarnings("rawtypes")
public class OpenApiSchemaParser {

    private static final String JSON = "application/json";

    private final Map<String, Schema> components;

    public OpenApiSchemaParser(Map<String, Schema> components) {
        this.components = components == null ? Map.of() : components;
    }

    /** The parameters (one row each) and the JSON request body (a tree under "body") of the operation. */
    public List<SchemaRow> parseOperation(Operation operation) {
        List<SchemaRow> rows = new ArrayList<>();
        if (operation.getParameters() != null) {
            for (Parameter parameter : operation.getParameters()) {
                SchemaRow.Origin origin = switch (String.valueOf(parameter.getIn())) {
                case "path" -> SchemaRow.Origin.PATH_PARAM;
                case "header" -> SchemaRow.Origin.HEADER_PARAM;
                case "cookie" -> SchemaRow.Origin.COOKIE_PARAM;
                default -> SchemaRow.Origin.QUERY_PARAM;
                };
                Schema schema = resolve(parameter.getSchema());
                rows.add(new SchemaRow(origin, parameter.getName(), parameter.getName(), type(schema),
                        schema == null ? null : schema.getFormat(), Boolean.TRUE.equals(parameter.getRequired()),
                        schema != null && Boolean.TRUE.equals(schema.getNullable()), null, 0));
            }
        }
        if (operation.getRequestBody() != null) {
            Schema body = schemaOf(operation.getRequestBody().getContent(), JSON);
            if (body != null) {
                rows.add(tree(SchemaRow.Origin.REQUEST_BODY, "body", "$", body,
                        Boolean.TRUE.equals(operation.getRequestBody().getRequired()), 0, new HashSet<>()));
            }
        }
        return rows;
    }

    /** The tree of the response body of that status and content type; IllegalArgumentException when it has none. */
    public List<SchemaRow> parseResponseSchema(Operation operation, String status, String contentType) {
        ApiResponse response = operation.getResponses() == null ? null : operation.getResponses().get(status);
        Schema schema = response == null ? null : schemaOf(response.getContent(), contentType);
        if (schema == null) {
            throw new IllegalArgumentException("No response schema for status " + status + " and " + contentType);
        }
        return List.of(tree(SchemaRow.Origin.RESPONSE_BODY, "body", "$", schema, true, 0, new HashSet<>()));
    }

    /** The content type of the response: the preferred one when declared, else JSON, else the first declared. */
    public String resolveResponseContentType(Operation operation, String status, String preferred) {
        ApiResponse response = operation.getResponses() == null ? null : operation.getResponses().get(status);
        Content content = response == null ? null : response.getContent();
        if (content == null || content.isEmpty()) {
            return null;
        }
        if (preferred != null && content.containsKey(preferred)) {
            return preferred;
        }
        return content.containsKey(JSON) ? JSON : content.keySet().iterator().next();
    }

    private Schema schemaOf(Content content, String contentType) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        MediaType media = contentType != null && content.containsKey(contentType) ? content.get(contentType)
                : content.containsKey(JSON) ? content.get(JSON) : content.values().iterator().next();
        return media == null ? null : media.getSchema();
    }

    private SchemaRow tree(SchemaRow.Origin origin, String name, String path, Schema declared, boolean required,
            int level, Set<String> seen) {
        String refName = refName(declared);
        Schema schema = resolve(declared);
        SchemaRow row = new SchemaRow(origin, name, path, type(schema), schema == null ? null : schema.getFormat(),
                required, schema != null && Boolean.TRUE.equals(schema.getNullable()),
                refName != null ? refName : schema == null ? null : schema.getTitle(), level);
        if (schema == null || refName != null && !seen.add(refName)) {
            return row;
        }
        if (schema.getProperties() != null) {
            List<?> requiredNames = schema.getRequired() == null ? List.of() : schema.getRequired();
            for (Object entry : schema.getProperties().entrySet()) {
                Map.Entry<?, ?> property = (Map.Entry<?, ?>) entry;
                String child = String.valueOf(property.getKey());
                row.getChildren().add(tree(origin, child, path + "." + child, (Schema) property.getValue(),
                        requiredNames.contains(child), level + 1, new HashSet<>(seen)));
            }
        } else if (schema.getItems() != null) {
            row.getChildren().add(tree(origin, "items", path + "[*]", schema.getItems(), false, level + 1, new HashSet<>(seen)));
        }
        return row;
    }

    private static String refName(Schema schema) {
        return schema == null || schema.get$ref() == null ? null
                : schema.get$ref().substring(schema.get$ref().lastIndexOf('/') + 1);
    }

    private Schema resolve(Schema schema) {
        String ref = refName(schema);
        return ref != null ? components.get(ref) : schema;
    }

    private static String type(Schema schema) {
        if (schema == null) {
            return null;
        }
        if (schema.getType() != null) {
            return schema.getType();
        }
        if (schema.getTypes() != null && !schema.getTypes().isEmpty()) {
            return String.valueOf(schema.getTypes().iterator().next());
        }
        return schema.getProperties() != null ? "object" : schema.getItems() != null ? "array" : null;
    }

    /**
     * The schema of the response body of that status and content type, with its $ref (and those of its properties and
     * items, up to a cycle) replaced by the component schemas; null when the response has no body.
     */
    public Schema<?> resolveResponseRootSchema(Operation operation, String status, String contentType) {
        ApiResponse response = operation.getResponses() == null ? null : operation.getResponses().get(status);
        Schema root = resolve(response == null ? null : schemaOf(response.getContent(), contentType));
        inlineRefs(root, new HashSet<>());
        return root;
    }

    @SuppressWarnings("unchecked")
    private void inlineRefs(Schema schema, Set<Schema> path) {
        if (schema == null || !path.add(schema)) {
            return;
        }
        if (schema.getProperties() != null) {
            for (Object entry : schema.getProperties().entrySet()) {
                Map.Entry<String, Schema> property = (Map.Entry<String, Schema>) entry;
                Schema target = resolve(property.getValue());
                if (target != null && !path.contains(target)) {
                    property.setValue(target);
                    inlineRefs(target, path);
                }
            }
        }
        Schema items = resolve(schema.getItems());
        if (items != null && !path.contains(items)) {
            schema.setItems(items);
            inlineRefs(items, path);
        }
        path.remove(schema);
    }
}
