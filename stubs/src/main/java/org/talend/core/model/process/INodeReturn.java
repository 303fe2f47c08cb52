// Stand-in for the studio host: a variable a node gives after it ran (NB_LINE...).
package org.talend.core.model.process;

public interface INodeReturn {

    String getName();
}
