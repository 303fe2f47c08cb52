// Stand-in for the studio host: the tMap node (its mapping editor is not here); it says whether it runs on Datasets.
package org.talend.designer.mapper;

import org.talend.core.model.process.AbstractExternalNode;

public class MapperComponent extends AbstractExternalNode {

    private boolean shouldGenerateDataset;

    public boolean getShouldGenerateDataset() {
        return shouldGenerateDataset;
    }

    public void setShouldGenerateDataset(boolean shouldGenerateDataset) {
        this.shouldGenerateDataset = shouldGenerateDataset;
    }

    public void renameInputConnection(String oldName, String newName) {
    }

    public void renameOutputConnection(String oldName, String newName) {
    }
}
