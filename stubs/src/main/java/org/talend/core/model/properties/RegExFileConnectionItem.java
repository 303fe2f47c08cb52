// Stand-in for the studio host: the repository item of a regular-expression file connection.
package org.talend.core.model.properties;

public interface RegExFileConnectionItem extends ConnectionItem {

}
