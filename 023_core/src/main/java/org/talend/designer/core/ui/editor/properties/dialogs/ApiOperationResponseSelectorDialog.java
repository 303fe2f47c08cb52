/*
 * Offers a resizable dialog in which the user picks an API contract node, then one of its
 * operations, then one response status, and sees a YAML preview of an OpenAPI snapshot cut down to
 * that single response. The three combos form a cascade: choosing a contract loads its OpenAPI
 * model and fills the operations, choosing an operation fills the statuses, and choosing a status
 * builds the preview. The handlers share currentApi, currentOperationKeys and selectedSnapshot.
 * When the dialog opens, it fills the contract list and then replays saved node properties through
 * the same handlers. On OK it packs the choices, the response content type and a memo string into
 * Settings, which getResultMemo returns.
 */
package org.talend.designer.core.ui.editor.properties.dialogs;

import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.responses.ApiResponses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.apifirst.core.contract.ContractSnapshot;
import org.talend.apifirst.core.model.OperationKey;
import org.talend.apifirst.core.utils.OpenApiSchemaParser;
import org.talend.apifirst.core.utils.OpenApiUtils;
import org.talend.core.model.process.INode;
import org.talend.designer.core.apifirst.ApiContractNodeResolver;

public class ApiOperationResponseSelectorDialog extends Dialog {

    /**
     * Kept in the same order as apiCombo's items, so a combo index selects the matching node.
     */
    private final List<INode> apiDefinitionNodes;

    /**
     * The node whose saved properties are used to restore the previous selection.
     */
    private final INode ownerNode;

    private Combo apiCombo;

    private Combo operationCombo;

    private Combo statusCombo;

    private Text contractYamlText;

    /**
     * The single-response snapshot built when a status is chosen. It is reset to null whenever the
     * contract or operation changes, and it is serialized in okPressed.
     */
    private OpenAPI selectedSnapshot;

    /**
     * The parsed model of the chosen contract. It is null when the contract's snapshot could not
     * be loaded.
     */
    private OpenAPI currentApi;

    /**
     * Sorted, and in the same order as operationCombo's items, so the combo's selection index
     * picks the key.
     */
    private List<OperationKey> currentOperationKeys = Collections.emptyList();

    /**
     * Stays null unless okPressed gets past its checks.
     */
    private Settings resultSettings;

    public ApiOperationResponseSelectorDialog(final Shell parent, final List<INode> apiDefinitionNodes, final INode ownerNode) {
        super(parent);
        this.apiDefinitionNodes = apiDefinitionNodes;
        this.ownerNode = ownerNode;
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Select API Operation Response");
        newShell.setSize(950, 600);
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new GridLayout(1, false));

        final SashForm sashForm = new SashForm(container, SWT.HORIZONTAL);
        sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Left panel - API Definition & Operation & Status selectors
        createLeftPanel(sashForm);

        // Right panel - OpenAPI YAML preview (API Contract)
        createRightPanel(sashForm);

        // Gives the selectors about a third of the width and the YAML preview about two thirds.
        sashForm.setWeights(new int[] { 35, 65 });

        // The contract names must be in the combo before the restore step can find a saved name
        // with indexOf.
        loadApiDefinitions();
        restoreSelectionFromProperties();

        return container;
    }

    private void createLeftPanel(final Composite parent) {
        final Composite leftPanel = new Composite(parent, SWT.NONE);
        leftPanel.setLayout(new GridLayout(1, false));

        apiCombo = createLabeledCombo(leftPanel, "API Contract");
        operationCombo = createLabeledCombo(leftPanel, "Operation");
        statusCombo = createLabeledCombo(leftPanel, "Response");

        // Each listener refreshes only the levels below its own combo, which gives the contract,
        // operation, status cascade.
        apiCombo.addListener(SWT.Selection, e -> onApiDefinitionSelected());
        operationCombo.addListener(SWT.Selection, e -> onOperationSelected());
        statusCombo.addListener(SWT.Selection, e -> onStatusSelected());
    }

    private void createRightPanel(final Composite parent) {
        final Composite rightPanel = new Composite(parent, SWT.NONE);
        rightPanel.setLayout(new GridLayout(1, false));

        contractYamlText = new Text(rightPanel, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
        contractYamlText.setLayoutData(new GridData(GridData.FILL_BOTH));
        contractYamlText.setFont(new Font(Display.getDefault(), "Courier New", 10, SWT.NORMAL));
    }

    private Combo createLabeledCombo(final Composite parent, final String labelText) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText(labelText);

        final Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return combo;
    }

    private void loadApiDefinitions() {
        apiCombo.removeAll();
        // The unique name is the item text, so a saved API_CONTRACT_COMPONENT value is only
        // restored if it matches this text exactly.
        apiDefinitionNodes.forEach(n -> apiCombo.add(n.getUniqueName()));
    }

    private void onApiDefinitionSelected() {
        final int idx = apiCombo.getSelectionIndex();
        if (idx < 0) {
            return;
        }

        final INode contractNode = apiDefinitionNodes.get(idx);

        // Clears every level below the contract so that no operation, status or preview from the
        // previously chosen contract is left behind.
        operationCombo.removeAll();
        statusCombo.removeAll();
        contractYamlText.setText("");
        selectedSnapshot = null;

        final ContractSnapshot currentContract = ApiContractNodeResolver.loadSnapshot(contractNode);
        // A missing or failed snapshot leaves currentApi null and the operation list empty, so the
        // operation combo stays empty.
        currentApi = currentContract != null && currentContract.isSuccess() ? currentContract.getOpenApi() : null;
        if (currentApi == null) {
            currentOperationKeys = Collections.emptyList();
            return;
        }

        currentOperationKeys = extractOperations(currentApi);
        currentOperationKeys.forEach(op -> operationCombo.add(op.toString()));
    }

    private void onOperationSelected() {
        final int idx = operationCombo.getSelectionIndex();
        if (idx < 0) {
            return;
        }

        final OperationKey key = currentOperationKeys.get(idx);
        final Operation op = OpenApiUtils.getApiOperation(currentApi, key);
        if (op == null || op.getResponses() == null) {
            return;
        }

        statusCombo.removeAll();
        // The status items are the keys of the responses map in its iteration order, for example
        // "200", "404" and "default".
        op.getResponses().keySet().forEach(statusCombo::add);
        contractYamlText.setText("");
        selectedSnapshot = null;
    }

    private void onStatusSelected() {
        final int idx = statusCombo.getSelectionIndex();
        if (idx < 0) {
            return;
        }

        final String status = statusCombo.getItem(idx);
        // The operation key comes from the current operation selection, which the cascade fills
        // before statuses appear.
        final OperationKey key = currentOperationKeys.get(operationCombo.getSelectionIndex());

        final OpenAPI snapshot = buildResponseSnapshot(currentApi, key, status);
        selectedSnapshot = snapshot;
        contractYamlText.setText(OpenApiUtils.toYamlWithResolvedRefs(snapshot));
    }

    private OpenAPI buildResponseSnapshot(final OpenAPI api, final OperationKey key, final String status) {
        // The helper produces a copy of the contract that holds only the given operation. When it
        // cannot, null is returned here.
        final OpenAPI snapshot = OpenApiUtils.buildOperationSnapshot(api, key);
        if (snapshot == null) {
            return null;
        }
        final Operation op = OpenApiUtils.getApiOperation(snapshot, key);
        final ApiResponse resp = op.getResponses().get(status);

        // Swaps the responses for a new map holding only the chosen status. For example, an
        // operation with 200 and 404, narrowed to 404, keeps only 404 in the snapshot.
        final ApiResponses responses = new ApiResponses();
        responses.addApiResponse(status, resp);
        op.setResponses(responses);

        return snapshot;
    }

    /**
     * Restore previously selected values from the owner node.
     */
    private void restoreSelectionFromProperties() {
        final String savedApi = (String) ownerNode.getPropertyValue("API_CONTRACT_COMPONENT");
        final String savedPath = (String) ownerNode.getPropertyValue("API_PATH");
        final String savedMethod = (String) ownerNode.getPropertyValue("API_METHOD");
        final String savedStatus = (String) ownerNode.getPropertyValue("HTTP_STATUS");

        // Each step calls the same handler that a user selection would, so the lower combo is
        // filled before the next saved value is looked up. If the saved contract is not found, the
        // operation list stays empty and the later steps match nothing.
        if (savedApi != null) {
            final int idx = apiCombo.indexOf(savedApi);
            if (idx >= 0) {
                apiCombo.select(idx);
                onApiDefinitionSelected();
            }
        }

        if (savedPath != null && savedMethod != null) {
            for (int i = 0; i < currentOperationKeys.size(); i++) {
                final OperationKey k = currentOperationKeys.get(i);
                // The path must match exactly, while the method is compared without case, so a
                // saved "get" matches a key whose method is "GET".
                if (k.getPath().equals(savedPath) && k.getMethod().equalsIgnoreCase(savedMethod)) {
                    operationCombo.select(i);
                    onOperationSelected();
                    break;
                }
            }
        }

        if (savedStatus != null) {
            final int idx = statusCombo.indexOf(savedStatus);
            if (idx >= 0) {
                statusCombo.select(idx);
                onStatusSelected();
            }
        }
    }

    @Override
    protected void okPressed() {
        final int api = apiCombo.getSelectionIndex();
        final int op = operationCombo.getSelectionIndex();
        final int status = statusCombo.getSelectionIndex();
        // Without a selection at all three levels, OK is ignored and the dialog stays open.
        if (api < 0 || op < 0 || status < 0) {
            return;
        }

        final OperationKey key = currentOperationKeys.get(op);
        final String response = statusCombo.getItem(status);
        final Operation operation = OpenApiUtils.getApiOperation(currentApi, key);
        if (operation == null) {
            return;
        }

        // A LinkedHashMap keeps the memo's metadata in this insertion order.
        final Map<String, String> meta = new LinkedHashMap<>();
        meta.put("CONTRACT_NODE", apiCombo.getItem(api));
        meta.put("PATH", key.getPath());
        meta.put("METHOD", key.getMethod());
        meta.put("HTTP_STATUS", response);

        // Serializes the trimmed snapshot built when the status was chosen, not the full contract.
        final String snapshotYaml = OpenApiUtils.toYaml(selectedSnapshot);
        final String resultMemo = OpenApiUtils.toMemoString(meta, snapshotYaml);


        this.resultSettings = new Settings();
        resultSettings.setApiContractName(apiCombo.getItem(api));
        resultSettings.setOperationKey(key);
        resultSettings.setStatus(response);
        // The content type is resolved against the full contract, whose component schemas are
        // given to the parser.
        resultSettings.setContentType(
                resolveResponseContentType(currentApi, operation, response)
        );
        resultSettings.setOperationId(operation.getOperationId());
        resultSettings.setMemo(resultMemo);

        // The parent's okPressed closes the dialog with the OK code only after resultSettings has
        // been filled.
        super.okPressed();
    }

    /**
     * Returns null if the dialog was cancelled or OK never passed its checks.
     */
    public Settings getResultMemo() {
        return resultSettings;
    }

    /**
     * Creates one key per path and HTTP method, using the enum name, for example "GET". Sorting by
     * the key's natural order makes the combo order independent of the path map's order.
     */
    private static List<OperationKey> extractOperations(final OpenAPI api) {
        final List<OperationKey> keys = new ArrayList<>();
        if (api == null || api.getPaths() == null) {
            return keys;
        }

        api.getPaths().forEach((path, item) ->
                item.readOperationsMap().forEach((m, op) ->
                        keys.add(new OperationKey(path, m.name()))
                )
        );

        Collections.sort(keys);
        return keys;
    }

    private static String resolveResponseContentType(final OpenAPI api, final Operation operation, final String status) {
        // When the contract has no component schemas, an empty map is used so the parser still
        // gets a non-null map.
        final Map<String, Schema> components = api != null
                && api.getComponents() != null
                && api.getComponents().getSchemas() != null
                        ? api.getComponents().getSchemas()
                        : Collections.emptyMap();
        final OpenApiSchemaParser schemaParser = new OpenApiSchemaParser(components);
        return schemaParser.resolveResponseContentType(operation, status, null);
    }

    /**
     * A plain holder for the dialog's result, filled only by okPressed.
     */
    public static class Settings {

        private String apiContractName;

        private OperationKey operationKey;

        private String status;

        private String contentType;

        private String operationId;

        private String memo;

        public String getApiContractName() {
            return apiContractName;
        }

        public void setApiContractName(String apiContractName) {
            this.apiContractName = apiContractName;
        }

        public OperationKey getOperationKey() {
            return operationKey;
        }

        public void setOperationKey(OperationKey operationKey) {
            this.operationKey = operationKey;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getOperationId() {
            return operationId;
        }

        public void setOperationId(String operationId) {
            this.operationId = operationId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
