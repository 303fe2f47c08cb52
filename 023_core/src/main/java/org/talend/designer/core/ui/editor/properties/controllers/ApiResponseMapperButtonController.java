/*
 * A push button that edits how a node's API response body is mapped. It reads PATH, METHOD and the
 * OpenAPI YAML from the node's API_MEMO and finds the operation. It then parses that operation's
 * response schema, chosen by the node's HTTP_STATUS and RESPONSE_CONTENT_TYPE, into SchemaRow
 * entries shown in a mapper dialog. On OK it writes the mapping JSON, plus a preview-completed
 * flag when the node declares one, as one compound command. It then sets RESPONSE_BODY_CLASS_NAME
 * from the root row of the response body in a separate command. Only a missing
 * RESPONSE_MAPPING_JSON parameter or an unsupported schema is reported to the user; every other
 * gap ends silently.
 */
package org.talend.designer.core.ui.editor.properties.controllers;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.media.Schema;

import java.util.List;
import java.util.Map;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.model.SchemaRow;
import org.talend.apifirst.core.utils.OpenApiSchemaParser;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.core.model.process.IElementParameter;
import org.talend.core.model.process.INode;
import org.talend.core.ui.properties.tab.IDynamicProperty;
import org.talend.designer.core.ui.editor.cmd.PropertyChangeCommand;
import org.talend.designer.core.ui.editor.process.Process;
import org.talend.designer.core.ui.editor.properties.dialogs.ApiResponseMapperDialog;

public class ApiResponseMapperButtonController extends AbstractButtonController {

    public ApiResponseMapperButtonController(final IDynamicProperty dp) {
        super(dp);
    }

    @Override
    protected Button createButton(final IElementParameter param, final Composite subComposite) {
        final Button btn = new Button(subComposite, SWT.PUSH);
        btn.setText("Map Response Body...");
        return btn;
    }

    @Override
    protected void executeButtonCommand(final Button button) {
        if (!(this.elem instanceof INode)) {
            return;
        }

        final INode node = (INode) this.elem;

        // Checked first, so the user sees why the button does nothing before any memo or YAML is
        // parsed.
        final IElementParameter mappingParam = node.getElementParameter("RESPONSE_MAPPING_JSON");
        if (mappingParam == null) {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Response Mapping Unavailable",
                    "The component does not contain the RESPONSE_MAPPING_JSON parameter. Update the component definition before editing the response mapping.");
            return;
        }

        final IElementParameter memoParam = node.getElementParameter("API_MEMO");
        if (memoParam == null) {
            return;
        }

        final Object value = memoParam.getValue();
        if (!(value instanceof String)) {
            return;
        }

        final String memo = (String) value;
        // A blank memo holds no contract to read, so the dialog is not opened.
        if (memo.isBlank()) {
            return;
        }

        // Either value may be null when the property is unset; both are passed as is to
        // parseResponseSchema to pick the response.
        final String httpStatus = asString(node.getPropertyValue("HTTP_STATUS"));
        final String responseContentType = asString(node.getPropertyValue("RESPONSE_CONTENT_TYPE"));

        final Map<String, String> apiParams = OpenApiUtils.getMemoStringMetaData(memo);
        final String path = apiParams.get("PATH");
        final String method = apiParams.get("METHOD");

        if (path == null || method == null) {
            return;
        }

        final String yaml = OpenApiUtils.getMemoStringYaml(memo);
        if (yaml == null || yaml.isBlank()) {
            return;
        }
        final OpenAPI openAPI = OpenApiUtils.readFromYamlString(yaml);
        if (openAPI == null) {
            return;
        }

        final Operation operation = OpenApiUtils.getApiOperation(openAPI, new OperationKey(path, method));
        if (operation == null) {
            return;
        }

        // Falls back to an empty map when the spec has no components section or that section has
        // no schemas, so the parser never gets null.
        final Map<String, Schema> components = openAPI.getComponents() != null && openAPI.getComponents().getSchemas() != null
                ? openAPI.getComponents().getSchemas() : Map.of();
        final OpenApiSchemaParser parser = new OpenApiSchemaParser(components);

        final List<SchemaRow> apiModel;
        // Only IllegalArgumentException is turned into a message; any other exception from parsing
        // propagates to the caller.
        try {
            apiModel = parser.parseResponseSchema(operation, httpStatus, responseContentType);
        } catch (final IllegalArgumentException e) {
            MessageDialog.openError(Display.getDefault().getActiveShell(), "Unsupported Response Schema",
                    "The response mapping cannot be edited because the selected OpenAPI response schema is not supported: "
                            + e.getMessage());
            return;
        }
        if (apiModel == null) {
            return;
        }

        final ApiResponseMapperDialog dialog = new ApiResponseMapperDialog(Display.getDefault().getActiveShell(), node, apiModel);

        if (dialog.open() != IDialogConstants.OK_ID) {
            return;
        }

        final String mappingJson = dialog.getResultMappingJson();
        final boolean previewCompleted = dialog.isResultPreviewCompleted();

        final Process process = (Process) node.getProcess();
        final CompoundCommand mappingUpdate = new CompoundCommand();
        // A null mapping from the dialog is stored as "", so the parameter never holds null.
        mappingUpdate.add(new PropertyChangeCommand(node, "RESPONSE_MAPPING_JSON", mappingJson != null ? mappingJson : ""));
        final IElementParameter previewCompletedParam = node.getElementParameter("RESPONSE_MAPPING_PREVIEW_COMPLETED");
        // The flag is written only when the component declares the parameter, and it is passed as
        // a Boolean, not a String.
        if (previewCompletedParam != null) {
            mappingUpdate.add(new PropertyChangeCommand(node, "RESPONSE_MAPPING_PREVIEW_COMPLETED", previewCompleted));
        }
        if (!mappingUpdate.getCommands().isEmpty()) {
            process.getCommandStack().execute(mappingUpdate);
        }

        // Only the first row whose origin is RESPONSE_BODY and whose level is 0 is used, as the
        // body's root; rows nested deeper and rows from other origins are ignored.
        apiModel.stream()
                .filter(r -> r.getOrigin() == SchemaRow.Origin.RESPONSE_BODY)
                .filter(r -> r.getLevel() == 0)
                .findFirst()
                .ifPresent(root -> {
                    // The schema name is preferred; a root row without one uses its type instead,
                    // e.g. a schema name of null with type T stores T.
                    String className = root.getSchemaName();
                    if (className == null || className.isBlank()) {
                        className = root.getType();
                    }
                    final IElementParameter classParam = node.getElementParameter("RESPONSE_BODY_CLASS_NAME");
                    // Nothing is written when the node lacks the parameter or both the name and
                    // the type are blank.
                    if (classParam != null && className != null && !className.isBlank()) {
                        final PropertyChangeCommand cmd =
                                new PropertyChangeCommand(node, "RESPONSE_BODY_CLASS_NAME", className);
                        // Executed on its own, so this is a separate undo step from the mapping
                        // compound above.
                        process.getCommandStack().execute(cmd);
                    }
                });
    }

    /**
     * Keeps null as null and converts any other value with String.valueOf, e.g. an Integer 200
     * becomes "200".
     */
    private static String asString(final Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
