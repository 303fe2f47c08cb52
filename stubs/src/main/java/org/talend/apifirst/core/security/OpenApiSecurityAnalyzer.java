// Stand-in for the API-first core library: reads the security of a contract (schemes, their use by operations,
// each operation's effective security) and compares a newly loaded contract with the current one.
package org.talend.apifirst.core.security;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.talend.apifirst.core.model.OperationKey;

public class OpenApiSecurityAnalyzer {

    public enum ContractSecurityClassification {
        PUBLIC("Public"), SECURITY_REQUIRED("Security required"), SECURITY_OPTIONAL("Optional security"),
        INVALID_OR_UNRESOLVED("Invalid or unresolved security");

        private final String label;

        ContractSecurityClassification(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum SecuritySource {
        OPERATION_LEVEL, GLOBAL_INHERITED, EXPLICITLY_PUBLIC, NONE
    }

    public enum SchemeChange {
        INITIAL("Imported"), NO_CHANGE("Unchanged"), NEW("New"), REMOVED("Removed"), USAGE_CHANGED("Usage changed"),
        DEFINITION_CHANGED("Definition changed"), DEFINITION_AND_USAGE_CHANGED("Definition and usage changed");

        private final String label;

        SchemeChange(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /** Analyses the loaded contract; the current one (may be null) gives the changes. */
    public SecurityAnalysis analyze(OpenAPI current, OpenAPI loaded) {
        Map<String, SecurityScheme> currentSchemes = schemes(current);
        Map<String, SecurityScheme> loadedSchemes = schemes(loaded);
        List<OperationSecurity> loadedOperations = operations(loaded, loadedSchemes);
        List<OperationSecurity> currentOperations = operations(current, currentSchemes);
        Set<String> names = new LinkedHashSet<>(currentSchemes.keySet());
        names.addAll(loadedSchemes.keySet());
        List<SchemeSummary> summaries = new ArrayList<>();
        for (String name : names) {
            summaries.add(new SchemeSummary(name, currentSchemes.get(name), loadedSchemes.get(name),
                    usage(currentOperations, name), usage(loadedOperations, name), current == null));
        }
        return new SecurityAnalysis(summaries, loadedOperations);
    }

    private static Map<String, SecurityScheme> schemes(OpenAPI api) {
        if (api == null || api.getComponents() == null || api.getComponents().getSecuritySchemes() == null) {
            return Map.of();
        }
        return api.getComponents().getSecuritySchemes();
    }

    private static int usage(List<OperationSecurity> operations, String scheme) {
        return (int) operations.stream().filter(o -> o.getEffectiveSecurity().getSchemeNames().contains(scheme)).count();
    }

    private static List<OperationSecurity> operations(OpenAPI api, Map<String, SecurityScheme> schemes) {
        List<OperationSecurity> result = new ArrayList<>();
        if (api == null || api.getPaths() == null) {
            return result;
        }
        for (Map.Entry<String, PathItem> path : api.getPaths().entrySet()) {
            for (Map.Entry<PathItem.HttpMethod, Operation> op : path.getValue().readOperationsMap().entrySet()) {
                result.add(new OperationSecurity(new OperationKey(path.getKey(), op.getKey().name()),
                        op.getValue().getOperationId(), effective(api, op.getValue(), schemes)));
            }
        }
        return result;
    }

    private static EffectiveSecurity effective(OpenAPI api, Operation operation, Map<String, SecurityScheme> schemes) {
        SecuritySource source;
        List<SecurityRequirement> requirements;
        if (operation.getSecurity() != null) {
            requirements = operation.getSecurity();
            source = requirements.isEmpty() ? SecuritySource.EXPLICITLY_PUBLIC : SecuritySource.OPERATION_LEVEL;
        } else if (api.getSecurity() != null && !api.getSecurity().isEmpty()) {
            requirements = api.getSecurity();
            source = SecuritySource.GLOBAL_INHERITED;
        } else {
            requirements = List.of();
            source = SecuritySource.NONE;
        }
        List<SecurityAlternative> alternatives = new ArrayList<>();
        boolean anonymous = false;
        boolean unresolved = false;
        for (SecurityRequirement requirement : requirements) {
            if (requirement == null || requirement.isEmpty()) {
                anonymous = true;
                continue;
            }
            List<SchemeReference> references = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : requirement.entrySet()) {
                SchemeReference reference = new SchemeReference(entry.getKey(), schemes.get(entry.getKey()), entry.getValue());
                unresolved |= !reference.isResolved();
                references.add(reference);
            }
            alternatives.add(new SecurityAlternative(references));
        }
        ContractSecurityClassification classification;
        if (alternatives.isEmpty()) {
            classification = ContractSecurityClassification.PUBLIC;
        } else if (unresolved) {
            classification = ContractSecurityClassification.INVALID_OR_UNRESOLVED;
        } else if (anonymous) {
            classification = ContractSecurityClassification.SECURITY_OPTIONAL;
        } else {
            classification = ContractSecurityClassification.SECURITY_REQUIRED;
        }
        return new EffectiveSecurity(source, classification, alternatives);
    }

    public static final class SecurityAnalysis {

        private final List<SchemeSummary> schemes;

        private final List<OperationSecurity> loadedOperations;

        SecurityAnalysis(List<SchemeSummary> schemes, List<OperationSecurity> loadedOperations) {
            this.schemes = List.copyOf(schemes);
            this.loadedOperations = List.copyOf(loadedOperations);
        }

        public List<SchemeSummary> getSchemes() {
            return schemes;
        }

        public List<OperationSecurity> getLoadedOperations() {
            return loadedOperations;
        }

        public OperationSecurity getLoadedOperation(OperationKey key) {
            return loadedOperations.stream().filter(o -> o.getKey().equals(key)).findFirst().orElse(null);
        }
    }

    public static final class SchemeSummary {

        private final String name;

        private final SecurityScheme currentDefinition;

        private final SecurityScheme loadedDefinition;

        private final int currentUsageCount;

        private final int loadedUsageCount;

        private final SchemeChange change;

        SchemeSummary(String name, SecurityScheme current, SecurityScheme loaded, int currentUsage, int loadedUsage,
                boolean initial) {
            this.name = name;
            this.currentDefinition = current;
            this.loadedDefinition = loaded;
            this.currentUsageCount = currentUsage;
            this.loadedUsageCount = loadedUsage;
            if (initial) {
                change = SchemeChange.INITIAL;
            } else if (current == null) {
                change = SchemeChange.NEW;
            } else if (loaded == null) {
                change = SchemeChange.REMOVED;
            } else {
                boolean definition = !Objects.equals(current, loaded);
                boolean usage = currentUsage != loadedUsage;
                change = definition && usage ? SchemeChange.DEFINITION_AND_USAGE_CHANGED
                        : definition ? SchemeChange.DEFINITION_CHANGED
                                : usage ? SchemeChange.USAGE_CHANGED : SchemeChange.NO_CHANGE;
            }
        }

        public String getName() {
            return name;
        }

        public SecurityScheme getCurrentDefinition() {
            return currentDefinition;
        }

        public SecurityScheme getLoadedDefinition() {
            return loadedDefinition;
        }

        public int getCurrentUsageCount() {
            return currentUsageCount;
        }

        public int getLoadedUsageCount() {
            return loadedUsageCount;
        }

        public SchemeChange getChange() {
            return change;
        }

        public boolean isRemoved() {
            return loadedDefinition == null;
        }

        public String getTypeLabel() {
            return OpenApiSecuritySchemeTypeLabelProvider.getLabel(loadedDefinition != null ? loadedDefinition : currentDefinition);
        }

        /** The OAuth scopes the scheme's flows declare. */
        public List<String> getScopes() {
            SecurityScheme scheme = loadedDefinition != null ? loadedDefinition : currentDefinition;
            Set<String> scopes = new LinkedHashSet<>();
            if (scheme != null && scheme.getFlows() != null) {
                for (var flow : java.util.Arrays.asList(scheme.getFlows().getImplicit(), scheme.getFlows().getPassword(),
                        scheme.getFlows().getClientCredentials(), scheme.getFlows().getAuthorizationCode())) {
                    if (flow != null && flow.getScopes() != null) {
                        scopes.addAll(flow.getScopes().keySet());
                    }
                }
            }
            return new ArrayList<>(scopes);
        }

        /** The type, location and description the contract gives the scheme. */
        public String getContractDetails() {
            SecurityScheme scheme = loadedDefinition != null ? loadedDefinition : currentDefinition;
            if (scheme == null) {
                return "-";
            }
            StringBuilder details = new StringBuilder(getTypeLabel());
            if (scheme.getIn() != null) {
                details.append(", in ").append(scheme.getIn()).append(" '").append(scheme.getName()).append('\'');
            }
            if (scheme.getDescription() != null) {
                details.append(", ").append(scheme.getDescription());
            }
            return details.toString();
        }
    }

    public static final class OperationSecurity {

        private final OperationKey key;

        private final String operationId;

        private final EffectiveSecurity effectiveSecurity;

        OperationSecurity(OperationKey key, String operationId, EffectiveSecurity effectiveSecurity) {
            this.key = key;
            this.operationId = operationId;
            this.effectiveSecurity = effectiveSecurity;
        }

        public OperationKey getKey() {
            return key;
        }

        public String getOperationId() {
            return operationId;
        }

        public EffectiveSecurity getEffectiveSecurity() {
            return effectiveSecurity;
        }
    }

    public static final class EffectiveSecurity {

        private final SecuritySource source;

        private final ContractSecurityClassification classification;

        private final List<SecurityAlternative> alternatives;

        EffectiveSecurity(SecuritySource source, ContractSecurityClassification classification,
                List<SecurityAlternative> alternatives) {
            this.source = source;
            this.classification = classification;
            this.alternatives = List.copyOf(alternatives);
        }

        public SecuritySource getSource() {
            return source;
        }

        public ContractSecurityClassification getClassification() {
            return classification;
        }

        public List<SecurityAlternative> getAlternatives() {
            return alternatives;
        }

        public boolean isPublic() {
            return classification == ContractSecurityClassification.PUBLIC;
        }

        public boolean isInvalidOrUnresolved() {
            return classification == ContractSecurityClassification.INVALID_OR_UNRESOLVED;
        }

        public Set<String> getSchemeNames() {
            Set<String> names = new LinkedHashSet<>();
            alternatives.forEach(a -> a.getSchemes().forEach(s -> names.add(s.getName())));
            return names;
        }
    }

    public static final class SecurityAlternative {

        private final List<SchemeReference> schemes;

        SecurityAlternative(List<SchemeReference> schemes) {
            this.schemes = List.copyOf(schemes);
        }

        public List<SchemeReference> getSchemes() {
            return schemes;
        }
    }

    public static final class SchemeReference {

        private final String name;

        private final SecurityScheme definition;

        private final List<String> scopes;

        SchemeReference(String name, SecurityScheme definition, List<String> scopes) {
            this.name = name;
            this.definition = definition;
            this.scopes = scopes == null ? List.of() : List.copyOf(scopes);
        }

        public String getName() {
            return name;
        }

        public SecurityScheme getDefinition() {
            return definition;
        }

        public List<String> getScopes() {
            return scopes;
        }

        public boolean isResolved() {
            return definition != null;
        }

        public String getTypeLabel() {
            return OpenApiSecuritySchemeTypeLabelProvider.getLabel(definition);
        }
    }


}
