// Stand-in for the studio host: a table of an external mapper, with its entries.
package org.talend.core.model.process.node;

import java.util.List;

public interface IExternalMapTable {

    String getName();

    List<IExternalMapEntry> returnTableEntries();
}
