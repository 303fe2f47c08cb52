// Stand-in for the studio host: the streaming job service; tells whether an item is a structured-streaming job.
package org.talend.core.service;

import org.talend.core.IService;
import org.talend.core.model.properties.Item;

public interface IStormProcessService extends IService {

    boolean isStructuredStream(Item item);
}
