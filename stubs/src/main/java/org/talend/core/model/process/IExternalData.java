// Stand-in for the studio host: the data an external editor (tMap...) keeps for its node.
package org.talend.core.model.process;

public interface IExternalData extends Cloneable {

    IExternalData clone() throws CloneNotSupportedException;
}
