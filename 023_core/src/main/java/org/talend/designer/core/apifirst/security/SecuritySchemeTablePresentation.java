/*
 * Turns a scheme summary and an optional readiness result into one row of the security overview
 * table, with the column set chosen by the update flag. columnTitles and Row.values must be called
 * with the same flag so that titles and cells line up: updates get six columns ending in Change,
 * and initial imports get five. Missing data shows as the shared dash placeholder.
 */
package org.talend.designer.core.apifirst.security;

import io.swagger.v3.oas.models.security.SecurityScheme;

import java.util.List;
import java.util.Objects;

import org.talend.apifirst.core.security.OpenApiSecurityAnalyzer.SchemeSummary;
import org.talend.apifirst.core.security.OpenApiSecuritySchemeTypeLabelProvider;
import org.talend.designer.core.apifirst.security.ApiSecurityRuntimeReadinessAnalyzer.SchemeReadiness;

/** Pure formatter for the security scheme overview table. */
public final class SecuritySchemeTablePresentation {

    /**
     * Public so callers can show the same placeholder in cells of their own.
     */
    public static final String DASH = "—";

    private static final List<String> UPDATE_COLUMNS = List.of(
            "Scheme",
            "Contract type",
            "Usage",
            "Runtime profile",
            "Implementation status",
            "Change");

    /**
     * Initial columns leave out Change, and the usage column is titled "Used by" instead of
     * "Usage".
     */
    private static final List<String> INITIAL_COLUMNS = List.of(
            "Scheme",
            "Contract type",
            "Used by",
            "Runtime profile",
            "Implementation status");

    private SecuritySchemeTablePresentation() {
    }

    public static List<String> columnTitles(final boolean update) {
        return update ? UPDATE_COLUMNS : INITIAL_COLUMNS;
    }

    public static Row present(final SchemeSummary scheme, final SchemeReadiness readiness, final boolean update) {
        Objects.requireNonNull(scheme, "scheme");
        // This uses the same loaded-first fallback as the details view, so the table and the
        // details show the same contract type.
        final SecurityScheme definition =
                scheme.getLoadedDefinition() != null ? scheme.getLoadedDefinition() : scheme.getCurrentDefinition();
        // The change cell falls back to "Imported" when there is no update or the change is null;
        // values(false) drops this cell anyway.
        return new Row(
                scheme.getName(),
                OpenApiSecuritySchemeTypeLabelProvider.getLabel(definition),
                usage(scheme, update),
                runtimeProfile(readiness),
                readiness != null ? readiness.getStatus().getLabel() : DASH,
                update && scheme.getChange() != null ? scheme.getChange().getLabel() : "Imported");
    }

    private static String usage(final SchemeSummary scheme, final boolean update) {
        if (update) {
            // Example: current 1 and loaded 4 give "1 → 4 operations"; initial mode shows only the
            // loaded count, such as "4 operations".
            return scheme.getCurrentUsageCount() + " → " + scheme.getLoadedUsageCount() + " operations";
        }
        return scheme.getLoadedUsageCount() + " operations";
    }

    private static String runtimeProfile(final SchemeReadiness readiness) {
        // A profile name is shown only when a profile object exists and the name is non-blank;
        // otherwise the cell is a dash.
        if (readiness == null || readiness.getProfile() == null) {
            return DASH;
        }
        final String profileName = readiness.getProfileName();
        return profileName == null || profileName.isBlank() ? DASH : profileName;
    }

    /**
     * Immutable row with a private constructor, so only present can create one.
     */
    public static final class Row {
        private final String scheme;
        private final String contractType;
        private final String usage;
        private final String runtimeProfile;
        private final String implementationStatus;
        private final String change;

        private Row(final String scheme, final String contractType, final String usage, final String runtimeProfile,
                final String implementationStatus, final String change) {
            this.scheme = scheme;
            this.contractType = contractType;
            this.usage = usage;
            this.runtimeProfile = runtimeProfile;
            this.implementationStatus = implementationStatus;
            this.change = change;
        }

        public String getScheme() {
            return scheme;
        }

        public String getContractType() {
            return contractType;
        }

        public String getUsage() {
            return usage;
        }

        public String getRuntimeProfile() {
            return runtimeProfile;
        }

        public String getImplementationStatus() {
            return implementationStatus;
        }

        public String getChange() {
            return change;
        }

        /**
         * The order of the values matches UPDATE_COLUMNS or INITIAL_COLUMNS, depending on the
         * flag.
         */
        public List<String> values(final boolean update) {
            if (update) {
                return List.of(scheme, contractType, usage, runtimeProfile, implementationStatus, change);
            }
            return List.of(scheme, contractType, usage, runtimeProfile, implementationStatus);
        }
    }
}
