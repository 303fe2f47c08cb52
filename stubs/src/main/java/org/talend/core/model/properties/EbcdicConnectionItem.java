// Stand-in for the studio host: the repository item of an EBCDIC file connection.
package org.talend.core.model.properties;

public interface EbcdicConnectionItem extends ConnectionItem {

}
