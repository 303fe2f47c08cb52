// Stand-in for the API definitions library: translates an OpenAPI 3 model (from swagger-parser) into the internal
// contract. Component parameters and responses get UUIDs; a reference to one becomes #/components/<kind>/<uuid>.
package com.obletix.definitions.oas3rwadef4translation;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.parameters.Parameter;
import io.swagger.v3.oas.models.parameters.RequestBody;
import io.swagger.v3.oas.models.responses.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.obletix.definitions.rwadef4.Contract;
import com.obletix.definitions.rwadef4.Definition;
import com.obletix.definitions.rwadef4.Operation;
import com.obletix.definitions.rwadef4.Resource;
import com.obletix.definitions.rwadef4.responses.Response;
import com.obletix.definitions.rwadef4.responses.ResponseOrReference;
import com.obletix.definitions.rwadef4.responses.ResponseReference;
import com.obletix.definitions.rwadef4.technical.UuidMap;
import com.obletix.definitions.rwadef4.types.DataType;
import com.obletix.definitions.rwadef4.types.NumberDataType;
import com.obletix.definitions.utils.validation.TranslationResult;

@SuppressWarnings("rawtypes")
public final class Oas3ToRwadef4Converter {

    private final OpenAPI api;

    private final Definition definition = new Definition();

    private final Map<String, String> references = new HashMap<>();

    private Oas3ToRwadef4Converter(OpenAPI api) {
        this.api = api;
    }

    public static TranslationResult<Definition> convertOAS3IntoRwadef4(OpenAPI api) {
        return new TranslationResult<>(new Oas3ToRwadef4Converter(api).convert(), List.of());
    }

    private Definition convert() {
        if (api.getInfo() != null) {
            definition.info.name = api.getInfo().getTitle();
            definition.info.description = api.getInfo().getDescription();
        }
        if (api.getServers() != null) {
            api.getServers().forEach(server -> {
                Contract.BaseUrl url = new Contract.BaseUrl();
                url.url = server.getUrl();
                definition.contract.baseUrls.add(url);
            });
        }
        if (api.getComponents() != null && api.getComponents().getParameters() != null) {
            api.getComponents().getParameters().forEach((name, parameter) -> {
                String kind = "path".equals(parameter.getIn()) ? "pathVariables"
                        : "header".equals(parameter.getIn()) ? "headers" : "queryParameters";
                UuidMap<DataType<?>> target = "pathVariables".equals(kind) ? definition.components.pathVariables
                        : "headers".equals(kind) ? definition.components.headers : definition.components.queryParameters;
                references.put("#/components/parameters/" + name, "#/components/" + kind + "/" + target.add(parameter(parameter)));
            });
        }
        if (api.getComponents() != null && api.getComponents().getResponses() != null) {
            api.getComponents().getResponses().forEach((name, response) -> references.put("#/components/responses/" + name,
                    "#/components/responses/" + definition.components.responses.add(response(name, response))));
        }
        if (api.getPaths() != null) {
            api.getPaths().forEach((path, item) -> definition.contract.resources.add(resource(path, item)));
        }
        return definition;
    }

    private Resource resource(String path, PathItem item) {
        Resource resource = new Resource();
        resource.path = path;
        List<String> pathVariables = new ArrayList<>();
        List<Parameter> shared = item.getParameters() == null ? List.of() : item.getParameters();
        item.readOperationsMap().forEach((method, source) -> {
            Operation operation = new Operation();
            operation.operationId = source.getOperationId();
            operation.method = Operation.Method.valueOf(method.name());
            List<Parameter> parameters = new ArrayList<>(shared);
            if (source.getParameters() != null) {
                parameters.addAll(source.getParameters());
            }
            for (Parameter parameter : parameters) {
                Parameter declared = parameter.get$ref() == null ? parameter
                        : api.getComponents().getParameters().get(parameter.get$ref().substring(parameter.get$ref().lastIndexOf('/') + 1));
                String in = declared == null ? "query" : declared.getIn();
                if ("path".equals(in)) {
                    if (!pathVariables.contains(declared.getName())) {
                        pathVariables.add(declared.getName());
                        resource.pathVariables.add(parameter(parameter));
                    }
                } else if ("header".equals(in)) {
                    operation.headers.add(parameter(parameter));
                } else if ("query".equals(in)) {
                    operation.queryParameters.add(parameter(parameter));
                }
            }
            RequestBody body = source.getRequestBody();
            if (body != null && body.get$ref() != null && api.getComponents() != null && api.getComponents().getRequestBodies() != null) {
                body = api.getComponents().getRequestBodies().get(body.get$ref().substring(body.get$ref().lastIndexOf('/') + 1));
            }
            if (body != null) {
                DataType<?> type = body(body.getContent());
                type.required = Boolean.TRUE.equals(body.getRequired());
                operation.bodies.add(type);
            }
            if (source.getResponses() != null) {
                source.getResponses().forEach((status, response) -> operation.responses.add(response(status, response)));
            }
            resource.operations.add(operation);
        });
        return resource;
    }

    private ResponseOrReference response(String status, ApiResponse source) {
        if (source.get$ref() != null) {
            ResponseReference reference = new ResponseReference();
            reference.status = status;
            reference.reference = references.getOrDefault(source.get$ref(), source.get$ref());
            return reference;
        }
        Response response = new Response();
        response.status = status;
        if (source.getContent() != null && !source.getContent().isEmpty()) {
            response.bodies.add(body(source.getContent()));
        }
        return response;
    }

    private DataType<?> body(Content content) {
        Schema schema = content == null || content.isEmpty() ? null : content.values().iterator().next().getSchema();
        DataType<?> type = typed(schema);
        type.name = "body";
        if (content != null) {
            type.mediaTypes.addAll(content.keySet());
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private DataType<?> parameter(Parameter parameter) {
        if (parameter.get$ref() != null) {
            DataType<Object> reference = new DataType<>();
            reference.name = parameter.get$ref().substring(parameter.get$ref().lastIndexOf('/') + 1);
            reference.type = references.getOrDefault(parameter.get$ref(), parameter.get$ref());
            return reference;
        }
        DataType<Object> type = (DataType<Object>) typed(parameter.getSchema());
        type.name = parameter.getName();
        type.required = Boolean.TRUE.equals(parameter.getRequired());
        type.defaultValue = parameter.getSchema() == null ? null : parameter.getSchema().getDefault();
        return type;
    }

    private DataType<?> typed(Schema declared) {
        Schema schema = declared;
        if (schema != null && schema.get$ref() != null && api.getComponents() != null && api.getComponents().getSchemas() != null) {
            schema = api.getComponents().getSchemas().get(schema.get$ref().substring(schema.get$ref().lastIndexOf('/') + 1));
        }
        String type = schema == null ? null : schema.getType() != null ? schema.getType()
                : schema.getTypes() != null && !schema.getTypes().isEmpty() ? String.valueOf(schema.getTypes().iterator().next()) : null;
        String format = schema == null || schema.getFormat() == null ? "" : schema.getFormat();
        if ("number".equals(type) || "integer".equals(type) && !format.isEmpty()) {
            NumberDataType number = new NumberDataType();
            number.type = "number";
            number.format = switch (format) {
            case "int32" -> NumberDataType.NumberFormat.INT32;
            case "int64" -> NumberDataType.NumberFormat.INT64;
            case "float" -> NumberDataType.NumberFormat.FLOAT;
            case "double" -> NumberDataType.NumberFormat.DOUBLE;
            default -> null;
            };
            return number;
        }
        DataType<Object> result = new DataType<>();
        result.type = type == null ? "object" : !"string".equals(type) ? type : switch (format) {
        case "date" -> "date";
        case "date-time" -> "datetime";
        case "time" -> "time";
        case "binary" -> "file";
        default -> "string";
        };
        return result;
    }

}
