/*
 * Builds the HBase client settings map for generated code from a THbase component, with keys and
 * fixed values already quoted as Java string literals.
 */
package org.talend.designer.components.thbase;

import java.util.HashMap;
import java.util.Map;

public class HbaseConf<T extends THbase> {

    public Map<String, String> generateHbaseConfMap(final T hbaseComponent, final boolean isCustom) {
        final Map<String, String> hbaseConfMap = new HashMap<>();
        hbaseConfMap.put("\"hbase.zookeeper.quorum\"", hbaseComponent.getZookeeperUrl());
        hbaseConfMap.put("\"hbase.zookeeper.property.clientPort\"", hbaseComponent.getZookeeperPort());
        // Kerberos entries need a custom setup or a distribution with Kerberos support, and also
        // the component's own Kerberos switch.
        if(isCustom || hbaseComponent.supportKerberos()) {
            if (hbaseComponent.useKerberos()) {
                hbaseConfMap.put("\"hbase.master.kerberos.principal\"", hbaseComponent.getHbaseMasterPrincipal());
                hbaseConfMap.put("\"hbase.regionserver.kerberos.principal\"", hbaseComponent.getHbaseRegionServerPrincipal());
                hbaseConfMap.put("\"hbase.security.authorization\"", "\"true\"");
                hbaseConfMap.put("\"hbase.security.authentication\"", "\"kerberos\"");
                if (hbaseComponent.useZookeeperNodeParent()) {
                    hbaseConfMap.put("\"zookeeper.znode.parent\"", hbaseComponent.getZookeeperNodeParent());
                }
            }
        }
        // User parameters go in last, so one that names an existing key replaces that entry.
        hbaseConfMap.putAll(hbaseComponent.getHbaseParameters());
        return hbaseConfMap;
    }
}
