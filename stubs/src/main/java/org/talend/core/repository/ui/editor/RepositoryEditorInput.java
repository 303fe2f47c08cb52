// Stand-in for the studio host: the input of an editor opened on a repository item's file.
package org.talend.core.repository.ui.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;
import org.talend.core.model.properties.Item;

public class RepositoryEditorInput extends FileEditorInput {

    private final Item item;

    public RepositoryEditorInput(IFile file, Item item) {
        super(file);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    /** The id of the item's property. */
    public String getId() {
        return item == null || item.getProperty() == null ? null : item.getProperty().getId();
    }
}
