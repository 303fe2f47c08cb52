// Stand-in for the studio host: the repository item of a delimited file connection.
package org.talend.core.model.properties;

public interface DelimitedFileConnectionItem extends ConnectionItem {

}
