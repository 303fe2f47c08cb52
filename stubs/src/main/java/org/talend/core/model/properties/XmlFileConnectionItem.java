// Stand-in for the studio host: the repository item of an XML file connection.
package org.talend.core.model.properties;

public interface XmlFileConnectionItem extends ConnectionItem {

}
