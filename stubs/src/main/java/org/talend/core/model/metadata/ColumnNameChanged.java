// Stand-in for the studio host: a schema column renamed (new name null when it was removed).
package org.talend.core.model.metadata;

public class ColumnNameChanged {

    private final String oldName;

    private final String newName;

    public ColumnNameChanged(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }
}
