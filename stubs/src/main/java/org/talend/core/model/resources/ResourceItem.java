// Stand-in for the studio host: a resource item of the repository.
package org.talend.core.model.resources;

import org.talend.core.model.properties.Item;

public interface ResourceItem extends Item {
}
