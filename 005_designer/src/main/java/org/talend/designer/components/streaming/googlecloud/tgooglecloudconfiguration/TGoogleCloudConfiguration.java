/*
 * Generates source text that declares and builds a Google Cloud configuration object for a Spark
 * structured streaming job. getDeclarationCode emits a null-initialized variable and
 * getInitializationCode assigns it from a builder, so the declaration must appear earlier in the
 * generated program. Authentication settings are emitted only when GCP authentication is enabled.
 */
package org.talend.designer.components.streaming.googlecloud.tgooglecloudconfiguration;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

/**
 * Generates the GoogleCloud-related configuration code
 */

public class TGoogleCloudConfiguration
        implements
        DesignerComponent.BigDataComponent {

    private final BigDataCodeGeneratorArgument argument;

    public TGoogleCloudConfiguration(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    private String googleProjectId() {
        return parameter("__GOOGLE_PROJECT_ID__", "");
    }

    private boolean useGcpAuthentication() {
        return booleanParameter("__USE_GCP_AUTHENTICATION__", false);
    }

    private String gcpAuthenticationType() {
        // Defaults to JSON service-account authentication, under which no service account id line
        // is emitted.
        return parameter("__GCP_AUTHENTICATION_TYPE__", "SERVICE_ACCOUNT_JSON");
    }

    private String gcpAuthenticationPath() {
        return parameter("__GCP_AUTHENTICATION_PATH__", "");
    }

    private String gcpServiceAccountId() {
        return parameter("__GCP_SERVICE_ACCOUNT_ID__", "");
    }

    public String getDeclarationCode() {
        return "org.talend.bigdata.structuredstreaming.googlecloud.ImmutableTGoogleCloudConfiguration " + name()
                + " = null;\n";
    }

    public String getInitializationCode() {
        String codeBlock = "<%=cid%> = org.talend.bigdata.structuredstreaming.googlecloud.ImmutableTGoogleCloudConfiguration.builder()\n"
                + "        .googleProjectId(<%=googleProjectId%>)\n";
        // The project id is substituted verbatim, so the parameter must already hold a Java
        // expression, typically a quoted string.
        codeBlock = codeBlock
                .replace("<%=cid%>", name())
                .replace("<%=googleProjectId%>", googleProjectId());
        if (useGcpAuthentication()) {
            String authBlock = "        .useGcpAuthentication(true)\n"
                    + "        .gcpAuthenticationType(<%=gcpAuthenticationType%>)\n"
                    + "        .gcpAuthenticationPath(<%=gcpAuthenticationPath%>)\n";
            // Only the authentication type is wrapped in quotes here; the path goes in verbatim,
            // like the project id.
            authBlock = authBlock
                    .replace("<%=gcpAuthenticationType%>", "\"" + gcpAuthenticationType() + "\"")
                    .replace("<%=gcpAuthenticationPath%>", gcpAuthenticationPath());
            codeBlock = codeBlock + authBlock;
            // The account id line is added only for P12 keys, and only when authentication is
            // enabled, since this check sits inside that branch.
            if ("SERVICE_ACCOUNT_P12".equals(gcpAuthenticationType())) {
                String p12Block = "        .gcpServiceAccountId(<%=gcpServiceAccountId%>)\n";
                p12Block = p12Block
                        .replace("<%=gcpServiceAccountId%>", gcpServiceAccountId());
                codeBlock = codeBlock + p12Block;
            }
        }
        return codeBlock + "        .build();\n";
    }

}
