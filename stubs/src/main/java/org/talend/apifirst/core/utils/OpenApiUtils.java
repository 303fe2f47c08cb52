// Stand-in for the API-first core library: OpenAPI helpers (operation look-up, YAML in and out, the operation memo:
// "# KEY: value" lines followed by the operation's YAML).
package org.talend.apifirst.core.utils;

import io.swagger.v3.core.util.Yaml;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.Paths;
import io.swagger.v3.parser.OpenAPIV3Parser;
import io.swagger.v3.parser.core.models.ParseOptions;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.talend.apifirst.core.model.OperationKey;

public final class OpenApiUtils {

    private static final String META_PREFIX = "# ";

    private OpenApiUtils() {
    }

    public static Operation getApiOperation(OpenAPI api, OperationKey key) {
        if (api == null || key == null || api.getPaths() == null || key.getMethod() == null) {
            return null;
        }
        PathItem item = api.getPaths().get(key.getPath());
        if (item == null) {
            return null;
        }
        try {
            return item.readOperationsMap().get(PathItem.HttpMethod.valueOf(key.getMethod().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static OpenAPI readFromYamlString(String yaml) {
        if (yaml == null || yaml.isBlank()) {
            return null;
        }
        ParseOptions options = new ParseOptions();
        options.setResolve(true);
        return new OpenAPIV3Parser().readContents(yaml, null, options).getOpenAPI();
    }

    public static String toYaml(OpenAPI api) {
        if (api == null) {
            return "";
        }
        try {
            return Yaml.pretty().writeValueAsString(api);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toYamlWithResolvedRefs(OpenAPI api) {
        if (api == null) {
            return "";
        }
        ParseOptions options = new ParseOptions();
        options.setResolve(true);
        options.setResolveFully(true);
        OpenAPI resolved = new OpenAPIV3Parser().readContents(toYaml(api), null, options).getOpenAPI();
        return toYaml(resolved != null ? resolved : api);
    }

    /** A copy of the contract that holds the one operation (with the components). */
    public static OpenAPI buildOperationSnapshot(OpenAPI api, OperationKey key) {
        Operation operation = getApiOperation(api, key);
        if (operation == null) {
            return null;
        }
        OpenAPI copy = readFromYamlString(toYaml(api));
        PathItem item = new PathItem();
        item.operation(PathItem.HttpMethod.valueOf(key.getMethod()), getApiOperation(copy, key));
        Paths paths = new Paths();
        paths.addPathItem(key.getPath(), item);
        copy.setPaths(paths);
        return copy;
    }

    public static String toMemoString(Map<String, String> metadata, String yaml) {
        StringBuilder memo = new StringBuilder();
        if (metadata != null) {
            metadata.forEach((k, v) -> memo.append(META_PREFIX).append(k).append(": ").append(v == null ? "" : v).append('\n'));
        }
        return memo.append(yaml == null ? "" : yaml).toString();
    }

    public static Map<String, String> getMemoStringMetaData(String memo) {
        Map<String, String> metadata = new LinkedHashMap<>();
        if (memo == null) {
            return metadata;
        }
        for (String line : memo.split("\n")) {
            if (!line.startsWith(META_PREFIX) || line.indexOf(": ") < 0) {
                break;
            }
            int sep = line.indexOf(": ");
            metadata.put(line.substring(META_PREFIX.length(), sep).trim(), line.substring(sep + 2).trim());
        }
        return metadata;
    }

    public static String getMemoStringYaml(String memo) {
        if (memo == null) {
            return null;
        }
        StringBuilder yaml = new StringBuilder();
        boolean header = true;
        for (String line : memo.split("\n", -1)) {
            if (header && line.startsWith(META_PREFIX) && line.indexOf(": ") > 0) {
                continue;
            }
            header = false;
            yaml.append(line).append('\n');
        }
        return yaml.toString();
    }

    /** A copy of the contract that keeps only the given operations (paths left without any are dropped). */
    public static OpenAPI retainOperations(OpenAPI api, java.util.Set<OperationKey> keys) {
        if (api == null) {
            return null;
        }
        OpenAPI copy = readFromYamlString(toYaml(api));
        if (copy == null) {
            throw new IllegalStateException("The API definition cannot be copied");
        }
        Paths paths = new Paths();
        if (copy.getPaths() != null) {
            copy.getPaths().forEach((path, item) -> {
                for (PathItem.HttpMethod method : item.readOperationsMap().keySet()) {
                    if (keys == null || !keys.contains(new OperationKey(path, method.name()))) {
                        item.operation(method, null);
                    }
                }
                if (!item.readOperationsMap().isEmpty()) {
                    paths.addPathItem(path, item);
                }
            });
        }
        copy.setPaths(paths);
        return copy;
    }
}
