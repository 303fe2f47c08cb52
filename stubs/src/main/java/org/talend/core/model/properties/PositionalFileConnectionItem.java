// Stand-in for the studio host: the repository item of a positional file connection.
package org.talend.core.model.properties;

public interface PositionalFileConnectionItem extends ConnectionItem {

}
