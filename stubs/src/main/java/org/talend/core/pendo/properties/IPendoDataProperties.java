// Stand-in for the studio host: the properties sent with a usage event.
package org.talend.core.pendo.properties;

import java.util.Map;

public interface IPendoDataProperties {

    Map<String, String> getProperties();
}
