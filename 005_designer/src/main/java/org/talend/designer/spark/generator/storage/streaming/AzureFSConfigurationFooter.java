/*
 * Collects the Spark properties that set up Azure storage access for each tAzureFSConfiguration
 * node in the process, and returns them from initConfigurations as a map whose keys and values are
 * Java source expressions (quoted literals or concatenations), not plain strings.
 * populateConfigurations first rejects more than one such node unless all of them use ADLS Gen2.
 * For each node it then dispatches on the filesystem type to the Data Lake, Blob or Data Lake Gen2
 * handler, and finally copies the entries reported by AzureFSSparkStorage for that node. A later
 * write to the same key replaces an earlier one, so those storage entries win over handler
 * entries.
 */
package org.talend.designer.spark.generator.storage.streaming;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.talend.commons.utils.VersionUtils;
import org.talend.core.model.process.ElementParameterParser;
import org.talend.core.model.process.INode;
import org.talend.designer.common.BigDataCodeGeneratorArgument;
import org.talend.designer.spark.generator.storage.AzureFSSparkStorage;
import org.talend.designer.spark.generator.storage.ISparkStorage;
import org.talend.designer.spark.resources.BigDataCodeGeneratorResourceDesigner;
import org.talend.hadoop.distribution.component.StructuredStreamComponent;

public class AzureFSConfigurationFooter implements BigDataCodeGeneratorResourceDesigner {

    private static final String GEN2_DFS_SUFFIX = ".dfs.core.windows.net";

    private final BigDataCodeGeneratorArgument codeGeneratorArgument;

    /**
     * Raw vector taken from the generator argument; the cast throws ClassCastException if the
     * argument is some other non-null type.
     */
    private final Vector argumentVector;

    public AzureFSConfigurationFooter(final BigDataCodeGeneratorArgument codeGeneratorArgument) {
        this.codeGeneratorArgument = codeGeneratorArgument;
        this.argumentVector = (Vector) codeGeneratorArgument.getArgument();
    }

    @Override
    public BigDataCodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    @Override
    public Vector argumentVector() {
        return this.argumentVector;
    }

    /**
     * Builds a new map on every call; nothing is cached between calls.
     */
    public Map<String, String> initConfigurations() {
        Map<String, String> sparkAdvancedProperties = new HashMap<>();
        populateConfigurations(sparkAdvancedProperties);
        return sparkAdvancedProperties;
    }

    private void populateConfigurations(Map<String, String> sparkAdvancedProperties) {
        if (sparkAdvancedProperties == null) {
            return;
        }

        // getProcess is not defined in this class, so it comes from the implemented interface; an
        // empty node list yields an empty map.
        List<? extends INode> afsNodes = getProcess().getNodesOfType("tAzureFSConfiguration");

        validateMultipleConfigs(afsNodes);

        final String studioVersion = VersionUtils.getTalendVersion();

        for (INode node : afsNodes) {
            final StructuredStreamComponent streamComponent = getStructuredStreamDistributionComponent();
            // When true, the handlers leave out the fs.*.impl and key-provider settings and write
            // only credentials and tuning values.
            final boolean isDatabricks = streamComponent.isDatabricksDistribution();

            final String fsType = ElementParameterParser.getValue(node, "__AZURE_FS__");

            // Matching ignores case and treats a null type as empty; an unknown type adds no
            // handler entries but still goes through the storage copy below.
            switch (fsType == null ? "" : fsType.toUpperCase()) {
            case "DATALAKE":
                handleDataLake(node, sparkAdvancedProperties, isDatabricks);
                break;
            case "BLOB":
                handleBlob(node, sparkAdvancedProperties, isDatabricks, studioVersion);
                break;
            case "DATALAKEGEN2":
                handleDataLakeGen2(node, sparkAdvancedProperties, isDatabricks);
                break;
            default:
                break;
            }

            ISparkStorage storage = new AzureFSSparkStorage(node);
            // Entries missing PROPERTY or VALUE are dropped; the others overwrite any key that the
            // handler just wrote or that an earlier node wrote.
            for (Map<String, String> legacyEntry : storage.getSparkProperties()) {
                String property = legacyEntry.get("PROPERTY");
                String value = legacyEntry.get("VALUE");
                if (property != null && value != null) {
                    sparkAdvancedProperties.put(property, value);
                }
            }
        }
    }

    /**
     * Zero or one node always passes. With two or more, every node's type must be exactly
     * "DATALAKEGEN2", compared without case folding, or generation stops with a RuntimeException;
     * two Gen2 nodes pass, while a Gen2 node plus a Blob node throws.
     */
    private void validateMultipleConfigs(List<? extends INode> afsNodes) {
        boolean allGen2 = true;
        for (INode n : afsNodes) {
            if (!"DATALAKEGEN2".equals(ElementParameterParser.getValue(n, "__AZURE_FS__"))) {
                allGen2 = false;
                break;
            }
        }
        if (afsNodes.size() > 1 && !allGen2) {
            throw new RuntimeException("Multiple tAzureFSConfiguration components is only supported with ADLS Gen2");
        }
    }

    /**
     * The refresh URL and client key go through decryptIfNeeded, while the client id is copied as
     * the parameter gives it.
     */
    private void handleDataLake(INode node, Map<String, String> props, boolean isDatabricks) {
        if (!isDatabricks) {
            put(props, "\"spark.hadoop.fs.adl.impl\"", "\"org.apache.hadoop.fs.adl.AdlFileSystem\"");
            put(props, "\"spark.hadoop.fs.AbstractFileSystem.adl.impl\"", "\"org.apache.hadoop.fs.adl.Adl\"");
        }

        // Only Client Credential is supported.
        put(props, "\"spark.hadoop.dfs.adls.oauth2.access.token.provider.type\"", "\"ClientCredential\"");

        put(props, "\"spark.hadoop.dfs.adls.oauth2.refresh.url\"", decryptIfNeeded(node, "__AUTH_TOKEN_ENDPOINT__"));
        put(props, "\"spark.hadoop.dfs.adls.oauth2.client.id\"", ElementParameterParser.getValue(node, "__CLIENT_ID__"));
        put(props, "\"spark.hadoop.dfs.adls.oauth2.credential\"", decryptIfNeeded(node, "__CLIENT_KEY__"));
    }

    private void handleBlob(INode node, Map<String, String> props, boolean isDatabricks, String studioVersion) {
        final String accountName = ElementParameterParser.getValue(node, "__BLOB_ACCOUNT_NAME__");

        if (!isDatabricks) {
            put(props, "\"spark.hadoop.fs.wasbs.impl\"", "\"org.apache.hadoop.fs.azure.NativeAzureFileSystem\"");
            put(props, "\"spark.hadoop.fs.wasb.impl\"", "\"org.apache.hadoop.fs.azure.NativeAzureFileSystem\"");
        }

        // The account name is spliced into the key expression, so an account expression "acct"
        // gives the key "spark.hadoop.fs.azure.account.key." + "acct" + ".blob.core.windows.net"
        // in the generated code.
        final String keyProp = "\"spark.hadoop.fs.azure.account.key.\" + " + accountName + " + \".blob.core.windows.net\"";
        put(props, keyProp, decryptIfNeeded(node, "__ACCOUNT_KEY__"));

        if (!isDatabricks) {
            final String keyProviderProp = "\"spark.hadoop.fs.azure.account.keyprovider.\" + " + accountName
                    + " + \".blob.core.windows.net\"";
            put(props, keyProviderProp, "\"org.apache.hadoop.fs.azure.SimpleKeyProvider\"");
        }

        // The value is a call in the generated code, with the version string embedded as a literal
        // at generation time.
        put(props, "\"spark.hadoop.fs.azure.user.agent.prefix\"",
                "routines.system.Constant.getUserAgent(\"" + VersionUtils.getTalendVersion() + "\")");
        put(props, "\"spark.hadoop.fs.azure.enable.append.support\"", "\"true\"");
        put(props, "\"spark.hadoop.fs.azure.delete.threads\"", "\"10\"");
        put(props, "\"spark.hadoop.fs.azure.rename.threads\"", "\"10\"");
    }

    /**
     * Only the AAD auth mode writes account settings here; any other mode adds just the impl
     * classes, and only off Databricks.
     */
    private void handleDataLakeGen2(INode node, Map<String, String> props, boolean isDatabricks) {
        final String storageAccount = ElementParameterParser.getValue(node, "__DATALAKE_ACCOUNT_NAME__");
        final String authMode = ElementParameterParser.getValue(node, "__ADLSGEN2AUTH__");

        if (!isDatabricks) {
            put(props, "\"spark.hadoop.fs.abfss.impl\"", "\"org.apache.hadoop.fs.azurebfs.SecureAzureBlobFileSystem\"");
            put(props, "\"spark.hadoop.fs.abfs.impl\"", "\"org.apache.hadoop.fs.azurebfs.AzureBlobFileSystem\"");
        }

        if ("AAD".equals(authMode)) {
            // suffix closes the account expression and opens the host literal, and each key
            // appends the closing quote; for account "acct" the auth-type key reads
            // "spark.hadoop.fs.azure.account.auth.type." + "acct" + ".dfs.core.windows.net".
            final String suffix = storageAccount + " + \"" + GEN2_DFS_SUFFIX;
            put(props, "\"spark.hadoop.fs.azure.account.auth.type.\" + " + suffix + "\"", "\"OAuth\"");
            put(props, "\"spark.hadoop.fs.azure.account.oauth.provider.type.\" + " + suffix + "\"",
                    "\"org.apache.hadoop.fs.azurebfs.oauth2.ClientCredsTokenProvider\"");

            final String directoryID = ElementParameterParser.getValue(node, "__DIRECTORY_ID__");
            // The token endpoint is assembled in generated code, with the directory ID expression
            // between the fixed login host and "/oauth2/token".
            put(props, "\"spark.hadoop.fs.azure.account.oauth2.client.endpoint.\" + " + suffix + "\"",
                    "\"https://login.microsoftonline.com/\" + " + directoryID + " + \"/oauth2/token\"");

            put(props, "\"spark.hadoop.fs.azure.account.oauth2.client.id.\" + " + suffix + "\"",
                    ElementParameterParser.getValue(node, "__CLIENT_ID__"));
            put(props, "\"spark.hadoop.fs.azure.account.oauth2.client.secret.\" + " + suffix + "\"",
                    decryptIfNeeded(node, "__CLIENT_KEY__"));
        }
    }

    /**
     * Null keys or values are skipped, so a parameter the node lacks produces no entry instead of
     * a null mapping.
     */
    private void put(Map<String, String> map, String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
    }

    /**
     * For an encryptable parameter, returns a generated decryptPassword call around the encrypted
     * value, so decryption happens when the job runs; otherwise returns the plain parameter value
     * expression.
     */
    private String decryptIfNeeded(INode node, String paramName) {
        if (ElementParameterParser.canEncrypt(node, paramName)) {
            String enc = ElementParameterParser.getEncryptedValue(node, paramName);
            return "routines.system.PasswordEncryptUtil.decryptPassword(" + enc + ")";
        }
        return ElementParameterParser.getValue(node, paramName);
    }
}
