/*
 * A property-panel push button that turns an API operation described in a node's API_MEMO text
 * into the node's output schema. The memo supplies PATH and METHOD entries plus embedded OpenAPI
 * YAML. The matching operation is parsed, together with the component schemas, into a list of
 * SchemaRow entries for a mapping dialog. On OK, the dialog's output table replaces the node's
 * first metadata table through a ChangeMetadataCommand, and its mapping JSON goes into
 * OUTPUT_SCHEMA_JSON through a second command. Both commands run separately on the process command
 * stack, so each is its own undo step. Any missing piece ends the action without changes.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.media.Schema;

import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.model.SchemaRow;
import org.talend.apifirst.core.utils.OpenApiSchemaParser;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.core.model.metadata.IMetadataTable;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.cmd.ChangeMetadataCommand;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.properties.dialogs.ApiToSchemaMapperDialog;

public class ApiModelToSchemaButtonController extends AbstractButtonController {

    public ApiModelToSchemaButtonController(final IDynamicProperty dp) {
        super(dp);
    }

    @Override
    protected Button createButton(final IElementParameter param, final Composite subComposite) {
        final Button btn = new Button(subComposite, SWT.PUSH);
        btn.setText("API \u2192 Schema...");
        return btn;
    }

    @Override
    protected void executeButtonCommand(final Button button) {

        // Only a node carries the parameters read below; for any other element the button has no
        // effect.
        if (!(this.elem instanceof INode)) {
            return;
        }

        final INode node = (INode) this.elem;

        final IElementParameter memoParam = node.getElementParameter("API_MEMO");
        if (memoParam == null) {
            return;
        }

        final Object value = memoParam.getValue();
        if (!(value instanceof String)) {
            return;
        }

        final String memo = (String) value;

        // --- 1. Leggi PATH e METHOD
        final Map<String, String> apiParams = OpenApiUtils.getMemoStringMetaData(memo);
        // Both the path and the method are needed to build the OperationKey; if either key is
        // absent from the memo metadata, nothing happens.
        final String path = apiParams.get("PATH");
        final String method = apiParams.get("METHOD");

        if (path == null || method == null) {
            return;
        }

        // --- 2. Estrai YAML da memo
        final String yaml = OpenApiUtils.getMemoStringYaml(memo);
        final OpenAPI openAPI = OpenApiUtils.readFromYamlString(yaml);

        // --- 3. Recupera operazione
        Operation op = OpenApiUtils.getApiOperation(openAPI, new OperationKey(path, method));
        if (op == null) {
            return;
        }

        // --- 3b. Recupera componenti schema (serve per $ref)
        final Map<String, Schema> components = openAPI.getComponents() != null ? openAPI.getComponents().getSchemas() : Map.of();

        // --- 3c. Usa il parser Schema-First
        final OpenApiSchemaParser parser = new OpenApiSchemaParser(components);
        final List<SchemaRow> apiModel = parser.parseOperation(op);

        // --- 4. Apri dialog di mapping
        final ApiToSchemaMapperDialog dlg = new ApiToSchemaMapperDialog(Display.getDefault().getActiveShell(), node, apiModel);

        // Cancel or any close other than OK leaves the node untouched.
        if (dlg.open() != IDialogConstants.OK_ID) {
            return;
        }

        IMetadataTable newSchema = null;
        String mappingJson = null;

        // The mapping JSON is read only when a result table exists; without a table the method
        // returns before any command is built.
        if (dlg != null && dlg.getResultOutputTable() != null) {
            newSchema = dlg.getResultOutputTable();
            mappingJson = dlg.getResultMappingJson();
        }

        if (newSchema == null) {
            return;
        }

        // --- 5. Recupera output esistente
        IMetadataTable currentOutput = null;

        // Only the first metadata table counts as the current output; a node with no tables passes
        // null as the old table to ChangeMetadataCommand.
        if (node.getMetadataList() != null && !node.getMetadataList().isEmpty()) {
            currentOutput = node.getMetadataList().get(0);
        }

        // This check runs after the dialog, so on a node without OUTPUT_SCHEMA the mapping the
        // user just made is dropped.
        final IElementParameter schemaParam = node.getElementParameter("OUTPUT_SCHEMA");
        if (schemaParam == null) {
            return;
        }

        final ChangeMetadataCommand cmd =
                new ChangeMetadataCommand(
                        node,
                        schemaParam,
                        currentOutput,
                        newSchema
                );
        // This schema change is executed through the process command stack, as is the JSON change
        // below.
        ((Process) node.getProcess()).getCommandStack().execute(cmd);

        // Optional: if OUTPUT_SCHEMA_JSON is absent, the schema change stays applied on its own.
        // Whatever the dialog returned, null included, is passed on as is.
        final IElementParameter jsonParam = node.getElementParameter("OUTPUT_SCHEMA_JSON");
        if (jsonParam != null) {
            final Command setJsonCmd = new PropertyChangeCommand(node, "OUTPUT_SCHEMA_JSON", mappingJson);
            ((Process) node.getProcess()).getCommandStack().execute(setJsonCmd);
        }
    }
}
