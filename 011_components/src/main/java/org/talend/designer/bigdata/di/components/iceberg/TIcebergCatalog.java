/*
 * Reads the settings for an Iceberg catalog connection. type() (default HADOOP) decides which
 * settings matter: the warehouse path for Hadoop, the metastore URI and client pool size for Hive,
 * and the implementation class for Custom. Catalog properties hold extra key/value pairs.
 */
package org.talend.designer.bigdata.di.components.iceberg;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.talend.designer.bigdata.di.components.DesignerDIComponent;
import org.talend.designer.codegen.config.CodeGeneratorArgument;

public class TIcebergCatalog implements DesignerDIComponent.WithConnection {

    protected final CodeGeneratorArgument codeGeneratorArgument;

    public TIcebergCatalog(CodeGeneratorArgument arg) {
        this.codeGeneratorArgument = arg;
    }

    @Override
    public CodeGeneratorArgument codeGeneratorArgument() {
        return this.codeGeneratorArgument;
    }

    public String type() {
        // isCustom and isHive compare this value with case-sensitive equals, so "hive" matches
        // neither.
        return getParameter("__TYPE__", "HADOOP");
    }

    @Override
    public String name() {
        return getParameter("__NAME__", "");
    }

    /**
     * Used by Hadoop catalog
     */
    public String warehousePath() {
        return getParameter("__WAREHOUSE_PATH__", "");
    }

    /**
     * Used by Hive catalog
     */
    public String metastoreUri() {
        return getParameter("__METASTORE_URI__", "");
    }

    public int clientPoolSize() {
        try {
            // Any text that will not parse as an int falls back to 2; for example, "5" gives 5 and
            // "abc" gives 2.
            return Integer.parseInt(getParameter("__CLIENT_POOL_SIZE__", "2"));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    /**
     * Used by Custom catalog
     */
    public String implementation() {
        return getParameter("__IMPLEMENTATION__", "");
    }

    public Map<String, String> catalogProperties() {
        Map<String, String> catalogProperties = new HashMap<>();
        // Each table row adds its PROPERTY and VALUE entries to the map; an empty table gives an
        // empty map, and a repeated property keeps the last row's value.
        getParameter("__CATALOG_PROPERTIES__", Collections.<Map<String, String>>emptyList())
                .stream().forEach(p -> catalogProperties.put(p.get("PROPERTY"), p.get("VALUE")));
        return catalogProperties;
    }

    public boolean isCustom() {
        return "CUSTOM".equals(type());
    }

    public boolean isHive() {
        return "HIVE".equals(type());
    }

}
