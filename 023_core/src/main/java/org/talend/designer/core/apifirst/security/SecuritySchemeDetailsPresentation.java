/*
 * Builds a multi-line plain-text description of one security scheme for a details view. render
 * writes up to three sections into one StringBuilder, in this order: the contract definition, the
 * runtime implementation taken from a readiness result, and, for updates with a real change, a
 * comparison of the current contract with the loaded one. Every helper appends "label: value"
 * lines; optional fields are skipped when blank, while required ones print a dash instead. The
 * comparison first collects DefinitionChange records field by field, including OAuth flows and
 * extension keys, and then prints each one as a current/after-update pair.
 */
package org.talend.designer.core.apifirst.security;

import io.swagger.v3.oas.models.security.OAuthFlow;
import io.swagger.v3.oas.models.security.OAuthFlows;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer.SchemeChange;
import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer.SchemeSummary;
import org.talend.apifirst.core.security.OpenApiSecuritySchemeTypeLabelProvider;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer.SchemeImplementationStatus;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer.SchemeReadiness;

/** Pure text formatter for security scheme details. */
public final class SecuritySchemeDetailsPresentation {

    /**
     * Placeholder printed for required values with no text and for missing or empty extension
     * maps.
     */
    private static final String DASH = "—";

    private SecuritySchemeDetailsPresentation() {
    }

    /**
     * The update flag decides whether the changes section can appear at all; currentProfileBinding
     * is only printed for NOT_APPLICABLE readiness or noted for removed schemes. The final
     * stripTrailing drops the newline or blank line left by the last appended block.
     */
    public static String render(final SchemeSummary scheme, final SchemeReadiness readiness, final boolean update,
            final String currentProfileBinding) {
        Objects.requireNonNull(scheme, "scheme");
        final StringBuilder result = new StringBuilder();

        // The loaded definition is preferred, so the contract section shows the scheme as it will
        // be after loading; the current definition is used only when no loaded one exists.
        final SecurityScheme definition = displayedDefinition(scheme);
        appendSection(result, "Contract definition");
        appendRequiredField(result, "Name", scheme.getName());
        appendRequiredField(result, "Type", OpenApiSecuritySchemeTypeLabelProvider.getLabel(definition));
        // Without any definition, only the Name and Type lines appear in this section.
        if (definition != null) {
            appendField(result, "Description", definition.getDescription());
            appendContractFields(result, definition);
        }

        appendSection(result, "Runtime implementation");
        appendRuntimeImplementation(result, readiness, currentProfileBinding);

        appendChanges(result, scheme, update, currentProfileBinding);
        return result.toString().stripTrailing();
    }

    private static SecurityScheme displayedDefinition(final SchemeSummary scheme) {
        return scheme.getLoadedDefinition() != null ? scheme.getLoadedDefinition() : scheme.getCurrentDefinition();
    }

    private static void appendContractFields(final StringBuilder target, final SecurityScheme scheme) {
        // Switching on a null enum would throw NullPointerException, so a scheme without a type
        // gets no type-specific fields.
        if (scheme.getType() == null) {
            return;
        }
        switch (scheme.getType()) {
        case APIKEY -> {
            appendField(target, "Parameter name", scheme.getName());
            appendField(target, "Location", displayLocation(scheme.getIn()));
        }
        case HTTP -> {
            appendField(target, "HTTP scheme", scheme.getScheme());
            appendField(target, "Bearer format", scheme.getBearerFormat());
        }
        case OAUTH2 -> appendOAuthFlows(target, scheme.getFlows());
        case OPENIDCONNECT -> appendField(target, "OpenID Connect URL", scheme.getOpenIdConnectUrl());
        // Any other scheme type adds no extra fields.
        default -> {
        }
        }
    }

    private static void appendOAuthFlows(final StringBuilder target, final OAuthFlows flows) {
        if (flows == null) {
            return;
        }
        // Flows print in this fixed order, and each one only when it is declared.
        appendOAuthFlow(target, "Authorization Code", flows.getAuthorizationCode());
        appendOAuthFlow(target, "Client Credentials", flows.getClientCredentials());
        appendOAuthFlow(target, "Implicit", flows.getImplicit());
        appendOAuthFlow(target, "Password", flows.getPassword());
    }

    private static void appendOAuthFlow(final StringBuilder target, final String title, final OAuthFlow flow) {
        if (flow == null) {
            return;
        }
        // Each flow gets a title line after a blank line; its fields are indented by the two
        // spaces in their labels.
        target.append('\n').append(title).append('\n');
        appendField(target, "  Authorization URL", flow.getAuthorizationUrl());
        appendField(target, "  Token URL", flow.getTokenUrl());
        appendField(target, "  Refresh URL", flow.getRefreshUrl());
        if (flow.getScopes() != null && !flow.getScopes().isEmpty()) {
            // Only scope names are shown, in the map's iteration order; scope descriptions are
            // left out.
            appendField(target, "  Declared scopes", String.join(", ", flow.getScopes().keySet()));
        }
    }

    private static void appendRuntimeImplementation(final StringBuilder target, final SchemeReadiness readiness,
            final String currentProfileBinding) {
        // Missing readiness still produces Status and Reason lines, so this section is never
        // empty.
        if (readiness == null) {
            appendRequiredField(target, "Status", DASH);
            appendRequiredField(target, "Reason", "Runtime readiness is not available.");
            return;
        }

        final RuntimeSecurityProfile profile = readiness.getProfile();
        if (profile != null) {
            appendField(target, "Profile", readiness.getProfileName());
            appendField(target, "Profile type", RuntimeSecurityProfileCatalog.typeLabel(profile.getType()));
            appendField(target, "Provider", RuntimeSecurityProfileCatalog.providerLabel(profile.getProvider()));
        }
        appendRequiredField(target, "Status", readiness.getStatus().getLabel());
        // READY prints no reason; every other status prints one, using a default text if the
        // readiness has none.
        if (readiness.getStatus() != SchemeImplementationStatus.READY) {
            appendRequiredField(target, "Reason", readinessReason(readiness));
        }
        if (readiness.getStatus() == SchemeImplementationStatus.NOT_APPLICABLE && hasText(currentProfileBinding)) {
            appendRequiredField(target, "Current profile binding", currentProfileBinding);
        }
    }

    /**
     * A non-blank reason on the readiness wins; otherwise a fixed text is chosen per status. The
     * switch has no default, so adding a status constant requires a case here. READY maps to an
     * empty string, but render never asks for it.
     */
    private static String readinessReason(final SchemeReadiness readiness) {
        if (hasText(readiness.getReason())) {
            return readiness.getReason();
        }
        return switch (readiness.getStatus()) {
        case READY -> "";
        case CONFIGURATION_REQUIRED -> "Runtime profile configuration is incomplete.";
        case UNSUPPORTED -> "The contract security scheme cannot be resolved or implemented.";
        case NOT_REQUIRED -> "The scheme is not used by any operation after the update.";
        case NOT_APPLICABLE -> "The scheme is removed from the loaded contract.";
        };
    }

    private static void appendChanges(final StringBuilder target, final SchemeSummary scheme, final boolean update,
            final String currentProfileBinding) {
        // The section is left out unless this is an update and the change is a real one; a null,
        // INITIAL or NO_CHANGE value prints nothing.
        if (!update || scheme.getChange() == null || scheme.getChange() == SchemeChange.INITIAL
                || scheme.getChange() == SchemeChange.NO_CHANGE) {
            return;
        }
        appendSection(target, "Changes from current contract");
        switch (scheme.getChange()) {
        case NEW -> {
            target.append("New security scheme\n");
            // Example: a loaded usage count of 3 prints "Used after update: 3 operations".
            appendRequiredField(target, "Used after update", scheme.getLoadedUsageCount() + " operations");
        }
        case REMOVED -> {
            target.append("Scheme removed\n");
            appendRequiredField(target, "Current usage", scheme.getCurrentUsageCount() + " operations");
            appendRequiredField(target, "After update", scheme.getLoadedUsageCount() + " operations");
            if (hasText(currentProfileBinding)) {
                // This note appears only when the scheme currently has a binding to lose.
                target.append("The existing profile binding will not be used after the update.\n");
            }
        }
        case USAGE_CHANGED -> appendUsageChange(target, scheme);
        case DEFINITION_CHANGED -> appendDefinitionChanges(target, scheme);
        case DEFINITION_AND_USAGE_CHANGED -> {
            // When both kinds of change occur, the definition entries come first under a
            // "Definition" heading, followed by the usage line.
            target.append("Definition\n\n");
            appendDefinitionChanges(target, scheme);
            appendUsageChange(target, scheme);
        }
        // Any other change value leaves the section with only its heading.
        default -> {
        }
        }
    }

    private static void appendUsageChange(final StringBuilder target, final SchemeSummary scheme) {
        // Example: current 2 and loaded 5 give "Usage: 2 → 5 operations".
        appendRequiredField(target, "Usage",
                scheme.getCurrentUsageCount() + " → " + scheme.getLoadedUsageCount() + " operations");
    }

    private static void appendDefinitionChanges(final StringBuilder target, final SchemeSummary scheme) {
        final SecurityScheme current = scheme.getCurrentDefinition();
        final SecurityScheme loaded = scheme.getLoadedDefinition();
        List<DefinitionChange> changes = definitionChanges(current, loaded);
        // If no field differs, or either definition is missing, a generic entry is used instead,
        // so a definition change never prints an empty block.
        if (changes.isEmpty()) {
            changes = List.of(new DefinitionChange("Definition metadata", "Present", "Updated"));
        }
        // Each entry prints a label line, then "Current" and "After update" lines, then a blank
        // line.
        for (final DefinitionChange change : changes) {
            target.append(change.label()).append('\n');
            appendRequiredField(target, "Current", change.currentValue());
            appendRequiredField(target, "After update", change.loadedValue());
            target.append('\n');
        }
    }

    private static List<DefinitionChange> definitionChanges(final SecurityScheme current, final SecurityScheme loaded) {
        // Field comparison needs both sides; the empty result triggers the generic entry in
        // appendDefinitionChanges.
        if (current == null || loaded == null) {
            return List.of();
        }
        final List<DefinitionChange> result = new ArrayList<>();
        // Type is compared on the raw enum values but displayed through the shared label provider.
        addChange(result, "Type", current.getType(), loaded.getType(),
                OpenApiSecuritySchemeTypeLabelProvider.getLabel(current),
                OpenApiSecuritySchemeTypeLabelProvider.getLabel(loaded));
        addStringChange(result, "Description", current.getDescription(), loaded.getDescription());
        addStringChange(result, "HTTP scheme", current.getScheme(), loaded.getScheme());
        addStringChange(result, "Bearer format", current.getBearerFormat(), loaded.getBearerFormat());
        addStringChange(result, "OpenID Connect URL", current.getOpenIdConnectUrl(), loaded.getOpenIdConnectUrl());
        addStringChange(result, "Parameter name", current.getName(), loaded.getName());
        // Location is compared on the enum and displayed in capitalised form, such as "Header".
        addChange(result, "Location", current.getIn(), loaded.getIn(), displayLocation(current.getIn()),
                displayLocation(loaded.getIn()));
        // The order of these calls fixes the order in which change entries are printed.
        addStringChange(result, "Contract reference", current.get$ref(), loaded.get$ref());
        addOAuthFlowChanges(result, current.getFlows(), loaded.getFlows());
        // Extensions are compared as whole maps, but only their keys are displayed.
        addExtensionChange(result, "Extension metadata", current.getExtensions(), loaded.getExtensions());
        return result;
    }

    private static void addOAuthFlowChanges(final List<DefinitionChange> target, final OAuthFlows current,
            final OAuthFlows loaded) {
        // A null flows object is treated as having every flow absent, so adding or removing the
        // whole container is reported flow by flow.
        addOAuthFlowChanges(target, "Authorization Code",
                current != null ? current.getAuthorizationCode() : null,
                loaded != null ? loaded.getAuthorizationCode() : null);
        addOAuthFlowChanges(target, "Client Credentials",
                current != null ? current.getClientCredentials() : null,
                loaded != null ? loaded.getClientCredentials() : null);
        addOAuthFlowChanges(target, "Implicit",
                current != null ? current.getImplicit() : null,
                loaded != null ? loaded.getImplicit() : null);
        addOAuthFlowChanges(target, "Password",
                current != null ? current.getPassword() : null,
                loaded != null ? loaded.getPassword() : null);
        // This compares extensions on the flows container itself, separately from the per-flow
        // extensions.
        addExtensionChange(target, "OAuth flows / Extension metadata",
                current != null ? current.getExtensions() : null,
                loaded != null ? loaded.getExtensions() : null);
    }

    private static void addOAuthFlowChanges(final List<DefinitionChange> target, final String flowName,
            final OAuthFlow current, final OAuthFlow loaded) {
        // Adding or removing a flow records one Declared/Not declared entry, and the comparisons
        // below then also list each of its non-null fields against a dash. Example: a new Client
        // Credentials flow with a token URL yields both "Client Credentials" and "Client
        // Credentials / Token URL".
        if ((current == null) != (loaded == null)) {
            target.add(new DefinitionChange(flowName,
                    current == null ? "Not declared" : "Declared",
                    loaded == null ? "Not declared" : "Declared"));
        }
        addStringChange(target, flowName + " / Authorization URL",
                current != null ? current.getAuthorizationUrl() : null,
                loaded != null ? loaded.getAuthorizationUrl() : null);
        addStringChange(target, flowName + " / Token URL",
                current != null ? current.getTokenUrl() : null,
                loaded != null ? loaded.getTokenUrl() : null);
        addStringChange(target, flowName + " / Refresh URL",
                current != null ? current.getRefreshUrl() : null,
                loaded != null ? loaded.getRefreshUrl() : null);
        // Scopes are compared as joined key strings, so a change only to scope descriptions is not
        // reported, and the result depends on each map's iteration order.
        addStringChange(target, flowName + " / Declared scopes", scopeNames(current), scopeNames(loaded));
        addExtensionChange(target, flowName + " / Extension metadata",
                current != null ? current.getExtensions() : null,
                loaded != null ? loaded.getExtensions() : null);
    }

    private static String scopeNames(final OAuthFlow flow) {
        // Returns null for an absent flow or an empty scope map, so those two cases compare as
        // equal.
        return flow == null || flow.getScopes() == null || flow.getScopes().isEmpty()
                ? null : String.join(", ", flow.getScopes().keySet());
    }

    private static void addStringChange(final List<DefinitionChange> target, final String label, final String current,
            final String loaded) {
        // The comparison uses the raw strings, so a difference only in surrounding whitespace or
        // line breaks is reported, even though both cleaned displays may look the same. Example:
        // "abc" and "abc " show as "abc" on both sides.
        addChange(target, label, current, loaded, clean(current), clean(loaded));
    }

    private static void addChange(final List<DefinitionChange> target, final String label, final Object current,
            final Object loaded, final String currentDisplay, final String loadedDisplay) {
        // Objects.equals treats two nulls as equal; a blank display value on either side prints as
        // a dash.
        if (!Objects.equals(current, loaded)) {
            target.add(new DefinitionChange(label, valueOrDash(currentDisplay), valueOrDash(loadedDisplay)));
        }
    }

    private static void addExtensionChange(final List<DefinitionChange> target, final String label,
            final Map<String, Object> current, final Map<String, Object> loaded) {
        // A null map and an empty map count as different here, yet both summarise to a dash.
        if (!Objects.equals(current, loaded)) {
            target.add(new DefinitionChange(label, extensionSummary(current), extensionSummary(loaded)));
        }
    }

    private static String extensionSummary(final Map<String, Object> extensions) {
        if (extensions == null || extensions.isEmpty()) {
            return DASH;
        }
        // Keys are sorted through a TreeSet and values are hidden. Example: keys x-b and x-a give
        // "x-a, x-b (values not displayed)".
        return String.join(", ", new TreeSet<>(extensions.keySet())) + " (values not displayed)";
    }

    private static String displayLocation(final SecurityScheme.In location) {
        if (location == null) {
            return null;
        }
        // Locale.ROOT keeps lower-casing independent of the platform locale. Example: HEADER
        // becomes "header" and then "Header".
        final String value = location.name().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    private static void appendSection(final StringBuilder target, final String title) {
        // A blank line separates this section from earlier output, but not at the start of the
        // text.
        if (target.length() > 0) {
            target.append('\n');
        }
        target.append(title).append("\n\n");
    }

    private static void appendField(final StringBuilder target, final String label, final String value) {
        // Blank optional values produce no line at all; other values are cleaned to a single line
        // first.
        if (hasText(value)) {
            appendRequiredField(target, label, clean(value));
        }
    }

    private static void appendRequiredField(final StringBuilder target, final String label, final String value) {
        target.append(label).append(": ").append(valueOrDash(value)).append('\n');
    }

    private static String valueOrDash(final String value) {
        return hasText(value) ? value : DASH;
    }

    private static String clean(final String value) {
        // Trims the value and collapses each run of CR/LF characters into one space. Example:
        // "a\r\nb" becomes "a b".
        return value == null ? null : value.trim().replaceAll("[\\r\\n]+", " ");
    }

    private static boolean hasText(final String value) {
        // Null, empty and whitespace-only strings all count as having no text.
        return value != null && !value.isBlank();
    }

    /**
     * One differing field: its label plus the display strings for the current and loaded sides.
     */
    private record DefinitionChange(String label, String currentValue, String loadedValue) {
    }
}
