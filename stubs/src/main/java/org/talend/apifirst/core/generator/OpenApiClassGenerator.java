// Stand-in for the API-first core library: writes the Java sources of an OpenAPI contract into
// <genFolder>/src/gen/java/<openapi package>: one interface per tag in "api" (a handler method per operation, named by
// its x-talend-handler-method extension, else its operationId), one class per component object schema in "model".
// The contract is read with swagger-parser.
package org.talend.apifirst.core.generator;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.parser.OpenAPIV3Parser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import org.talend.apifirst.core.model.SchemaRow;
import org.talend.apifirst.core.utils.ApiOperationIdUtils;
import org.talend.apifirst.core.utils.OpenApiJavaTypeResolver;

public final class OpenApiClassGenerator {

    private OpenApiClassGenerator() {
    }

    public static void generate(Options options) {
        OpenAPI api = new OpenAPIV3Parser().read(new File(options.getApiDefinitionFile()).getAbsolutePath());
        if (api == null) {
            throw new IllegalArgumentException("Unreadable API definition: " + options.getApiDefinitionFile());
        }
        String pkg = options.getOpenapiPackageName();
        Path root = Path.of(options.getGenFolderPath(), "src", "gen", "java").resolve(pkg.replace('.', '/'));
        Map<String, StringBuilder> apis = new TreeMap<>();
        if (api.getPaths() != null) {
            api.getPaths().forEach((path, item) -> item.readOperationsMap().forEach((method, operation) -> {
                String tag = operation.getTags() == null || operation.getTags().isEmpty() ? "Default" : operation.getTags().get(0);
                apis.computeIfAbsent(className(tag) + "Api", k -> new StringBuilder())
                        .append("    /** ").append(method).append(' ').append(path).append(" */\n")
                        .append("    Object ").append(handler(operation, method, path))
                        .append("(").append(pkg).append(".ApiRequestData apiRequestData);\n\n");
            }));
        }
        apis.forEach((name, methods) -> write(root.resolve("api").resolve(name + ".java"), "package " + pkg + ".api;\n\n"
                + "/** Generated for job " + options.getJobClassName() + ". */\npublic interface " + name + " {\n\n" + methods + "}\n"));
        if (api.getComponents() != null && api.getComponents().getSchemas() != null) {
            api.getComponents().getSchemas().forEach((name, schema) -> {
                if (schema.getProperties() != null) {
                    write(root.resolve("model").resolve(className(name) + ".java"), model(pkg, className(name), schema));
                }
            });
        }
    }

    private static String handler(Operation operation, PathItem.HttpMethod method, String path) {
        Object handler = operation.getExtensions() == null ? null : operation.getExtensions().get("x-talend-handler-method");
        if (handler != null) {
            return handler.toString();
        }
        String id = operation.getOperationId() != null ? operation.getOperationId()
                : ApiOperationIdUtils.buildDefaultOperationId(method.name(), path);
        return id.replaceAll("[^A-Za-z0-9_]", "_");
    }

    @SuppressWarnings("rawtypes")
    private static String model(String pkg, String name, Schema schema) {
        StringBuilder out = new StringBuilder("package ").append(pkg).append(".model;\n\npublic class ").append(name).append(" {\n");
        for (Object entry : schema.getProperties().entrySet()) {
            Map.Entry<?, ?> property = (Map.Entry<?, ?>) entry;
            Schema field = (Schema) property.getValue();
            String type = field.get$ref() != null ? className(field.get$ref().substring(field.get$ref().lastIndexOf('/') + 1))
                    : OpenApiJavaTypeResolver.resolve(new SchemaRow(null, null, null, field.getType(), field.getFormat(),
                            false, false, null, 0));
            out.append("\n    public ").append(type).append(' ').append(String.valueOf(property.getKey()).replaceAll("[^A-Za-z0-9_]", "_"))
                    .append(";\n");
        }
        return out.append("}\n").toString();
    }

    private static String className(String name) {
        String clean = name.replaceAll("[^A-Za-z0-9_]", "_");
        return clean.isEmpty() ? "Default" : Character.toUpperCase(clean.charAt(0)) + clean.substring(1);
    }

    private static void write(Path file, String content) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Options {

        private String apiDefinitionFile;

        private String templateDir;

        private String genFolderPath;

        private String openapiPackageName;

        private String jobPackageName;

        private String jobClassName;

        public String getApiDefinitionFile() {
            return apiDefinitionFile;
        }

        public void setApiDefinitionFile(String apiDefinitionFile) {
            this.apiDefinitionFile = apiDefinitionFile;
        }

        public String getTemplateDir() {
            return templateDir;
        }

        public void setTemplateDir(String templateDir) {
            this.templateDir = templateDir;
        }

        public String getGenFolderPath() {
            return genFolderPath;
        }

        public void setGenFolderPath(String genFolderPath) {
            this.genFolderPath = genFolderPath;
        }

        public String getOpenapiPackageName() {
            return openapiPackageName;
        }

        public void setOpenapiPackageName(String openapiPackageName) {
            this.openapiPackageName = openapiPackageName;
        }

        public String getJobPackageName() {
            return jobPackageName;
        }

        public void setJobPackageName(String jobPackageName) {
            this.jobPackageName = jobPackageName;
        }

        public String getJobClassName() {
            return jobClassName;
        }

        public void setJobClassName(String jobClassName) {
            this.jobClassName = jobClassName;
        }
    }
}
