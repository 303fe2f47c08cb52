// Stand-in for the studio host: the repository item of a streaming job.
package org.talend.repository.streaming.stormProperties.impl;

import org.talend.core.model.properties.impl.ProcessItemImpl;
import org.talend.repository.streaming.stormProperties.StormProcessItem;

public class StormProcessItemImpl extends ProcessItemImpl implements StormProcessItem {

    protected StormProcessItemImpl() {
        super();
    }
}
