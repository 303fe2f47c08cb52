// Stand-in for the studio host: a folder of the repository; it holds its items.
package org.talend.core.model.properties;

import org.eclipse.emf.common.util.EList;

public interface FolderItem extends Item {

    EList<Item> getChildren();
}
