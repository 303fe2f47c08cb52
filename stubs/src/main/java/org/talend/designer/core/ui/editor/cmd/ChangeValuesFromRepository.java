// Stand-in for the studio host: the designer command that takes a node's settings from a repository connection.
package org.talend.designer.core.ui.editor.cmd;

import org.eclipse.gef.commands.Command;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.process.IElement;

public class ChangeValuesFromRepository extends Command {

    private final IElement elem;

    private final Connection connection;

    private final String propertyName;

    private final String value;

    private String currentTableName;

    private boolean ignoreContextMode;

    public ChangeValuesFromRepository(IElement elem, Connection connection, String propertyName, String value) {
        this.elem = elem;
        this.connection = connection;
        this.propertyName = propertyName;
        this.value = value;
    }

    public void setCurrentTableName(String currentTableName) {
        this.currentTableName = currentTableName;
    }

    public void ignoreContextMode(boolean ignore) {
        this.ignoreContextMode = ignore;
    }

    /** Sets the property (the repository id) on the element, and the table name when given. */
    @Override
    public void execute() {
        elem.setPropertyValue(propertyName, value);
        if (currentTableName != null) {
            elem.setPropertyValue("TABLE", currentTableName); //$NON-NLS-1$
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public boolean isIgnoreContextMode() {
        return ignoreContextMode;
    }

    private int index;

    private boolean forTemplate;

    /** For the table of that index of a template job. */
    public ChangeValuesFromRepository(IElement elem, Connection connection, String propertyName, String value, int index,
            boolean forTemplate) {
        this(elem, connection, propertyName, value);
        this.index = index;
        this.forTemplate = forTemplate;
    }

    public int getIndex() {
        return index;
    }

    public boolean isForTemplate() {
        return forTemplate;
    }
}
