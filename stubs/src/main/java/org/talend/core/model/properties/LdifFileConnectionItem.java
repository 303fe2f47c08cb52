// Stand-in for the studio host: the repository item of an LDIF file connection.
package org.talend.core.model.properties;

public interface LdifFileConnectionItem extends ConnectionItem {

}
