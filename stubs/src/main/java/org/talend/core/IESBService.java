// Stand-in for the studio host: the ESB plug-in's service.
package org.talend.core;

import org.talend.core.model.properties.Item;

public interface IESBService extends IService {

    void refreshComponentView(Item item);
}
