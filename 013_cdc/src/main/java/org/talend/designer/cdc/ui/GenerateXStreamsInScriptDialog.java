/*
 * Builds a setup script from the XStream template. For each table from getTables, every CREATE SQL
 * of getCategory is taken, with the source table name and CDC schema filled in, one statement per
 * line. GenerateXStreamsOutScriptDialog overrides the title, category and tables. The script is
 * built once, when the dialog area is created.
 */
package org.talend.designer.cdc.ui;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.designer.cdc.i18n.Messages;
import org.talend.designer.cdc.manager.CDCManager;
import org.talend.designer.cdc.template.model.CDCTemplate;
import org.talend.designer.cdc.template.model.EActionCDC;
import org.talend.designer.cdc.template.model.ECategoryCDC;
import org.talend.designer.cdc.template.model.ExVariable;
import org.talend.designer.cdc.template.utils.CDCTemplateRetriever;

/**
 * Shows the script that sets up the XStreams inbound side of the CDC (the XStream template's foundation SQL).
 */
public class GenerateXStreamsInScriptDialog extends Dialog {

    protected final Connection connection;

    protected final CDCManager manager;

    private Text scriptText;

    public GenerateXStreamsInScriptDialog(Shell parentShell, Connection connection, CDCManager manager) {
        super(parentShell);
        this.connection = connection;
        this.manager = manager;
    }

    protected String getTitle() {
        return Messages.getString("GenerateXStreamsInScriptAction.title"); //$NON-NLS-1$
    }

    protected ECategoryCDC getCategory() {
        return ECategoryCDC.CDCFoundation;
    }

    protected Set<?> getTables() {
        // A singleton of the manager's CDC table. If none is set the element is null, which
        // getScript turns into an empty source name.
        return Collections.singleton(manager.getCDCTable());
    }

    /** The template's SQL of the category, once per table, with the table's variables filled in. */
    public String getScript() {
        CDCTemplate template = CDCTemplateRetriever.getXstreamTemplate();
        StringBuilder script = new StringBuilder();
        for (Object table : getTables()) {
            for (String sql : template.getCDCSQL(getCategory(), EActionCDC.CREATE)) {
                // Each element is cast to MetadataTable. With source ORDERS and schema CDC, a
                // $SourceTableName$ or $CDCSchema$ code in the SQL becomes ORDERS or CDC.
                String source = table == null ? "" : ((MetadataTable) table).getSourceName(); //$NON-NLS-1$
                // Only these two codes are replaced. Any other dollar code stays in the script as
                // the template wrote it.
                script.append(sql.replace(ExVariable.SourceTableName.getVarCode(), source)
                        .replace(ExVariable.CDCSchema.getVarCode(), manager.getCDCSchema())).append('\n');
            }
        }
        return script.toString();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        scriptText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.widthHint = 550;
        gd.heightHint = 270;
        scriptText.setLayoutData(gd);
        // The text is filled once here, and later changes to the manager's table or schema are not
        // reflected.
        scriptText.setText(getScript());
        return area;
    }

    public Text getScriptText() {
        return scriptText;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(getTitle());
    }
}
