/*
 * Generates the Java source for a static ImmutableTAthenaConfiguration field, built from the
 * component's region, catalog, database, S3 output location, user and credential settings.
 * getCodeBlock fills a fixed template by replacing each placeholder with the matching setting.
 * Each value is pasted into the generated source exactly as read, so it must already be a valid
 * Java expression there, such as a quoted string literal.
 */
package org.talend.designer.components.athena;

import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.components.DesignerComponent;

public class TAthenaConfiguration implements DesignerComponent.BigDataComponent {

    private final BigDataCodeGeneratorArgument argument;

    public TAthenaConfiguration(BigDataCodeGeneratorArgument argument) {
        this.argument = argument;
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return argument;
    }

    /**
     * Each accessor reads one setting by its double-underscore key; the result goes into the
     * template unchanged.
     */
    private String awsRegion() {
        return parameter("__REGION__", "");
    }

    private String catalogName() {
        return parameter("__CATALOG__", "");
    }

    private String databaseName() {
        return parameter("__DATABASE__", "");
    }

    private String s3OutputLocation() {
        return parameter("__OUTPUT_LOCATION__", "");
    }

    private String user() {
        return parameter("__USER__", "");
    }

    /**
     * Credentials are read through encryptedParameter instead. The template wraps them in
     * PasswordEncryptUtil.decryptPassword, so the generated program decodes them only when it
     * runs.
     */
    private String password() {
        return encryptedParameter("__PASSWORD__", "");
    }

    private String sessionToken() {
        return encryptedParameter("__SESSION_TOKEN__", "");
    }

    public String getCodeBlock() {
        final String codeBlock = "        static org.talend.bigdata.core.tathena.ImmutableTAthenaConfiguration <%=cid%> = org.talend.bigdata.core.tathena.ImmutableTAthenaConfiguration.builder()\n" +
                "                .awsRegion(<%=awsRegion%>)\n" +
                "                .catalogName(<%=catalogName%>)\n" +
                "                .databaseName(<%=databaseName%>)\n" +
                "                .s3OutputLocation(<%=s3OutputLocation%>)\n" +
                "                .user(<%=user%>)\n" +
                "                .password(routines.system.PasswordEncryptUtil.decryptPassword(<%=password%>))\n" +
                "                .sessionToken(routines.system.PasswordEncryptUtil.decryptPassword(<%=sessionToken%>))\n" +
                "            .build();\n";

        // String.replace swaps every occurrence, and the field name comes from name().
        return codeBlock.replace("<%=awsRegion%>", awsRegion())
                .replace("<%=cid%>", name())
                .replace("<%=catalogName%>", catalogName())
                .replace("<%=databaseName%>", databaseName())
                .replace("<%=s3OutputLocation%>", s3OutputLocation())
                .replace("<%=user%>", user())
                .replace("<%=password%>", password())
                .replace("<%=sessionToken%>", sessionToken());
    }
}
