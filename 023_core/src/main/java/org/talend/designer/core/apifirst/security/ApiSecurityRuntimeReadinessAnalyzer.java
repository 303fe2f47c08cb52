/*
 * Works out whether each secured operation of a loaded OpenAPI contract can run, given the runtime
 * security profiles and a map from scheme name to profile name. analyze first indexes the profiles
 * by name and notes duplicate names. It then rates every contract scheme and stores the result,
 * and only after that rates each operation whose effective security is required, by looking those
 * stored scheme ratings up. Schemes must therefore be rated before operations. An operation is
 * ready as soon as one of its security alternatives has all of its schemes ready. Results come
 * back in an unmodifiable snapshot that keeps the order in which the contract analysis listed
 * them.
 */
package org.talend.designer.core.apifirst.security;

import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;

/**
 * Holds no fields, so each call to analyze works only on its arguments and local maps.
 */
public final class ApiSecurityRuntimeReadinessAnalyzer {

    /**
     * Which value a scheme gets depends on the order of the checks in analyzeScheme; the label is
     * display text.
     */
    public enum SchemeImplementationStatus {
        READY("Ready"),
        CONFIGURATION_REQUIRED("Configuration required"),
        UNSUPPORTED("Unsupported"),
        NOT_REQUIRED("Not required"),
        NOT_APPLICABLE("Not applicable");

        private final String label;

        SchemeImplementationStatus(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Has no not-required value because analyze rates only operations whose security is required.
     */
    public enum OperationRuntimeReadiness {
        READY("Ready"),
        CONFIGURATION_REQUIRED("Configuration required"),
        UNSUPPORTED("Unsupported");

        private final String label;

        OperationRuntimeReadiness(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * profileName is set once a non-blank binding exists, profile only once that name resolves to
     * a single profile, and reason is null only for READY.
     */
    public static final class SchemeReadiness {
        private final String schemeName;

        private final SchemeImplementationStatus status;

        private final String profileName;

        private final RuntimeSecurityProfile profile;

        private final String reason;

        private SchemeReadiness(String schemeName, SchemeImplementationStatus status, String profileName,
                RuntimeSecurityProfile profile, String reason) {
            this.schemeName = schemeName;
            this.status = status;
            this.profileName = profileName;
            this.profile = profile;
            this.reason = reason;
        }

        public String getSchemeName() {
            return schemeName;
        }

        public SchemeImplementationStatus getStatus() {
            return status;
        }

        public String getProfileName() {
            return profileName;
        }

        public RuntimeSecurityProfile getProfile() {
            return profile;
        }

        public String getReason() {
            return reason;
        }
    }

    public static final class OperationReadiness {
        private final OperationKey key;

        private final String operationId;

        private final OperationRuntimeReadiness status;

        private OperationReadiness(OperationKey key, String operationId, OperationRuntimeReadiness status) {
            this.key = key;
            this.operationId = operationId;
            this.status = status;
        }

        public OperationKey getKey() {
            return key;
        }

        public String getOperationId() {
            return operationId;
        }

        public OperationRuntimeReadiness getStatus() {
            return status;
        }
    }

    /**
     * Copies each map into a LinkedHashMap before wrapping it, so the snapshot keeps insertion
     * order and later changes to the maps analyze built do not reach it.
     */
    public static final class RuntimeReadinessAnalysis {
        private final Map<OperationKey, OperationReadiness> operations;

        private final Map<String, SchemeReadiness> schemes;

        private RuntimeReadinessAnalysis(Map<OperationKey, OperationReadiness> operations,
                Map<String, SchemeReadiness> schemes) {
            this.operations = Collections.unmodifiableMap(new LinkedHashMap<>(operations));
            this.schemes = Collections.unmodifiableMap(new LinkedHashMap<>(schemes));
        }

        /**
         * Returns null for an operation that was not rated, such as one whose security is not
         * required.
         */
        public OperationReadiness getOperation(OperationKey key) {
            return operations.get(key);
        }

        public Collection<OperationReadiness> getOperations() {
            return operations.values();
        }

        /**
         * Scans every rated operation on each call; for statuses READY, UNSUPPORTED, READY and
         * status READY it returns 2.
         */
        public int getOperationCount(OperationRuntimeReadiness status) {
            return (int) operations.values().stream().filter(operation -> operation.getStatus() == status).count();
        }

        public SchemeReadiness getScheme(String name) {
            return schemes.get(name);
        }

        public Collection<SchemeReadiness> getSchemes() {
            return schemes.values();
        }
    }

    /**
     * Answers without profiles or bindings. It returns false for null and true for invalid or
     * unresolved security. Security that is not required gives false. Otherwise it returns true
     * only when no alternative is fully implemented, which includes an empty alternative list. For
     * alternatives [A] and [B, C] with A implemented and C not, it returns false.
     */
    public static boolean isRuntimeUnsupported(OpenApiSecurityAnalyzer.EffectiveSecurity security) {
        if (security == null) {
            return false;
        }
        if (security.isInvalidOrUnresolved()) {
            return true;
        }
        if (security.getClassification() != OpenApiSecurityAnalyzer.ContractSecurityClassification.SECURITY_REQUIRED) {
            return false;
        }
        for (OpenApiSecurityAnalyzer.SecurityAlternative alternative : security.getAlternatives()) {
            if (isImplemented(alternative)) {
                return false;
            }
        }
        return true;
    }

    /**
     * All-of rule: every scheme must be resolved and implemented, so an alternative with no
     * schemes counts as implemented.
     */
    private static boolean isImplemented(OpenApiSecurityAnalyzer.SecurityAlternative alternative) {
        for (OpenApiSecurityAnalyzer.SchemeReference reference : alternative.getSchemes()) {
            if (!reference.isResolved() || !RuntimeSecurityProfileCatalog.isImplemented(reference.getDefinition())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A null profile list gives an empty index and null bindings give an empty map. In both cases
     * every used, implemented scheme ends up CONFIGURATION_REQUIRED.
     */
    public RuntimeReadinessAnalysis analyze(OpenApiSecurityAnalyzer.SecurityAnalysis contractAnalysis,
            List<RuntimeSecurityProfile> profiles, Map<String, String> bindings) {
        Objects.requireNonNull(contractAnalysis, "contractAnalysis");
        ProfileIndex profileIndex = indexProfiles(profiles);
        Map<String, String> configuredBindings = bindings != null ? bindings : Map.of();
        Map<String, SchemeReadiness> schemeReadiness = new LinkedHashMap<>();
        for (OpenApiSecurityAnalyzer.SchemeSummary scheme : contractAnalysis.getSchemes()) {
            schemeReadiness.put(scheme.getName(), analyzeScheme(scheme, profileIndex, configuredBindings));
        }
        Map<OperationKey, OperationReadiness> operationReadiness = new LinkedHashMap<>();
        for (OpenApiSecurityAnalyzer.OperationSecurity operation : contractAnalysis.getLoadedOperations()) {
            // Operations without required security get no entry, so getOperation and
            // getOperationCount never see them.
            if (operation.getEffectiveSecurity().getClassification() != OpenApiSecurityAnalyzer.ContractSecurityClassification.SECURITY_REQUIRED) {
                continue;
            }
            OperationRuntimeReadiness status = operationStatus(operation.getEffectiveSecurity().getAlternatives(), schemeReadiness);
            operationReadiness.put(operation.getKey(), new OperationReadiness(operation.getKey(), operation.getOperationId(), status));
        }
        return new RuntimeReadinessAnalysis(operationReadiness, schemeReadiness);
    }

    /**
     * The first matching check wins, so a removed scheme is NOT_APPLICABLE even if it is bound,
     * and an unused one is NOT_REQUIRED even if it cannot be implemented.
     */
    private SchemeReadiness analyzeScheme(OpenApiSecurityAnalyzer.SchemeSummary scheme, ProfileIndex profileIndex, Map<String, String> bindings) {
        if (scheme.isRemoved()) {
            return result(scheme, SchemeImplementationStatus.NOT_APPLICABLE, null, null, "The scheme is removed from the loaded contract.");
        }
        if (scheme.getLoadedUsageCount() == 0) {
            return result(scheme, SchemeImplementationStatus.NOT_REQUIRED, null, null, "The scheme is not used by any operation after the update.");
        }
        SecurityScheme definition = scheme.getLoadedDefinition();
        if (!RuntimeSecurityProfileCatalog.isImplemented(definition)) {
            return result(scheme, SchemeImplementationStatus.UNSUPPORTED, null, null, unsupportedReason(definition));
        }
        // A blank profile name is treated the same as no binding.
        String profileName = bindings.get(scheme.getName());
        if (profileName == null || profileName.isBlank()) {
            return result(scheme, SchemeImplementationStatus.CONFIGURATION_REQUIRED, null, null, "No compatible runtime profile is mapped.");
        }
        // Checked before the lookup because the index keeps only the first profile of a repeated
        // name, which would otherwise be silently used; no profile is attached here.
        if (profileIndex.duplicates().contains(profileName)) {
            return result(scheme, SchemeImplementationStatus.CONFIGURATION_REQUIRED, profileName, null, "The mapped runtime profile name is duplicated.");
        }
        RuntimeSecurityProfile profile = profileIndex.profiles().get(profileName);
        if (profile == null) {
            return result(scheme, SchemeImplementationStatus.CONFIGURATION_REQUIRED, profileName, null, "The mapped runtime profile no longer exists.");
        }
        if (!RuntimeSecurityProfileCatalog.isCompatible(definition, profile)) {
            return result(scheme, SchemeImplementationStatus.CONFIGURATION_REQUIRED, profileName, profile, "The mapped runtime profile is not compatible with this contract scheme.");
        }
        // A null result means the profile's settings are complete; any text is quoted into the
        // reason.
        String configurationError = RuntimeSecurityProfileCatalog.configurationError(profile);
        if (configurationError != null) {
            return result(scheme, SchemeImplementationStatus.CONFIGURATION_REQUIRED, profileName, profile,
                    "Required runtime profile settings are incomplete: " + configurationError + ".");
        }
        return result(scheme, SchemeImplementationStatus.READY, profileName, profile, null);
    }

    private SchemeReadiness result(OpenApiSecurityAnalyzer.SchemeSummary scheme, SchemeImplementationStatus status,
            String profileName, RuntimeSecurityProfile profile, String reason) {
        return new SchemeReadiness(scheme.getName(), status, profileName, profile, reason);
    }

    /**
     * Any-of rule over the alternatives: the first READY alternative ends the loop. Otherwise one
     * CONFIGURATION_REQUIRED alternative is enough for that status. For alternative statuses
     * [UNSUPPORTED, CONFIGURATION_REQUIRED] it returns CONFIGURATION_REQUIRED, and an empty list
     * gives UNSUPPORTED.
     */
    private OperationRuntimeReadiness operationStatus(List<OpenApiSecurityAnalyzer.SecurityAlternative> alternatives,
            Map<String, SchemeReadiness> schemes) {
        boolean configurableAlternative = false;
        for (OpenApiSecurityAnalyzer.SecurityAlternative alternative : alternatives) {
            OperationRuntimeReadiness status = alternativeStatus(alternative, schemes);
            if (status == OperationRuntimeReadiness.READY) {
                return OperationRuntimeReadiness.READY;
            }
            if (status == OperationRuntimeReadiness.CONFIGURATION_REQUIRED) {
                configurableAlternative = true;
            }
        }
        return configurableAlternative ? OperationRuntimeReadiness.CONFIGURATION_REQUIRED
                : OperationRuntimeReadiness.UNSUPPORTED;
    }

    /**
     * All-of rule within one alternative. A referenced scheme that is absent from the map or rated
     * UNSUPPORTED, NOT_APPLICABLE or NOT_REQUIRED makes the whole alternative UNSUPPORTED at once.
     * Otherwise any CONFIGURATION_REQUIRED scheme downgrades it, and an alternative with no
     * schemes is READY.
     */
    private OperationRuntimeReadiness alternativeStatus(OpenApiSecurityAnalyzer.SecurityAlternative alternative,
            Map<String, SchemeReadiness> schemes) {
        boolean configurationRequired = false;
        for (OpenApiSecurityAnalyzer.SchemeReference reference : alternative.getSchemes()) {
            SchemeReadiness scheme = schemes.get(reference.getName());
            if (scheme == null || scheme.getStatus() == SchemeImplementationStatus.UNSUPPORTED
                    || scheme.getStatus() == SchemeImplementationStatus.NOT_APPLICABLE
                    || scheme.getStatus() == SchemeImplementationStatus.NOT_REQUIRED) {
                return OperationRuntimeReadiness.UNSUPPORTED;
            }
            if (scheme.getStatus() == SchemeImplementationStatus.CONFIGURATION_REQUIRED) {
                configurationRequired = true;
            }
        }
        return configurationRequired ? OperationRuntimeReadiness.CONFIGURATION_REQUIRED
                : OperationRuntimeReadiness.READY;
    }

    /**
     * Reached only after the catalog has rejected the definition; it picks the message from the
     * scheme type, and null covers an unresolved definition.
     */
    private String unsupportedReason(SecurityScheme scheme) {
        if (scheme == null || scheme.getType() == null) {
            return "The contract security scheme cannot be resolved or implemented.";
        }
        if (scheme.getType() == SecurityScheme.Type.APIKEY) {
            return "API Key authentication is not supported by the current API First runtime.";
        }
        if (scheme.getType() == SecurityScheme.Type.HTTP) {
            // A null or whitespace-only HTTP scheme value becomes empty and selects the
            // missing-scheme message.
            String httpScheme = scheme.getScheme() != null ? scheme.getScheme().trim() : "";
            return httpScheme.isEmpty()
                    ? "The HTTP authentication scheme is missing and cannot be implemented."
                    : "HTTP authentication scheme '" + httpScheme
                    + "' is not supported by the current API First runtime.";
        }
        // Other types are named through the enum's string form.
        return scheme.getType() + " authentication is not supported by the current API First runtime.";
    }

    /**
     * Skips null profiles and those with a null or blank name. It keeps the first profile of each
     * name and marks any later one as a duplicate. For names [a, b, a] the index is {a: the first
     * a, b} and duplicates is {a}.
     */
    private ProfileIndex indexProfiles(List<RuntimeSecurityProfile> profiles) {
        Map<String, RuntimeSecurityProfile> indexed = new LinkedHashMap<>();
        Set<String> duplicates = new HashSet<>();
        if (profiles != null) {
            for (RuntimeSecurityProfile profile : profiles) {
                if (profile == null || profile.getName() == null || profile.getName().isBlank()) {
                    continue;
                }
                if (indexed.putIfAbsent(profile.getName(), profile) != null) {
                    duplicates.add(profile.getName());
                }
            }
        }
        return new ProfileIndex(indexed, duplicates);
    }

    /**
     * Pairs the first-wins name index with the set of repeated names so that analyzeScheme can
     * reject ambiguous bindings.
     */
    private record ProfileIndex(Map<String, RuntimeSecurityProfile> profiles, Set<String> duplicates) {
    }
}
