/*
 * Shows a node's editable text-like settings as label and text pairs and keeps them in step with
 * the node. setInputNode rebuilds the rows for a node; each text writes into its parameter on
 * every edit, update copies parameter values back into texts that differ, and saveWidgetValues
 * pushes all texts into the parameters at once.
 */
package org.talend.designer.jobtemplate.ui.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.process.EParameterFieldType;
import org.talend.core.model.process.IElementParameter;
import org.talend.designer.core.ui.editor.nodes.Node;
import org.talend.designer.jobtemplate.template.IJobTemplate;

/**
 * The main settings of the chosen component (file name, table...): one text per setting, written back to the node
 * when the page is left.
 */
public class PropertiesForComponentComposite extends Composite {

    private final IJobTemplate template;

    private final Boolean isTarget;

    /**
     * Insertion order keeps the rows in the order the node lists its parameters, so update and
     * saveWidgetValues walk them top to bottom.
     */
    private final Map<IElementParameter, Text> texts = new LinkedHashMap<>();

    private Node node;

    private BasicComponentSettingPage componentPage;

    public PropertiesForComponentComposite(IJobTemplate template, Composite parent, int style, Node node, Boolean isTarget) {
        super(parent, style);
        this.template = template;
        this.isTarget = isTarget;
        setLayout(new GridLayout(2, false));
        setInputNode(node);
    }

    /** Shows the text settings of the node. */
    public void setInputNode(Node node) {
        this.node = node;
        // Old rows are disposed and the map cleared first, so switching to another node leaves
        // none of the previous node's fields, and their listeners no longer write into its
        // parameters.
        for (Control child : getChildren()) {
            child.dispose();
        }
        texts.clear();
        for (IElementParameter param : node.getElementParameters()) {
            EParameterFieldType type = param.getFieldType();
            // Only TEXT, FILE, DBTABLE and DIRECTORY fields get a row, and UNIQUE_NAME is left out
            // even when it has one of these types.
            if (!"UNIQUE_NAME".equals(param.getName()) && (type == EParameterFieldType.TEXT || type == EParameterFieldType.FILE //$NON-NLS-1$
                    || type == EParameterFieldType.DBTABLE || type == EParameterFieldType.DIRECTORY)) {
                new Label(this, SWT.NONE).setText(param.getName());
                Text text = new Text(this, SWT.BORDER);
                text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                // A null value shows as an empty text; any other value shows through
                // String.valueOf, so an Integer 3 shows as "3".
                text.setText(param.getValue() == null ? "" : String.valueOf(param.getValue())); //$NON-NLS-1$
                text.addModifyListener(e -> param.setValue(text.getText()));
                texts.put(param, text);
            }
        }
        // Lays out again so the new rows appear in the two-column grid.
        layout(true);
    }

    @Override
    public void update() {
        for (Map.Entry<IElementParameter, Text> entry : texts.entrySet()) {
            Object value = entry.getKey().getValue();
            String shown = value == null ? "" : String.valueOf(value); //$NON-NLS-1$
            // Only differing texts are reset, because setText fires the modify listener, which
            // writes back into the parameter.
            if (!shown.equals(entry.getValue().getText())) {
                entry.getValue().setText(shown);
            }
        }
        super.update();
    }

    /** Writes the texts into the node's settings. */
    public void saveWidgetValues() {
        for (Map.Entry<IElementParameter, Text> entry : texts.entrySet()) {
            // Stores the text as a String, even for a parameter that held a value of another type.
            entry.getKey().setValue(entry.getValue().getText());
        }
    }

    public void setComponentPage(BasicComponentSettingPage componentPage) {
        this.componentPage = componentPage;
    }

    public Node getNode() {
        return node;
    }

    public IJobTemplate getTemplate() {
        return template;
    }

    public Boolean getIsTarget() {
        return isTarget;
    }
}
