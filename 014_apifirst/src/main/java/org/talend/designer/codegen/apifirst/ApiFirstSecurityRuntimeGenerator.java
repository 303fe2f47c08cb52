/*
 * Generates the Java source of a GeneratedApiFirstSecurityConfiguration class from OpenAPI
 * contracts and the security profiles and bindings stored on their contract nodes. generate writes
 * the text that source builds into the package directory, and source runs validateContracts before
 * it emits anything, so a bad configuration or route conflict produces no output. For each
 * contract the generated create method gets one policy per loaded operation, sorted by path then
 * method, and one profile block per bound scheme that those operations use. Policies and profiles
 * are linked through the shared key contractName::schemeName from bindingKey. Every string reaches
 * the output through quoted, which turns it into a Java literal.
 */
package org.talend.designer.codegen.apifirst;

import io.swagger.v3.oas.models.OpenAPI;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;
import org.talend.core.model.process.INode;
import org.talend.designer.core.apifirst.security.ApiSecurityConfigurationService;
import org.talend.designer.core.apifirst.security.RuntimeSecurityProfile;

final class ApiFirstSecurityRuntimeGenerator {

    private ApiFirstSecurityRuntimeGenerator() {
    }

    /**
     * Dots in the package become directories: for example, "com.acme.sec" gives
     * javaRoot/com/acme/sec/GeneratedApiFirstSecurityConfiguration.java. Missing directories are
     * created, and an existing file is replaced.
     */
    static void generate(List<ContractInput> contracts,
                         String securityPackage,
                         Path javaRoot) throws IOException {
        String source = source(contracts, securityPackage);
        Path target = javaRoot
                .resolve(securityPackage.replace('.', '/'))
                .resolve("GeneratedApiFirstSecurityConfiguration.java");
        Files.createDirectories(target.getParent());
        Files.writeString(target, source, StandardCharsets.UTF_8);
    }

    static String source(List<ContractInput> contracts,
                         String securityPackage) {
        // A null list is treated as empty, which yields a create method that builds a filter with
        // no policies and no profiles.
        List<ContractInput> effectiveContracts = contracts != null ? contracts : List.of();
        validateContracts(effectiveContracts);
        StringBuilder out = new StringBuilder(16 * 1024);
        out.append("package ").append(securityPackage).append(";\n\n")
                .append("import java.util.ArrayList;\n")
                .append("import java.util.LinkedHashMap;\n")
                .append("import java.util.List;\n")
                .append("import java.util.Map;\n")
                .append("import java.util.function.Function;\n\n")
                .append("/** Generated from the OpenAPI contract and tAPIContract security bindings. */\n")
                .append("public final class GeneratedApiFirstSecurityConfiguration {\n\n")
                .append("    private GeneratedApiFirstSecurityConfiguration() { }\n\n")
                .append("    public static ApiFirstSecurityFilter create(Function<String, String> valueResolver) {\n")
                .append("        List<ApiFirstOperationSecurityPolicy> policies = new ArrayList<>();\n");
        out.append("        Map<String, SecurityImplementationProfile> profiles = new LinkedHashMap<>();\n");

        for (ContractInput contract : effectiveContracts) {
            Map<String, RuntimeSecurityProfile> availableProfiles = ApiSecurityConfigurationService.indexProfiles(
                    ApiSecurityConfigurationService.loadProfiles(contract.contractNode()));
            Map<String, String> bindings =
                    ApiSecurityConfigurationService.loadBindings(contract.contractNode());
            // The analyzer's result is copied into a new list so the sort does not touch the
            // analyzer's own list. Sorting by path and then method keeps the output stable across
            // runs: POST /a comes before GET /b, and GET /a comes before POST /a.
            List<OpenApiSecurityAnalyzer.OperationSecurity> operations =
                    new ArrayList<>(new OpenApiSecurityAnalyzer().analyze(null, contract.openApi())
                            .getLoadedOperations());
            operations.sort(Comparator.comparing(
                            (OpenApiSecurityAnalyzer.OperationSecurity operation) ->
                                    operation.getKey().getPath())
                    .thenComparing(operation -> operation.getKey().getMethod()));

            // Only schemes that some operation's effective security actually names get a profile
            // block. Bindings for schemes that no operation uses are left out.
            Set<String> usedSchemes = new HashSet<>();
            for (OpenApiSecurityAnalyzer.OperationSecurity operation : operations) {
                appendPolicy(out, contract.contractName(), operation);
                usedSchemes.addAll(operation.getEffectiveSecurity().getSchemeNames());
            }

            // Bindings are emitted in key order for deterministic output. A binding whose profile
            // name is not among the indexed profiles is skipped without an error.
            bindings.entrySet().stream()
                    .filter(binding -> usedSchemes.contains(binding.getKey()))
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(binding -> {
                        RuntimeSecurityProfile profile = availableProfiles.get(binding.getValue());
                        if (profile != null) {
                            appendProfile(out, bindingKey(contract.contractName(), binding.getKey()), profile);
                        }
                    });
        }

        out.append("        return new ApiFirstSecurityFilter(new ApiFirstSecurityPolicyResolver(policies), profiles,\n")
                .append("                List.of(new UsersPropertiesBasicAuthProvider(valueResolver),\n")
                .append("                        new JwtOidcDirectProvider(valueResolver),\n")
                .append("                        new JwtStaticKeystoreProvider(valueResolver)));\n")
                .append("    }\n")
                .append("}\n");
        return out.toString();
    }

    /**
     * Two operations clash when their upper-cased method and canonical path match. For example,
     * get /users/{id} and GET /users/{userId}/ both map to GET /users/{}. The first owner is kept
     * through putIfAbsent, and the second causes an exception that names both contracts and their
     * paths as written. This check applies inside a single contract as well as across contracts.
     */
    static void validateContracts(List<ContractInput> contracts) {
        Map<RouteKey, RouteOwner> routes = new LinkedHashMap<>();
        for (ContractInput contract : contracts != null ? contracts : List.<ContractInput>of()) {
            List<RuntimeSecurityProfile> profiles =
                    ApiSecurityConfigurationService.loadProfiles(contract.contractNode());
            Map<String, String> bindings =
                    ApiSecurityConfigurationService.loadBindings(contract.contractNode());
            // Each contract's own profile and binding configuration is validated before its routes
            // are compared with the routes already seen.
            ApiSecurityConfigurationService.validateConfiguration(
                    contract.openApi(), profiles, bindings);
            for (OpenApiSecurityAnalyzer.OperationSecurity operation
                    : new OpenApiSecurityAnalyzer().analyze(null, contract.openApi()).getLoadedOperations()) {
                RouteKey key = new RouteKey(
                        operation.getKey().getMethod().toUpperCase(Locale.ROOT),
                        canonicalPath(operation.getKey().getPath()));
                RouteOwner owner = new RouteOwner(
                        contract.contractName(), operation.getKey().getPath());
                RouteOwner previous = routes.putIfAbsent(key, owner);
                if (previous != null) {
                    throw new IllegalStateException("Conflicting API First security policies for "
                            + key.method() + " " + key.path() + ": contracts '"
                            + safe(previous.contractName()) + "' (" + previous.originalPath()
                            + ") and '" + safe(owner.contractName()) + "' ("
                            + owner.originalPath() + ")");
                }
            }
        }
    }

    /**
     * Emits one policies.add statement. It carries the upper-cased method, the path exactly as
     * written in the contract, the mapped Source constant, and nested List.of calls for the
     * alternatives, their scheme requirements and the scopes. For example, it can produce
     * ...("GET", "/pets", ...Source.GLOBAL, List.of(new ...Alternative(List.of(new
     * ...SchemeRequirement("oauth", "Pets::oauth", List.of("read")))))). When there are no
     * alternatives the last argument is an empty List.of().
     */
    private static void appendPolicy(StringBuilder out,
                                     String contractName,
                                     OpenApiSecurityAnalyzer.OperationSecurity operation) {
        out.append("        policies.add(new ApiFirstOperationSecurityPolicy(")
                .append(quoted(operation.getKey().getMethod().toUpperCase(Locale.ROOT))).append(", ")
                .append(quoted(operation.getKey().getPath())).append(", ")
                .append("ApiFirstOperationSecurityPolicy.Source.")
                .append(source(operation.getEffectiveSecurity().getSource()))
                .append(", List.of(");
        List<OpenApiSecurityAnalyzer.SecurityAlternative> alternatives =
                operation.getEffectiveSecurity().getAlternatives();
        // ", " goes in front of every element except the first, so each generated list has
        // separators only between entries. The scheme and scope loops below follow the same
        // pattern.
        for (int index = 0; index < alternatives.size(); index++) {
            if (index > 0) {
                out.append(", ");
            }
            OpenApiSecurityAnalyzer.SecurityAlternative alternative = alternatives.get(index);
            out.append("new ApiFirstOperationSecurityPolicy.Alternative(List.of(");
            for (int schemeIndex = 0; schemeIndex < alternative.getSchemes().size(); schemeIndex++) {
                if (schemeIndex > 0) {
                    out.append(", ");
                }
                OpenApiSecurityAnalyzer.SchemeReference reference = alternative.getSchemes().get(schemeIndex);
                out.append("new ApiFirstOperationSecurityPolicy.SchemeRequirement(")
                        .append(quoted(reference.getName())).append(", ")
                        .append(quoted(bindingKey(contractName, reference.getName()))).append(", List.of(");
                for (int scopeIndex = 0; scopeIndex < reference.getScopes().size(); scopeIndex++) {
                    if (scopeIndex > 0) {
                        out.append(", ");
                    }
                    out.append(quoted(reference.getScopes().get(scopeIndex)));
                }
                out.append("))");
            }
            out.append("))");
        }
        out.append(")));\n");
    }

    /**
     * Each profile sits in its own brace block, so the local settings variable can be declared
     * again for every profile in the same generated method. Settings are written sorted by key.
     */
    private static void appendProfile(StringBuilder out,
                                      String schemeName,
                                      RuntimeSecurityProfile profile) {
        out.append("        {\n")
                .append("            Map<String, String> settings = new LinkedHashMap<>();\n");
        profile.getSettings().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> out.append("            settings.put(")
                        .append(quoted(entry.getKey())).append(", ")
                        .append(quoted(entry.getValue())).append(");\n"));
        out.append("            profiles.put(").append(quoted(schemeName))
                .append(", new SecurityImplementationProfile(")
                .append(quoted(profile.getName())).append(", ")
                .append(quoted(profile.getType())).append(", ")
                .append(quoted(profile.getProvider())).append(", settings));\n")
                .append("        }\n");
    }

    /**
     * For example, contract "Pets" and scheme "oauth" give "Pets::oauth". The key is qualified by
     * the contract so that scheme names used in different contracts stay apart.
     */
    private static String bindingKey(String contractName,
                                     String schemeName) {
        return contractName + "::" + schemeName;
    }

    /**
     * Blank or null input becomes "/". A leading slash is added, and trailing slashes are removed
     * except for the root. Each {...} template becomes {} so that parameter names do not matter.
     * For example, " users/{id}/ " gives "/users/{}".
     */
    private static String canonicalPath(String value) {
        String path = value != null && !value.isBlank() ? value.trim() : "/";
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        StringBuilder canonical = new StringBuilder(path.length());
        boolean inTemplate = false;
        // Characters inside a template are dropped, including a nested '{'. A '}' that appears
        // outside any template is copied unchanged.
        for (int index = 0; index < path.length(); index++) {
            char current = path.charAt(index);
            if (current == '{' && !inTemplate) {
                inTemplate = true;
                canonical.append("{}");
            } else if (current == '}' && inTemplate) {
                inTemplate = false;
            } else if (!inTemplate) {
                canonical.append(current);
            }
        }
        // A '{' that is never closed, as in "/a/{b", cannot be compared as a template, so it is
        // rejected.
        if (inTemplate) {
            throw new IllegalStateException("Invalid OpenAPI path template: " + path);
        }
        return canonical.toString();
    }

    /**
     * Supplies a readable placeholder when a contract name is null or blank, so the conflict
     * message still makes sense.
     */
    private static String safe(String value) {
        return value != null && !value.isBlank() ? value : "<unknown>";
    }

    /**
     * Converts the analyzer's enum names into the Source constant names used by the generated
     * code; GLOBAL_INHERITED and EXPLICITLY_PUBLIC are renamed. A null source makes the switch
     * throw NullPointerException.
     */
    private static String source(OpenApiSecurityAnalyzer.SecuritySource source) {
        return switch (source) {
            case OPERATION_LEVEL -> "OPERATION_LEVEL";
            case GLOBAL_INHERITED -> "GLOBAL";
            case EXPLICITLY_PUBLIC -> "EXPLICIT_PUBLIC";
            case NONE -> "NONE";
        };
    }

    private static String quoted(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder escaped = new StringBuilder(value.length() + 16).append('"');
        for (int index = 0; index < value.length(); index++) {
            char current = value.charAt(index);
            switch (current) {
                case '\\' -> escaped.append("\\\\");
                case '"' -> escaped.append("\\\"");
                case '\n' -> escaped.append("\\n");
                case '\r' -> escaped.append("\\r");
                case '\t' -> escaped.append("\\t");
                default -> {
                    if (current < 0x20) {
                        escaped.append(String.format("\\u%04x", (int) current));
                    } else {
                        escaped.append(current);
                    }
                }
            }
        }
        return escaped.append('"').toString();
    }

    /**
     * One contract, with its node and OpenAPI model, taking part in the generated security configuration.
     */
    record ContractInput(String contractName,
                         INode contractNode,
                         OpenAPI openApi) {
    }

    /**
     * Holds the contract that first claimed a route and the path as it was written there, which is
     * used only in the conflict message.
     */
    private record RouteOwner(String contractName,
                              String originalPath) {
    }

    /**
     * Record equality on the upper-cased method and the canonical path is what lets the routes map
     * detect a conflict.
     */
    private record RouteKey(String method,
                            String path) {
    }
}
