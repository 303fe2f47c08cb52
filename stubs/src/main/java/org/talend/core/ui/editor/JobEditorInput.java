// Stand-in for the studio host: the input of a job editor.
package org.talend.core.ui.editor;

import org.talend.core.model.properties.Item;
import org.talend.core.model.relationship.RelationshipItemBuilder;

public class JobEditorInput {

    /** The index of the item's relations. */
    public static RelationshipItemBuilder getRelationshipItemBuilder(Item item) {
        return RelationshipItemBuilder.getInstance();
    }
}
