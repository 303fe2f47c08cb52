// Stand-in for the studio host: the type the designer's model elements (nodes, boxes, notes) share.
package org.talend.core.model.process;

public interface Element extends IElement {
}
