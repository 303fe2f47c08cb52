// Stand-in for the studio host: one item found in an import source: its path, item, type and copied files.
package org.talend.repository.items.importexport.handlers.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;

public class ImportItem {

    private final IPath path;

    private Item item;

    private ERepositoryObjectType type;

    private final Map<IPath, byte[]> copiedFiles = new LinkedHashMap<>();

    public ImportItem(IPath path) {
        this.path = path;
    }

    public IPath getPath() {
        return path;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public ERepositoryObjectType getType() {
        return type;
    }

    public void setType(ERepositoryObjectType type) {
        this.type = type;
    }

    /** The reference files copied with the item, by path. */
    public Map<IPath, byte[]> getCopiedFiles() {
        return copiedFiles;
    }
}
