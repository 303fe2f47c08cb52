// Stand-in for the studio host: an entry (column or variable) of a table of an external mapper.
package org.talend.core.model.process.node;

public interface IExternalMapEntry {

    String getName();

    String getExpression();
}
