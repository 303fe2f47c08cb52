// Stand-in for the studio host: a wizard that reports the creation of items.
package org.talend.metadata.managment.ui.wizard;

import org.talend.core.model.properties.Property;

public interface PropertiesActionTrackable {

    default void trackCreateAction(Property property) {
    }
}
