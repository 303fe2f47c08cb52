package org.talend.designer.cdc.ui;

import java.util.Set;

import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.template.model.ECategoryCDC;

/**
 * Shows the script that sets up the XStreams outbound side of the CDC for the tables of the connection (the
 * XStream template's table SQL, once per table).
 */
public class GenerateXStreamsOutScriptDialog extends GenerateXStreamsInScriptDialog {

    private final Set<?> tables;

    public GenerateXStreamsOutScriptDialog(Shell parentShell, Connection connection, CDCManager manager, Set<?> tables) {
        super(parentShell, connection, manager);
        // Set after the super constructor. getTables is first called when the dialog area is
        // created, which is after this point.
        this.tables = tables;
    }

    @Override
    protected String getTitle() {
        return Messages.getString("GenerateXStreamsOutScriptAction.title"); //$NON-NLS-1$
    }

    @Override
    protected ECategoryCDC getCategory() {
        // Uses the table SQL of the template instead of the foundation SQL.
        return ECategoryCDC.CDCTable;
    }

    @Override
    protected Set<?> getTables() {
        // Each element has to be a MetadataTable or null, because getScript casts it.
        return tables;
    }
}
