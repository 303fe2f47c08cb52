/*
 * Reads, checks and writes the API First security setup kept as JSON text in two parameters of a
 * contract node: runtime security profiles and a map from OpenAPI security scheme names to profile
 * names. Loading parses the JSON, then passes each profile through protectProfile so a keystore
 * password is stored encrypted or as a context-variable reference, and then checks profile names.
 * Saving runs the same protection and checks, serializes, writes the parameter back and flags the
 * owning process for regeneration. Bindings are checked against the contract's OpenAPI document
 * and the profiles already stored on the node, so changed profiles must be saved before bindings
 * that refer to them. summarize counts how many schemes have working bindings.
 */
package org.talend.designer.core.apifirst.security;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer;
import org.talend.commons.utils.PasswordEncryptUtil;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.process.IProcess;
import org.talend.core.model.process.IProcess2;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;
import org.talend.utils.security.StudioEncryption;

public final class ApiSecurityConfigurationService {

    /**
     * Counts from summarize: schemes is every analyzed scheme, including unsupported ones and used
     * or unused ones left unbound, so the other three fields need not add up to it.
     */
    public record SecuritySummary(int schemes, int mappedProfiles, int missingMappings, int unsupportedSchemes) {}

    private static final Logger LOGGER = Logger.getLogger(ApiSecurityConfigurationService.class);

    /**
     * One shared Jackson mapper serves every read and write; it is not reconfigured after
     * construction.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Anonymous subclasses keep the generic element types so Jackson builds RuntimeSecurityProfile
     * objects and string maps rather than raw maps.
     */
    private static final TypeReference<List<RuntimeSecurityProfile>> PROFILES_TYPE =
            new TypeReference<List<RuntimeSecurityProfile>>() {};
    private static final TypeReference<Map<String, String>> BINDINGS_TYPE =
            new TypeReference<Map<String, String>>() {};
    /**
     * Settings key that protectProfile rewrites for java-keystore JWT profiles.
     */
    private static final String KEYSTORE_PASSWORD = "keystorePassword";

    private ApiSecurityConfigurationService() {
    }

    /**
     * Returns a new list each time. A missing parameter gives an empty list, and a JSON null gives
     * an empty list too. Only parsing sits inside the try, so errors from protection or name
     * checks reach the caller unwrapped, while a parse failure loses its cause.
     */
    public static List<RuntimeSecurityProfile> loadProfiles(INode apiContractNode) {
        String json = ApiContractNodeResolver.getStringParameter(apiContractNode, "SECURITY_PROFILES_JSON");
        if (json == null) {
            return new ArrayList<>();
        }
        List<RuntimeSecurityProfile> profiles;
        try {
            profiles = MAPPER.readValue(json, PROFILES_TYPE);
        } catch (Exception e) {
            LOGGER.error("Unable to read API First runtime security profiles");
            throw new IllegalStateException("Unable to read API First runtime security profiles");
        }
        List<RuntimeSecurityProfile> result = protectProfiles(
                apiContractNode, profiles != null ? profiles : List.of());
        validateProfiles(result);
        return result;
    }

    /**
     * Unlike loadProfiles, the try also covers validateBindingNames, so a blank scheme or profile
     * name comes back wrapped as a read failure, logged with its cause.
     */
    public static Map<String, String> loadBindings(INode apiContractNode) {
        String json = ApiContractNodeResolver.getStringParameter(apiContractNode, "SECURITY_SCHEME_BINDINGS_JSON");
        if (json == null) {
            return new LinkedHashMap<>();
        }
        try {
            Map<String, String> bindings = MAPPER.readValue(json, BINDINGS_TYPE);
            // The copy into a LinkedHashMap gives callers a map they can change, whatever map
            // Jackson returned.
            Map<String, String> result = bindings != null ? new LinkedHashMap<>(bindings) : new LinkedHashMap<>();
            validateBindingNames(result);
            return result;
        } catch (Exception e) {
            throw invalidConfiguration("security scheme bindings", e);
        }
    }

    /**
     * Both save methods build all the JSON before writeJson runs, so a failed check leaves the
     * stored parameter untouched.
     */
    public static void saveProfiles(INode apiContractNode, List<RuntimeSecurityProfile> profiles) {
        writeJson(apiContractNode, "SECURITY_PROFILES_JSON", profilesJson(apiContractNode, profiles));
    }

    public static void saveBindings(INode apiContractNode, Map<String, String> bindings) {
        writeJson(apiContractNode, "SECURITY_SCHEME_BINDINGS_JSON", bindingsJson(apiContractNode, bindings));
    }

    /**
     * Null is saved as an empty JSON array. A null entry in the list passes through protectProfile
     * as null and then fails the name check.
     */
    public static String profilesJson(INode apiContractNode, List<RuntimeSecurityProfile> profiles) {
        List<RuntimeSecurityProfile> normalized = protectProfiles(
                apiContractNode, profiles != null ? profiles : List.of());
        validateProfiles(normalized);
        return toJson(normalized, "runtime security profiles");
    }

    /**
     * Works on a copy and swaps in a new settings map, so the caller's profile and its settings
     * are left as they were. Only the jwt-static type with the java-keystore provider is changed,
     * and only when the password is non-blank; every other profile comes back as a plain copy.
     */
    static RuntimeSecurityProfile protectProfile(INode apiContractNode, RuntimeSecurityProfile profile) {
        if (profile == null) {
            return null;
        }
        RuntimeSecurityProfile protectedProfile = new RuntimeSecurityProfile(profile);
        if ("jwt-static".equals(profile.getType())
                && "java-keystore".equals(profile.getProvider())) {
            Map<String, String> settings = new LinkedHashMap<>(protectedProfile.getSettings());
            String password = settings.get(KEYSTORE_PASSWORD);
            if (password != null && !password.isBlank()) {
                settings.put(KEYSTORE_PASSWORD, protectPassword(apiContractNode, password));
                protectedProfile.setSettings(settings);
            }
        }
        return protectedProfile;
    }

    /**
     * Checks against the profiles already stored on the node, not against any profiles being
     * edited at the same time. A null map is checked and saved as an empty JSON object.
     */
    public static String bindingsJson(INode apiContractNode, Map<String, String> bindings) {
        Map<String, String> normalized = bindings != null ? bindings : Map.of();
        validateConfiguration(ApiContractNodeResolver.loadOpenApi(apiContractNode), loadProfiles(apiContractNode), normalized);
        return toJson(normalized, "security scheme bindings");
    }

    /**
     * Follows an operation node to its contract: the API_CONTRACT_COMPONENT parameter holds the
     * contract's unique name, which is looked up in the same process. Returns null when there is
     * no process, no name, or no match.
     */
    public static INode resolveApiContract(INode apiOperationNode) {
        if (apiOperationNode == null || apiOperationNode.getProcess() == null) {
            return null;
        }
        String contractName = ApiContractNodeResolver.getStringParameter(apiOperationNode, "API_CONTRACT_COMPONENT");
        return contractName != null
                ? apiOperationNode.getProcess().findFirstNodeByUniqueName(contractName)
                : null;
    }

    /**
     * Example: four schemes, where A is not implemented, B is bound to a compatible profile, C is
     * used by operations but unbound, and D is unused and unbound. The result is
     * SecuritySummary(4, 1, 1, 1). D adds to no count but the first.
     */
    public static SecuritySummary summarize(INode apiContractNode) {
        OpenAPI openApi = ApiContractNodeResolver.loadOpenApi(apiContractNode);
        List<OpenApiSecurityAnalyzer.SchemeSummary> schemes =
                new OpenApiSecurityAnalyzer().analyze(null, openApi).getSchemes();
        Map<String, String> bindings = loadBindings(apiContractNode);
        Map<String, RuntimeSecurityProfile> profiles = indexProfiles(loadProfiles(apiContractNode));
        int mapped = 0;
        int missing = 0;
        int unsupported = 0;
        for (OpenApiSecurityAnalyzer.SchemeSummary scheme : schemes) {
            if (!RuntimeSecurityProfileCatalog.isImplemented(scheme.getLoadedDefinition())) {
                unsupported++;
                continue;
            }
            // An unbound scheme gives a null name here, and the lookup then gives a null profile,
            // so it counts as not mapped.
            String profileName = bindings.get(scheme.getName());
            RuntimeSecurityProfile profile = profiles.get(profileName);
            boolean validBinding = profile != null
                    && RuntimeSecurityProfileCatalog.isCompatible(scheme.getLoadedDefinition(), profile);
            if (validBinding) {
                mapped++;
            } else if (scheme.getLoadedUsageCount() > 0) {
                missing++;
            }
        }
        return new SecuritySummary(schemes.size(), mapped, missing, unsupported);
    }

    /**
     * Keeps list order. Entries with no usable name are skipped here rather than rejected, but a
     * repeated name still throws.
     */
    public static Map<String, RuntimeSecurityProfile> indexProfiles(List<RuntimeSecurityProfile> profiles) {
        Map<String, RuntimeSecurityProfile> result = new LinkedHashMap<>();
        if (profiles == null) {
            return result;
        }
        for (RuntimeSecurityProfile profile : profiles) {
            if (profile == null || profile.getName() == null || profile.getName().isBlank()) {
                continue;
            }
            RuntimeSecurityProfile previous = result.putIfAbsent(profile.getName(), profile);
            if (previous != null) {
                throw new IllegalStateException(
                        "Duplicate API First runtime security profile name: " + profile.getName());
            }
        }
        return result;
    }

    /**
     * Name and duplicate checks run even when there is no OpenAPI document. After that, only
     * bindings whose scheme is declared under components and used by at least one operation are
     * checked. Bindings for undeclared or unused schemes are kept without error.
     */
    public static void validateConfiguration(
            OpenAPI openApi, List<RuntimeSecurityProfile> profiles, Map<String, String> bindings) {
        validateProfiles(profiles);
        validateBindingNames(bindings);
        if (openApi == null) {
            return;
        }
        Map<String, SecurityScheme> schemes = securitySchemes(openApi);
        Set<String> usedSchemes = new HashSet<>();
        for (OpenApiSecurityAnalyzer.SchemeSummary scheme
                : new OpenApiSecurityAnalyzer().analyze(null, openApi).getSchemes()) {
            if (scheme.getLoadedUsageCount() > 0) {
                usedSchemes.add(scheme.getName());
            }
        }
        Map<String, RuntimeSecurityProfile> profilesByName = indexProfiles(profiles);
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            SecurityScheme scheme = schemes.get(binding.getKey());
            if (scheme == null || !usedSchemes.contains(binding.getKey())) {
                continue;
            }
            RuntimeSecurityProfile profile = profilesByName.get(binding.getValue());
            if (profile == null) {
                throw new IllegalStateException("Security scheme '" + binding.getKey()
                        + "' references missing runtime profile '" + binding.getValue() + "'");
            }
            // For each relevant binding, three checks run in order: the profile exists, its type
            // and provider suit the scheme, then the profile's own settings are complete. The
            // first failure stops the loop.
            if (!RuntimeSecurityProfileCatalog.isCompatible(scheme, profile)) {
                throw new IllegalStateException("Runtime profile '" + profile.getName()
                        + "' (" + RuntimeSecurityProfileCatalog.typeLabel(safe(profile.getType()))
                        + " / " + RuntimeSecurityProfileCatalog.providerLabel(safe(profile.getProvider()))
                        + ") is not supported for OpenAPI security scheme '" + binding.getKey() + "'");
            }
            String profileError = RuntimeSecurityProfileCatalog.configurationError(profile);
            if (profileError != null) {
                throw new IllegalStateException("Runtime profile '" + profile.getName()
                        + "' is invalid: " + profileError);
            }
        }
    }

    static void writeJson(INode apiContractNode, String parameterName, String json) {
        if (apiContractNode == null) {
            throw new IllegalStateException(
                    "Unable to save API First security configuration: tAPIContract is missing");
        }
        IElementParameter parameter = apiContractNode.getElementParameter(parameterName);
        if (parameter == null) {
            throw new IllegalStateException(
                    "Unable to save API First security configuration: tAPIContract parameter '"
                            + parameterName + "' is missing");
        }
        // Reading the parameter back confirms the new value took effect; if the stored value
        // differs after the set, the save is reported as failed.
        apiContractNode.setPropertyValue(parameterName, json);
        if (!json.equals(String.valueOf(parameter.getValue()))) {
            throw new IllegalStateException(
                    "Unable to update tAPIContract parameter '" + parameterName + "'");
        }
        IProcess process = apiContractNode.getProcess();
        // Only an IProcess2 can be flagged, as changed and as needing new generated code, so the
        // edit is saved and compiled into the Job.
        if (process instanceof IProcess2) {
            IProcess2 modifiableProcess = (IProcess2) process;
            modifiableProcess.setProcessModified(true);
            modifiableProcess.setNeedRegenerateCode(true);
        }
    }

    /**
     * Names must be non-blank and are compared exactly, with no trimming, so "basic" and "basic "
     * are two different profiles. A null list passes.
     */
    private static void validateProfiles(List<RuntimeSecurityProfile> profiles) {
        Set<String> names = new HashSet<>();
        if (profiles == null) {
            return;
        }
        for (RuntimeSecurityProfile profile : profiles) {
            if (profile == null || profile.getName() == null || profile.getName().isBlank()) {
                throw new IllegalStateException("Runtime security profile name is required");
            }
            if (!names.add(profile.getName())) {
                throw new IllegalStateException(
                        "Duplicate API First runtime security profile name: " + profile.getName());
            }
        }
    }

    /**
     * Keeps position and size, so a null profile stays null in the result for validateProfiles to
     * reject.
     */
    private static List<RuntimeSecurityProfile> protectProfiles(
            INode apiContractNode, List<RuntimeSecurityProfile> profiles) {
        List<RuntimeSecurityProfile> result = new ArrayList<>();
        for (RuntimeSecurityProfile profile : profiles) {
            result.add(protectProfile(apiContractNode, profile));
        }
        return result;
    }

    /**
     * A value that already carries the encryption marker is returned as it is, so loading and
     * saving again does not encrypt twice. A value made only of a context variable, such as
     * context.ksPass, is checked and rewritten in the standard script form. Any other value,
     * untrimmed, is encrypted to hex.
     */
    private static String protectPassword(INode apiContractNode, String password) {
        if (StudioEncryption.hasEncryptionSymbol(password)) {
            return password;
        }
        String candidate = password.trim();
        if (ContextParameterUtils.containOnlyContextVariable(candidate)) {
            String variable = ContextParameterUtils.getVariableFromCode(candidate);
            validatePasswordContextVariable(apiContractNode, variable);
            return ContextParameterUtils.getNewScriptCode(variable);
        }
        try {
            return PasswordEncryptUtil.encryptPasswordHex(password);
        } catch (Exception e) {
            // The cause is dropped, so the password text never reaches the exception or the log.
            throw new IllegalStateException(
                    "Unable to protect Keystore password with Talend encryption.");
        }
    }

    /**
     * The variable must exist in the Job's default context and have the Password type. Without a
     * process, context manager or default context, it fails rather than let the password through
     * unchecked.
     */
    private static void validatePasswordContextVariable(INode apiContractNode, String variable) {
        if (apiContractNode == null
                || apiContractNode.getProcess() == null
                || apiContractNode.getProcess().getContextManager() == null
                || apiContractNode.getProcess().getContextManager().getDefaultContext() == null) {
            throw new IllegalStateException(
                    "Keystore password context variable cannot be validated because the Job context is unavailable.");
        }
        IContextParameter parameter = apiContractNode.getProcess().getContextManager()
                .getDefaultContext().getContextParameter(variable);
        if (parameter == null) {
            throw new IllegalStateException(
                    "Keystore password must reference an existing Password context variable.");
        }
        if (!PasswordEncryptUtil.isPasswordType(parameter.getType())) {
            throw new IllegalStateException(
                    "Keystore password context variable must have type Password.");
        }
    }

    /**
     * Only blank or null keys and values are rejected here; whether a scheme or profile exists is
     * checked in validateConfiguration.
     */
    private static void validateBindingNames(Map<String, String> bindings) {
        if (bindings == null) {
            return;
        }
        for (Map.Entry<String, String> binding : bindings.entrySet()) {
            if (binding.getKey() == null || binding.getKey().isBlank()
                    || binding.getValue() == null || binding.getValue().isBlank()) {
                throw new IllegalStateException(
                        "Security scheme bindings require non-empty scheme and profile names");
            }
        }
    }

    /**
     * Returns an immutable empty map when the document has no components or declares no security
     * schemes.
     */
    private static Map<String, SecurityScheme> securitySchemes(OpenAPI openApi) {
        Components components = openApi != null ? openApi.getComponents() : null;
        return components != null && components.getSecuritySchemes() != null
                ? components.getSecuritySchemes() : Map.of();
    }


    private static String toJson(Object value, String description) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to serialize API First " + description, e);
        }
    }

    /**
     * Logs and returns the exception so the caller can throw it, keeping the cause for diagnosis.
     */
    private static IllegalStateException invalidConfiguration(String description, Exception cause) {
        LOGGER.error("Unable to read API First " + description, cause);
        return new IllegalStateException("Unable to read API First " + description, cause);
    }

    /**
     * Stands in for a missing profile type or provider when building error labels.
     */
    private static String safe(String value) {
        return value != null ? value : "<missing>";
    }
}
