// Stand-in for the API-first core library: the label shown for a security scheme's type.
package org.talend.apifirst.core.security;

import io.swagger.v3.oas.models.security.SecurityScheme;

public final class OpenApiSecuritySchemeTypeLabelProvider {

    private OpenApiSecuritySchemeTypeLabelProvider() {
    }

    public static String getLabel(SecurityScheme scheme) {
        if (scheme == null || scheme.getType() == null) {
            return "Unresolved";
        }
        switch (scheme.getType()) {
        case APIKEY:
            return "API Key";
        case HTTP:
            String http = scheme.getScheme() == null ? "" : scheme.getScheme().trim();
            if ("bearer".equalsIgnoreCase(http)) {
                return scheme.getBearerFormat() != null ? "Bearer (" + scheme.getBearerFormat() + ")" : "Bearer";
            }
            return "basic".equalsIgnoreCase(http) ? "Basic" : "HTTP " + http;
        case OAUTH2:
            return "OAuth 2.0";
        case OPENIDCONNECT:
            return "OpenID Connect";
        case MUTUALTLS:
            return "Mutual TLS";
        default:
            return scheme.getType().toString();
        }
    }
}
