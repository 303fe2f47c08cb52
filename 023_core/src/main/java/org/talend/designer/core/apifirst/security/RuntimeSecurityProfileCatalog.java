/*
 * Holds fixed, in-memory tables of runtime security profile types, the providers allowed for each
 * type, and the field definitions for each type and provider pair. Every table is filled once by
 * the static initializer and is only read after that. Label lookups fall back to the raw id.
 * compatibleTypes maps an OpenAPI security scheme to profile types, and isCompatible combines it
 * with the provider table. configurationError walks a profile's field definitions, fills blank
 * values from defaultValue and hands select fields to selectionError, returning only the first
 * problem it finds.
 */
package org.talend.designer.core.apifirst.security;

import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Catalog of runtime security profile types, providers and required fields. It also maps OpenAPI security schemes
 * to compatible runtime profile types.
 */
public final class RuntimeSecurityProfileCatalog {

    /** Supported profile types. */
    public static final String JWT_OIDC_DYNAMIC = "jwt-oidc-dynamic";
    public static final String JWT_STATIC = "jwt-static";
    public static final String BASIC_AUTH = "basic-auth";

    /** Supported providers. Several providers can feed one profile type. */
    public static final String OIDC_DISCOVERY_PROVIDER = "oidc-discovery";
    public static final String JWKS_URL_PROVIDER = "jwks-url";
    public static final String JAVA_KEYSTORE_PROVIDER = "java-keystore";
    public static final String BASIC_USERS_PROPERTIES_PROVIDER = "users-properties";

    /** Controls how the required-fields UI should collect one value. */
    public enum FieldControlType {
        /** Free-text value. */
        TEXT,
        /** Secret value that should be masked. */
        PASSWORD,
        /** One value from a fixed list of supported values. */
        SINGLE_SELECT,
        /** Several values from a fixed list of supported values. */
        MULTI_SELECT
    }

    /**
     * Case-sensitive choices for the keystore type selector; a keystore type of "jks" fails
     * validation.
     */
    public static final List<String> KEYSTORE_TYPES = List.of("JKS", "PKCS12");
    public static final List<String> SIGNATURE_ALGORITHMS = List.of(
            "RS256", "RS384", "RS512",
            "PS256", "PS384", "PS512",
            "ES256", "ES384", "ES512");

    /**
     * Setting definition for a (profile type, provider) pair.
     *
     * @param key              setting key
     * @param label            label shown to the user
     * @param required         whether the field is mandatory
     * @param controlType      UI control used to collect the value
     * @param allowedValues    fixed choices when the field is rendered as a selector
     */
    public record FieldDefinition(String key,
                                  String label,
                                  boolean required,
                                  FieldControlType controlType,
                                  List<String> allowedValues) {

        /**
         * Null controlType falls back to TEXT, and allowedValues is copied into an immutable list,
         * with null becoming an empty list.
         */
        public FieldDefinition {
            controlType = controlType != null ? controlType : FieldControlType.TEXT;
            allowedValues = allowedValues != null ? List.copyOf(allowedValues) : List.of();
        }

    }

    /**
     * Maps a profile type to its permitted providers in insertion order; a type with no entry has
     * no providers at all.
     */
    private static final Map<String, List<String>> PROVIDERS = new LinkedHashMap<>();

    /** key = profileType | provider -&gt; field definitions */
    private static final Map<String, List<FieldDefinition>> REQUIRED_FIELDS = new LinkedHashMap<>();

    /**
     * Label maps used by typeLabel and providerLabel; ids without an entry are shown as
     * themselves.
     */
    private static final Map<String, String> TYPE_LABELS = new LinkedHashMap<>();
    private static final Map<String, String> PROVIDER_LABELS = new LinkedHashMap<>();

    static {
        TYPE_LABELS.put(JWT_OIDC_DYNAMIC, "JWT OIDC (Dynamic)");
        TYPE_LABELS.put(JWT_STATIC, "JWT Static");
        TYPE_LABELS.put(BASIC_AUTH, "Basic Auth");
        PROVIDER_LABELS.put(OIDC_DISCOVERY_PROVIDER, "OpenID Connect Discovery");
        PROVIDER_LABELS.put(JWKS_URL_PROVIDER, "JWKS URL");
        PROVIDER_LABELS.put(JAVA_KEYSTORE_PROVIDER, "Java keystore");
        PROVIDER_LABELS.put(BASIC_USERS_PROPERTIES_PROVIDER, "users.properties file");

        // Any type/provider pair registered below must also appear here, because
        // configurationError rejects a provider that is not listed for its type before it looks at
        // any fields.
        PROVIDERS.put(JWT_OIDC_DYNAMIC, List.of(OIDC_DISCOVERY_PROVIDER, JWKS_URL_PROVIDER));
        PROVIDERS.put(JWT_STATIC, List.of(JAVA_KEYSTORE_PROVIDER));
        PROVIDERS.put(BASIC_AUTH, List.of(BASIC_USERS_PROPERTIES_PROVIDER));

        // JWT dynamic + OIDC Discovery.
        fields(JWT_OIDC_DYNAMIC, OIDC_DISCOVERY_PROVIDER,
                field("issuer", "Issuer"),
                field("audience", "Accepted audiences"),
                optionalField("openIdConfigUrl", "OpenID configuration URL"),
                optionalMultiSelectField("algorithms", "Allowed algorithms", SIGNATURE_ALGORITHMS),
                optionalField("principalClaim", "Principal claim"),
                optionalField("rolesClaims", "Roles claims"),
                optionalField("clockSkewSeconds", "Clock skew (seconds)"),
                optionalField("jwksCacheSeconds", "JWKS cache (seconds)"));

        // JWT dynamic + JWKS URL.
        fields(JWT_OIDC_DYNAMIC, JWKS_URL_PROVIDER,
                field("issuer", "Issuer"),
                field("audience", "Accepted audiences"),
                field("jwksUrl", "JWKS URL"),
                optionalMultiSelectField("algorithms", "Allowed algorithms", SIGNATURE_ALGORITHMS),
                optionalField("principalClaim", "Principal claim"),
                optionalField("rolesClaims", "Roles claims"),
                optionalField("clockSkewSeconds", "Clock skew (seconds)"),
                optionalField("jwksCacheSeconds", "JWKS cache (seconds)"));

        // JWT static + Java keystore.
        fields(JWT_STATIC, JAVA_KEYSTORE_PROVIDER,
                field("keystorePath", "Keystore path"),
                passwordField("keystorePassword", "Keystore password"),
                optionalSingleSelectField("keystoreType", "Keystore type", KEYSTORE_TYPES),
                field("certificateAlias", "Certificate alias"),
                field("issuer", "Issuer"),
                field("audience", "Accepted audiences"),
                optionalMultiSelectField("algorithms", "Allowed algorithms", SIGNATURE_ALGORITHMS),
                optionalField("principalClaim", "Principal claim"),
                optionalField("rolesClaims", "Roles claims"),
                optionalField("clockSkewSeconds", "Clock skew (seconds)"));

        // Basic auth + users.properties file.
        fields(BASIC_AUTH, BASIC_USERS_PROPERTIES_PROVIDER,
                field("usersFile", "Users file path"));
    }

    private RuntimeSecurityProfileCatalog() {}

    /**
     * Unknown ids come back unchanged, for example "custom" gives "custom", so the table columns
     * never show an empty cell for an id that has no label.
     */
    public static String typeLabel(String typeId) {
        return TYPE_LABELS.getOrDefault(typeId, typeId);
    }

    public static String providerLabel(String providerId) {
        return PROVIDER_LABELS.getOrDefault(providerId, providerId);
    }

    /**
     * The list must not be null. The result is unmodifiable and keeps the input order.
     */
    public static List<String> typeLabels(List<String> typeIds) {
        return typeIds.stream().map(RuntimeSecurityProfileCatalog::typeLabel).toList();
    }

    /** Compatible runtime profile types for an OpenAPI security scheme. */
    public static List<String> compatibleTypes(SecurityScheme scheme) {
        // A missing scheme or scheme type yields no compatible types, so isImplemented reports
        // false.
        if (scheme == null || scheme.getType() == null) {
            return List.of();
        }
        // OAuth2 and OpenID Connect schemes both map to the two JWT types, with the dynamic type
        // first; APIKEY and other types fall through to the empty list.
        if (scheme.getType() == SecurityScheme.Type.OPENIDCONNECT
                || scheme.getType() == SecurityScheme.Type.OAUTH2) {
            return List.of(JWT_OIDC_DYNAMIC, JWT_STATIC);
        }
        if (scheme.getType() == SecurityScheme.Type.HTTP) {
            // Normalises the HTTP scheme name, so " Bearer " becomes "bearer" and matches the JWT
            // branch. A missing name becomes empty and matches nothing.
            String httpScheme = scheme.getScheme() == null ? "" : scheme.getScheme().trim().toLowerCase(Locale.ROOT);
            if ("basic".equals(httpScheme)) {
                return List.of(BASIC_AUTH);
            }
            if ("bearer".equals(httpScheme)) {
                return List.of(JWT_OIDC_DYNAMIC, JWT_STATIC);
            }
        }
        return List.of();
    }

    /** True when at least one runtime profile type supports the scheme. */
    public static boolean isImplemented(SecurityScheme scheme) {
        return !compatibleTypes(scheme).isEmpty();
    }

    /**
     * Returns an empty list for an unknown or null type, so any provider check against it fails.
     */
    public static List<String> providers(String profileType) {
        return PROVIDERS.getOrDefault(profileType, List.of());
    }

    /**
     * Despite the name, the list holds every field of the pair in declared order, optional ones
     * included, each with its own required flag. An unregistered pair, such as one built from a
     * null type, gives an empty list.
     */
    public static List<FieldDefinition> requiredFields(String profileType, String provider) {
        return REQUIRED_FIELDS.getOrDefault(key(profileType, provider), List.of());
    }

    /**
     * Fallback values used when an optional field is left blank. Keys are matched by type, and for
     * usersFile also by provider. For example, JWT_STATIC with keystoreType gives "JKS", while
     * openIdConfigUrl has no default.
     */
    public static String defaultValue(String profileType, String provider, String fieldKey) {
        if (BASIC_AUTH.equals(profileType) && BASIC_USERS_PROPERTIES_PROVIDER.equals(provider) && "usersFile".equals(fieldKey)) {
            return "classpath:config/users.properties";
        }
        if (JWT_STATIC.equals(profileType)) {
            if ("keystoreType".equals(fieldKey)) {
                return "JKS";
            }
            if ("algorithms".equals(fieldKey)) {
                return "RS256";
            }
            if ("principalClaim".equals(fieldKey)) {
                return "sub";
            }
            if ("rolesClaims".equals(fieldKey)) {
                return "roles,realm_access.roles";
            }
            if ("clockSkewSeconds".equals(fieldKey)) {
                return "60";
            }
        }
        if (JWT_OIDC_DYNAMIC.equals(profileType)) {
            if ("algorithms".equals(fieldKey)) {
                return "RS256";
            }
            if ("principalClaim".equals(fieldKey)) {
                return "sub";
            }
            if ("rolesClaims".equals(fieldKey)) {
                return "roles,realm_access.roles";
            }
            if ("clockSkewSeconds".equals(fieldKey)) {
                return "60";
            }
            if ("jwksCacheSeconds".equals(fieldKey)) {
                return "300";
            }
        }
        // The empty string is the default for every other field, which means callers never receive
        // null from this method.
        return "";
    }

    /**
     * A profile must pass two checks: its type must be allowed for the scheme, and its provider
     * must be allowed for that type. For a basic HTTP scheme, a basic-auth profile with the
     * users-properties provider passes, while a jwt-static profile fails at the first check.
     */
    public static boolean isCompatible(SecurityScheme scheme, RuntimeSecurityProfile profile) {
        return profile != null
                && compatibleTypes(scheme).contains(profile.getType())
                && providers(profile.getType()).contains(profile.getProvider());
    }

    /** Returns a user-facing error when the selected profile cannot be generated, or null when it is valid. */
    public static String configurationError(RuntimeSecurityProfile profile) {
        // Checks run in a fixed order and the first failure is returned, so a profile with several
        // problems reports only the earliest one.
        if (profile == null) {
            return "profile is missing";
        }
        if (profile.getType() == null || profile.getType().isBlank()) {
            return "profile type is required";
        }
        if (profile.getProvider() == null || profile.getProvider().isBlank()) {
            return "provider is required";
        }
        // Also catches unknown types, since providers returns an empty list for them. For example,
        // type "x" with provider "y" gives "runtime provider is not implemented: x / y".
        if (!providers(profile.getType()).contains(profile.getProvider())) {
            return "runtime provider is not implemented: " + typeLabel(profile.getType())
                    + " / " + providerLabel(profile.getProvider());
        }
        // Null settings are treated as empty, so every required field then reports as missing.
        Map<String, String> settings = profile.getSettings() != null ? profile.getSettings() : Map.of();
        for (FieldDefinition field : requiredFields(profile.getType(), profile.getProvider())) {
            String value = settings.get(field.key());
            // A required field fails when its value is missing or blank. A blank optional field
            // instead falls through to its default value.
            if (field.required() && (value == null || value.isBlank())) {
                return field.label() + " is required";
            }
            // A value entered by the user is trimmed, while a blank one is replaced by the
            // default. For example, a blank algorithms setting on JWT_STATIC becomes "RS256" and
            // passes, and a blank keystoreType becomes "JKS".
            String effectiveValue = value != null && !value.isBlank()
                    ? value.trim()
                    : defaultValue(profile.getType(), profile.getProvider(), field.key());
            // Text and password fields pass at this point, so only select fields can stop the loop
            // here.
            String selectionError = selectionError(field, effectiveValue);
            if (selectionError != null) {
                return selectionError;
            }
        }
        return null;
    }

    /**
     * Validates a select field's value against its allowed values. TEXT and PASSWORD fields are not checked here.
     * MULTI_SELECT values are separated by commas or whitespace and need at least one entry.
     */
    private static String selectionError(FieldDefinition field, String value) {
        // The value is never null here because configurationError passes a trimmed value or a
        // default, and a default is never null.
        if (field.controlType() == FieldControlType.TEXT || field.controlType() == FieldControlType.PASSWORD) {
            return null;
        }
        // Needs an exact, case-sensitive match against the allowed values, so an empty or unknown
        // value produces the "must be one of" message.
        if (field.controlType() == FieldControlType.SINGLE_SELECT) {
            return field.allowedValues().contains(value) ? null
                    : field.label() + " must be one of: " + String.join(", ", field.allowedValues());
        }
        boolean hasSelection = false;
        // Tokens are split on runs of commas and whitespace. For example, "RS256, ES256" gives two
        // valid tokens, and ",RS256" gives a leading empty token that is skipped. A value of
        // "RS256,HS256" fails on HS256.
        for (String selection : value.split("[,\\s]+")) {
            if (selection.isBlank()) {
                continue;
            }
            hasSelection = true;
            if (!field.allowedValues().contains(selection)) {
                return field.label() + " contains unsupported value '" + selection
                        + "'. Allowed values: " + String.join(", ", field.allowedValues());
            }
        }
        // Input that contains only separators, such as ",", yields no non-blank token and produces
        // the "requires at least one selection" message.
        return hasSelection ? null : field.label() + " requires at least one selection";
    }

    /**
     * A later registration for the same type and provider replaces the earlier list; the stored
     * list cannot be modified.
     */
    private static void fields(String type, String provider, FieldDefinition... fields) {
        REQUIRED_FIELDS.put(key(type, provider), List.of(fields));
    }

    /**
     * The composite key joins the type and the provider with "|", for example
     * "jwt-static|java-keystore".
     */
    private static String key(String type, String provider) {
        return type + "|" + provider;
    }

    /** A mandatory text field. */
    private static FieldDefinition field(String key, String label) {
        return new FieldDefinition(key, label, true, FieldControlType.TEXT, List.of());
    }

    /** A mandatory password field. */
    private static FieldDefinition passwordField(String key, String label) {
        return new FieldDefinition(key, label, true, FieldControlType.PASSWORD, List.of());
    }

    /** An optional text field. */
    private static FieldDefinition optionalField(String key, String label) {
        return new FieldDefinition(key, label, false, FieldControlType.TEXT, List.of());
    }

    /** An optional field restricted to one of the allowed values. */
    private static FieldDefinition optionalSingleSelectField(String key, String label, List<String> allowedValues) {
        return new FieldDefinition(key, label, false, FieldControlType.SINGLE_SELECT, allowedValues);
    }

    /** An optional field accepting several of the allowed values. */
    private static FieldDefinition optionalMultiSelectField(String key, String label, List<String> allowedValues) {
        return new FieldDefinition(key, label, false, FieldControlType.MULTI_SELECT, allowedValues);
    }

}
