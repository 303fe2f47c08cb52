// Stand-in for the component framework library: the properties of one component.
package org.talend.components.api.properties;

import org.talend.daikon.properties.Properties;

public class ComponentProperties extends Properties {

    public ComponentProperties(String name) {
        super(name);
    }
}
