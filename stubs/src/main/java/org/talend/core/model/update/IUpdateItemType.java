// Stand-in for the studio host: a kind of change that the update manager propagates.
package org.talend.core.model.update;

public interface IUpdateItemType {

    String getName();

    /** The label shown in the update dialog: the name unless the kind has its own. */
    default String getDisplayLabel() {
        return getName();
    }
}
