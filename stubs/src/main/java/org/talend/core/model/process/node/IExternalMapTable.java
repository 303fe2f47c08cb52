// Stand-in for the studio host: one table of an external editor's (tMap's) data.
package org.talend.core.model.process.node;

public interface IExternalMapTable {

    String getName();
}
