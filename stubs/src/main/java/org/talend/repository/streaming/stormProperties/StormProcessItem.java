// Stand-in for the studio host: the repository item of a streaming job.
package org.talend.repository.streaming.stormProperties;

import org.talend.core.model.properties.ProcessItem;

public interface StormProcessItem extends ProcessItem {
}
