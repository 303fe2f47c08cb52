// Stand-in for the studio host: the kinds of change that the update manager propagates.
package org.talend.core.model.update;

public enum EUpdateItemType implements IUpdateItemType {

    RELOAD,
    JOBLET_RENAMED,
    JOBLET_SCHEMA,
    JOBLET_CONTEXT,
    CONTEXT,
    NODE_PROPERTY,
    NODE_SCHEMA;

    @Override
    public String getName() {
        return name();
    }
}
