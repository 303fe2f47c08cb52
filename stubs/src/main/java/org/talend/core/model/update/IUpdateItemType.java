// Stand-in for the studio host: a kind of change that the update manager propagates.
package org.talend.core.model.update;

public interface IUpdateItemType {

    String getName();
}
