// Stand-in for the studio host: a folder of the repository.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.properties.FolderItem;
import org.talend.core.model.properties.Item;

public class FolderItemImpl extends ItemImpl implements FolderItem {

    private final EList<Item> children = new BasicEList<>();

    @Override
    public EList<Item> getChildren() {
        return children;
    }
}
