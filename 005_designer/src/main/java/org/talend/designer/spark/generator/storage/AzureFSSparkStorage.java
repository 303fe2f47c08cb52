/*
 * Builds the Azure storage URI as a Java source expression for generated code, choosing the scheme
 * and host suffix from the node's file-system type and splicing in the node's container and
 * account expressions.
 */
package org.talend.designer.spark.generator.storage;

import org.talend.core.model.process.INode;

/** A tAzureFSConfiguration node: Data Lake Gen1 (adl), Gen2 (abfss) or Blob storage (wasbs). */
public class AzureFSSparkStorage extends AbstractSparkStorage {

    public AzureFSSparkStorage(INode node) {
        super(node);
    }

    @Override
    public String getURI() {
        String fsType = parameter("__AZURE_FS__", "");
        // The type is matched case-insensitively, and any other value, including the empty
        // default, yields the adl form built from the Data Lake account alone.
        switch (fsType.toUpperCase()) {
        case "DATALAKEGEN2":
            return "\"abfss://\" + " + parameter("__DATALAKE_CONTAINER__", "\"\"") + " + \"@\" + "
                    + parameter("__DATALAKE_ACCOUNT_NAME__", "\"\"") + " + \".dfs.core.windows.net\"";
        case "BLOB":
            return "\"wasbs://\" + " + parameter("__BLOB_CONTAINER__", "\"\"") + " + \"@\" + "
                    + parameter("__BLOB_ACCOUNT_NAME__", "\"\"") + " + \".blob.core.windows.net\"";
        default:
            return "\"adl://\" + " + parameter("__DATALAKE_ACCOUNT_NAME__", "\"\"") + " + \".azuredatalakestore.net\"";
        }
    }
}
