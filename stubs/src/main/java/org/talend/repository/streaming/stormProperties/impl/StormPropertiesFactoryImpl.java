// Stand-in for the studio host: creates the streaming job items.
package org.talend.repository.streaming.stormProperties.impl;

import org.talend.repository.streaming.stormProperties.StormProcessItem;

public class StormPropertiesFactoryImpl {

    public static final StormPropertiesFactoryImpl eINSTANCE = new StormPropertiesFactoryImpl();

    public StormProcessItem createStormProcessItem() {
        return new StormProcessItemImpl();
    }
}
